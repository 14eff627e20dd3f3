package app.media2

import android.net.Uri
import android.os.HandlerThread
import android.provider.OpenableColumns
import androidx.test.core.app.ApplicationProvider
import io.garronor.ray.RayNetworkMediaProvider
import java.io.File
import java.util.UUID
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Talks to the WebDAV folder of stubs/webdav (nginx on 127.0.0.1:18080, serving
// target/webdav/data/dav/), which .ci/run starts; `bash stubs/webdav/start.sh` starts it by hand.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class WebDavFolderTest {
    private val name = "t-" + UUID.randomUUID().toString().take(8)
    private val dir = File("target/webdav/data/dav/$name").apply { mkdirs() }
    private fun connection() = NetworkConnection("http://127.0.0.1:18080/dav/$name", "", "", "", true)

    @Test
    fun listsFoldersFirstPageByPageAndWalksTheTree() {
        File(dir, "Zeta").mkdir()
        File(dir, "alpha").mkdir()
        File(dir, "alpha/inner clip.mp4").writeText("inner")
        File(dir, "b.mp4").writeText("bee")
        File(dir, "A clip #1.mkv").writeText("clip")
        val client = MediaUtils.createConnectionHandler(connection())
        client.use {
            val all = it.openStream(10, 0, "")
            assertEquals(listOf("alpha", "Zeta", "A clip #1.mkv", "b.mp4"), all.entries.map { e -> e.name })
            assertEquals(listOf(true, true, false, false), all.entries.map { e -> e.isDirectory })
            assertEquals(3L, all.entries.first { e -> e.name == "b.mp4" }.size)
            assertFalse(all.truncated)

            val first = it.openStream(3, 0, "")
            val rest = it.openStream(3, 3, "")
            assertTrue(first.truncated)
            assertFalse(rest.truncated)
            assertEquals(all.entries.map { e -> e.path }.toSet(), (first.entries + rest.entries).map { e -> e.path }.toSet())

            assertEquals(listOf("alpha/inner clip.mp4"), it.openStream(10, 0, "alpha").entries.map { e -> e.path })
            val tree = runBlocking { FolderTreeLister(it, 1).listFolders() }
            assertEquals(5, tree.entries.size)
            assertFalse(tree.truncated)
        }
    }

    @Test
    fun providerServesASavedFolderFileWithSeekableReads() {
        val bytes = Random(7).nextBytes(700_000)
        File(dir, "movie.mp4").writeBytes(bytes)
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val id = UUID.randomUUID().toString()
        val prefs = context.getSharedPreferences("network_connections", android.content.Context.MODE_PRIVATE)
        val editor = prefs.edit()
        val folder = JSONObject().put("address", connection().uri.toASCIIString()).put("username", "")
            .put("password", "").put("domain", "").put("allow_http", true)
        val listing = MediaUtils.createConnectionHandler(connection()).use { it.openStream(10, 0, "").entries }
        SavedFolderStore.writeEntries(editor, id, folder, listing, 0)
        assertTrue(editor.commit())

        val provider = Robolectric.setupContentProvider(RayNetworkMediaProvider::class.java, "${context.packageName}.network")
        val uri = Uri.Builder().scheme("content").authority("${context.packageName}.network").appendPath(id).appendPath("movie.mp4").build()
        assertEquals("video/mp4", provider.getType(uri))
        provider.query(uri, null, null, null, null).use { c ->
            assertTrue(c.moveToFirst())
            assertEquals("movie.mp4", c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)))
            assertEquals(700_000L, c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)))
        }

        // The reads the system's proxy descriptor makes: the provider's connection and callback.
        val store = SavedFolderStore(context)
        val document = MediaUtils.createConnectionHandler(store.loadConnection(id)).openDocument("movie.mp4")
        val thread = HandlerThread("test").apply { start() }
        RayNetworkMediaProvider.openFileSlots.acquire()
        val callback = NetworkFileCallback(document, thread)
        assertEquals(700_000L, callback.onGetSize())
        val out = ByteArray(4096)
        // Past the first 512 KiB window, then back to the start, then across the end.
        assertEquals(4096, callback.onRead(600_000, 4096, out))
        assertArrayEquals(bytes.copyOfRange(600_000, 604_096), out)
        assertEquals(4096, callback.onRead(10, 4096, out))
        assertArrayEquals(bytes.copyOfRange(10, 4106), out)
        assertEquals(1000, callback.onRead(699_000, 4096, out))
        assertArrayEquals(bytes.copyOfRange(699_000, 700_000), out.copyOf(1000))
        assertEquals(0, callback.onRead(700_000, 4096, out))
        callback.onRelease()
    }

    @Test
    fun anAddedFolderBringsItsVideosIntoTheLibraryUntilItIsRemoved() {
        File(dir, "Films").mkdir()
        File(dir, "Films/night.mkv").writeText("night")
        File(dir, "Films/notes.txt").writeText("notes")
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val repository = NetworkSourceRepository(context)
        val server = NetworkConnection("http://127.0.0.1:18080/dav/", "", "", "", true)
        val folder = runBlocking { repository.resolveMount(server, "$name/Films") }
        assertEquals("Films", folder.name)
        assertFalse(folder.resolutionRequired)
        assertEquals(listOf(folder), repository.listMounts())

        val page = runBlocking { loadLibraryPage(context, false, 0) }
        assertEquals(listOf("night"), page.items.map { it.title })
        assertEquals(ItemOrigin.Network, page.items[0].kind)
        assertEquals("content://${context.packageName}.network/${folder.id}/night.mkv", page.items[0].uri)

        runBlocking { repository.deleteSource(folder.uri) }
        assertEquals(emptyList<ItemValue>(), repository.listMounts())
        assertEquals(emptyList<MediaItem>(), runBlocking { loadLibraryPage(context, false, 0) }.items)
    }
}
