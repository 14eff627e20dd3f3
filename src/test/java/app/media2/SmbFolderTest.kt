package app.media2

import android.os.HandlerThread
import io.garronor.ray.RayNetworkMediaProvider
import java.io.File
import java.util.UUID
import kotlin.random.Random
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Talks to the SMB folder of stubs/smb (samba on 127.0.0.1:4450, share "media" serving
// target/smb/share/), which .ci/run starts; `bash stubs/smb/start.sh` starts it by hand.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class SmbFolderTest {
    @Test
    fun listsFoldersFirstAndReadsAFileAtAnyOffset() {
        val name = "t-" + UUID.randomUUID().toString().take(8)
        val dir = File("target/smb/share/$name").apply { mkdirs() }
        File(dir, "Zeta").mkdir()
        File(dir, "alpha").mkdir()
        val bytes = Random(3).nextBytes(600_000)
        File(dir, "b.mp4").writeBytes(bytes)
        File(dir, "A.mkv").writeText("clip")
        val connection = NetworkConnection("smb://127.0.0.1:4450/media/$name", "root", "ray-stubs", "", false)

        MediaUtils.createConnectionHandler(connection).use {
            val all = it.openStream(10, 0, "")
            assertEquals(listOf("alpha", "Zeta", "A.mkv", "b.mp4"), all.entries.map { e -> e.name })
            assertFalse(all.truncated)
            assertTrue(it.openStream(3, 0, "").truncated)
            assertEquals(1, it.openStream(3, 3, "").entries.size)
        }

        val document = MediaUtils.createConnectionHandler(connection).openDocument("b.mp4")
        RayNetworkMediaProvider.openFileSlots.acquire()
        val callback = NetworkFileCallback(document, HandlerThread("test").apply { start() })
        assertEquals(600_000L, callback.onGetSize())
        val out = ByteArray(8192)
        assertEquals(8192, callback.onRead(550_000, 8192, out))
        assertArrayEquals(bytes.copyOfRange(550_000, 558_192), out)
        assertEquals(8192, callback.onRead(0, 8192, out))
        assertArrayEquals(bytes.copyOfRange(0, 8192), out)
        callback.onRelease()
    }
}
