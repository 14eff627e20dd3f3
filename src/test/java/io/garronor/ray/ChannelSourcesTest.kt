package io.garronor.ray

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import app.media2.RayStore
import app.media2.loadedSession
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The channel browser's sources from the app's start: Add Channels with the IPTV stand-in's M3U,
 * Xtream account and Stalker portal (stubs/iptv/iptv.py), the form's message for a bad field, the
 * Sources section (remove, refresh) and the Guide section over the source's XMLTV guide.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-port-mdpi")
@RunWith(RobolectricTestRunner::class)
abstract class ChannelSourcesCase {
    protected val app get() = RuntimeEnvironment.getApplication()

    /** As AppWindows.runUntil: for at most 30 s of the app's clock. */
    protected fun runUntil(done: () -> Boolean) {
        val deadline = SystemClock.uptimeMillis() + 30_000
        var last = System.nanoTime()
        while (!done()) {
            check(SystemClock.uptimeMillis() < deadline) { "timed out: " + texts() }
            Thread.sleep(10)
            windows().lastOrNull()?.let { if (!it.hasWindowFocus()) it.viewRootImpl?.windowFocusChanged(true) }
            windows().forEach { it.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888))) }
            val now = System.nanoTime()
            shadowOf(Looper.getMainLooper()).idleFor(minOf(now - last, AppWindows.FRAME_NANOS), TimeUnit.NANOSECONDS)
            last = now
        }
    }

    @Suppress("UNCHECKED_CAST")
    protected fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        return (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>).toList()
    }

    protected fun root(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { root(view.getChildAt(it)) }
        else -> null
    }

    /** The semantics of every window, the topmost first (a dialog over the browser). */
    protected fun nodes(): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return windows().reversed().mapNotNull { root(it) }.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    protected fun SemanticsNode.texts() = config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text }

    protected fun texts() = nodes().flatMap { it.texts() }

    protected fun nodeWith(label: String, action: androidx.compose.ui.semantics.SemanticsPropertyKey<*>): SemanticsNode {
        var node: SemanticsNode? = nodes().first { label in it.texts() }
        while (node != null && action !in node.config) node = node.parent
        return node!!
    }

    protected fun tap(label: String) {
        nodeWith(label, SemanticsActions.OnClick).config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types into the form field labelled [label]. */
    protected fun type(label: String, text: String) {
        nodeWith(label, SemanticsActions.SetText).config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        shadowOf(Looper.getMainLooper()).idle()
    }

    protected fun stored() = runBlocking(Dispatchers.IO) { RayStore(app).deviceChannels() }

    protected lateinit var activity: MainActivity

    protected fun openChannels() {
        loadedSession.value = null
        RayStore(app).prefs.edit().putBoolean("ray.onboarding.complete.v1", true).commit()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        runUntil { "Channels" in texts() }
        tap("Channels")
        runUntil { "Add Channels" in texts() }
    }

    companion object {
        private lateinit var provider: Process
        private lateinit var guides: HttpServer
        lateinit var base: String
        lateinit var guideUrl: String

        @BeforeClass
        @JvmStatic
        fun startProvider() {
            val port = ServerSocket(0).use { it.localPort }
            provider = ProcessBuilder("python3", File("stubs/iptv/iptv.py").absolutePath, "--port", port.toString())
                .redirectErrorStream(true).start()
            provider.inputStream.bufferedReader().readLine()
            base = "http://127.0.0.1:$port"
            // The stand-in's guide.xml is dated; this guide airs now on the playlist's first channel.
            guides = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
                createContext("/guide.xml") { exchange ->
                    val format = SimpleDateFormat("yyyyMMddHHmmss Z").apply { timeZone = TimeZone.getTimeZone("UTC") }
                    val now = System.currentTimeMillis()
                    val body = "<tv><programme start=\"${format.format(Date(now - 600_000))}\" stop=\"${format.format(Date(now + 3_000_000))}\" " +
                        "channel=\"harbour.news.us\"><title>Live Desk</title></programme></tv>"
                    val bytes = body.toByteArray()
                    exchange.sendResponseHeaders(200, bytes.size.toLong())
                    exchange.responseBody.use { it.write(bytes) }
                }
                start()
            }
            guideUrl = "http://127.0.0.1:${guides.address.port}/guide.xml"
        }

        @AfterClass
        @JvmStatic
        fun stopProvider() {
            provider.destroy()
            guides.stop(0)
        }
    }
}

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-port-mdpi")
@RunWith(RobolectricTestRunner::class)
class ChannelSourcesTest : ChannelSourcesCase() {
    @Test
    fun anM3uUrlAddedFromTheBrowserListsItsChannelsAndTheGuideShowsItsProgrammes() {
        openChannels()
        tap("Add Channels")
        runUntil { "Playlist URL" in texts() }
        type("Playlist URL", "not a url")
        tap("Add source")
        runUntil { "Enter a valid playlist URL." in texts() }
        // The message is the playlist form's: the Xtream form opens without it.
        tap("Xtream")
        runUntil { "Server URL" in texts() && "Enter a valid playlist URL." !in texts() }
        tap("Playlist")
        runUntil { "Playlist URL" in texts() }

        type("Playlist URL", "$base/playlist.m3u")
        type("EPG URL", guideUrl)
        // Preview (the first commit's row, ChannelsContent: LaunchActionLambda) shows the request the import would send.
        tap("Preview")
        runUntil { "m3u_url \u00b7 Playlist \u00b7 $base/playlist.m3u" in texts() }
        tap("Add source")
        runUntil { "Harbour News" in texts() && "Playlist URL" !in texts() }
        assertTrue("Valley Weather" in texts())
        assertFalse("The Long Road" in texts())
        // The import was applied through importLambda, which puts its summary on the status line.
        runUntil { texts().any { it.startsWith("Imported ") } }

        runUntil { "Guide" in texts() }
        tap("Guide")
        runUntil { "Live Desk" in texts() }

        // The only source deleted: the import's status line goes, and the list shows its empty state.
        tap("Sources")
        runUntil { "Delete" in texts() }
        tap("Delete")
        runUntil { "No synced sources" in texts() }
        tap("Close")
        runUntil { "No channels here yet. Add a playlist or portal to start." in texts() }
        assertFalse(texts().any { it.startsWith("Imported ") })
    }
}

/** In a class (and JVM) of its own: a second app started in one JVM did not always open its Channels tab. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-port-mdpi")
@RunWith(RobolectricTestRunner::class)
class XtreamStalkerSourcesTest : ChannelSourcesCase() {
    @Test
    fun xtreamAndStalkerSourcesAreAddedListedAndRemoved() {
        openChannels()
        tap("Add Channels")
        runUntil { "Xtream" in texts() }
        tap("Xtream")
        type("Server URL", base.removePrefix("http://"))
        type("Username", "viewer")
        type("Password", "secret")
        tap("Add source")
        runUntil { "Harbour News" in texts() && "Server URL" !in texts() }

        runUntil { "Sources" in texts() }
        tap("Sources")
        runUntil { texts().any { it.startsWith("xtream") } }
        // The source's card: Retry (it is not synced to an account) imports it again.
        tap(texts().first { it.startsWith("http://") })
        runUntil { "Remove" in texts() }
        tap("Retry")
        runUntil { "Remove" in texts() && "Updating\u2026" !in texts() }
        tap("Remove")
        runUntil { "No synced sources" in texts() }
        assertEquals(emptyList<Any>(), stored())

        tap("Add Channels")
        runUntil { "Stalker" in texts() }
        tap("Stalker")
        type("Portal URL", base)
        type("MAC address", "00-1A-79-12-34-56")
        tap("Add source")
        runUntil { "Enter the MAC address supplied by your provider." in texts() }
        type("MAC address", "00:1A:79:12:34:56")
        tap("Add source")
        runUntil { "Portal URL" !in texts() && texts().any { it.startsWith("stalker") } }
        assertEquals(listOf("Harbour News", "Valley Weather", "Field Sports", "Office Hours"), stored().map { it.name })
        runUntil { "Live TV" in texts() }
        tap("Live TV")
        runUntil { "Harbour News" in texts() }
    }
}

/** The playlist file pick (the first commit's PlaylistLoadCallback mode 0) and its import. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-port-mdpi")
@RunWith(RobolectricTestRunner::class)
class PlaylistFileSourceTest : ChannelSourcesCase() {
    @Test
    fun aPickedPlaylistFileIsNamedOnTheFormAndItsChannelsImported() {
        openChannels()
        tap("Add Channels")
        runUntil { "Choose playlist file" in texts() }
        tap("Choose playlist file")
        val picked = android.net.Uri.parse("content://files/documents/channels.m3u")
        val playlist = "#EXTM3U\n#EXTINF:-1 group-title=\"News\",Quay News\nhttp://127.0.0.1:1/quay.ts\n" +
            "#EXTINF:-1 group-title=\"Sport\",Pier Sport\nhttp://127.0.0.1:1/pier.ts\n"
        shadowOf(app.contentResolver).registerInputStream(picked, playlist.byteInputStream())
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(picked))
        runUntil { "channels.m3u" in texts() }
        tap("Add source")
        runUntil { "Quay News" in texts() && "Choose playlist file" !in texts() }
        assertEquals(listOf("Quay News", "Pier Sport"), stored().map { it.name })
    }
}
