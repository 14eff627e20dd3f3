package app.media2

import androidx.test.core.app.ApplicationProvider
import io.garronor.ray.RayAndroidApplication
import java.io.File
import java.util.UUID
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveCacheCleanupTest {
    /**
     * The store's live cache cleanup (run in the background at each start) deletes the buffer
     * folders a previous live subtitle session left in the cache, with their segments, and
     * leaves everything else in the cache alone.
     */
    @Test
    fun staleLiveBuffersAreDeleted() {
        val app = ApplicationProvider.getApplicationContext<RayAndroidApplication>()
        // The start's own cleanup runs on its thread: let it finish first.
        Thread.getAllStackTraces().keys.filter { it.name == "ray-live-cache-cleanup" }.forEach { it.join(10_000) }
        val stale = File(app.cacheDir, "ray-live-${UUID.randomUUID()}")
        File(stale, "segments").mkdirs()
        File(stale, "segments/segment-0.ts").writeBytes(ByteArray(188) { 0x47 })
        val unrelated = File(app.cacheDir, "ray-live-recording").apply { mkdirs() }
        val other = File(app.cacheDir, "thumbnails").apply { mkdirs() }

        app.container.cleanUpLiveCache()

        assertFalse(stale.exists())
        assertTrue(unrelated.isDirectory)
        assertTrue(other.isDirectory)
    }
}
