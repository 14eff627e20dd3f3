package app.media2

import android.Manifest
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import io.garronor.ray.launcher.MediaStoreScanner
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// The device's videos come from the media store, which the launcher's scanner fills as Android's
// media scanner would (io.garronor.ray.launcher.MediaStoreScanner).
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class DeviceVideoLibraryTest {
    @get:Rule val files = TemporaryFolder()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun pagesTheDeviceVideosAfterTheCollectedItems() {
        MediaStoreScanner.install()
        val tone = File("stubs/media/tone.ts")
        repeat(23) { MediaStoreScanner.scan(context, tone.copyTo(files.newFile("clip %02d.ts".format(it)), true)) }
        val collections = CollectionStore(context)
        collections.saveRemoteItem(MediaItem("stream-1", "News", "LIVE", "HD", ItemOrigin.Streaming, "", "https://example.invalid/news.m3u8"))
        collections.saveCollections(mapOf("Later" to setOf("stream-1")))

        val loading = mutableStateOf(false)
        val offset = mutableStateOf(0)
        val items = mutableStateOf(emptyList<MediaItem>())
        val hasMore = mutableStateOf(false)
        val collector = ResultCollector(context, true, loading, offset, items, hasMore)
        runBlocking { collector.applyResult(true) }
        assertEquals(21, items.value.size)
        assertEquals("stream-1", items.value.first().id)
        assertEquals(20, offset.value)
        assertTrue(hasMore.value)
        val video = items.value[1]
        assertEquals(ItemOrigin.Local, video.kind)
        assertTrue(video.uri.startsWith("content://media/external/video/media/"))
        assertTrue(video.title.startsWith("clip "))
        assertTrue(video.durationMs in 1_800L..2_200L)
        assertEquals("36p", video.quality)

        runBlocking { collector.applyResult(true) }
        assertEquals(24, items.value.size)
        assertEquals(24, items.value.map { it.id }.toSet().size)
        assertEquals(23, offset.value)
        assertFalse(hasMore.value)
        assertFalse(loading.value)
    }

    @Test
    fun theAccessAnswerIsReadBackFromThePermissions() {
        val access = mutableStateOf(MediaAccess.None)
        val requests = mutableStateOf(0)
        val message = mutableStateOf("")
        val callback = VideoLibraryAccessCallback(context, access, requests, message, 1)
        callback(mapOf(Manifest.permission.READ_MEDIA_VIDEO to true))
        assertEquals(MediaAccess.None, access.value)
        assertEquals("Video-library access was not allowed. Ray recordings are still available.", message.value)

        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        callback(emptyMap())
        assertEquals(MediaAccess.Selected, access.value)
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        callback(emptyMap())
        assertEquals(MediaAccess.Full, access.value)
        assertEquals("Video-library access enabled.", message.value)
        assertEquals(3, requests.value)
    }
}
