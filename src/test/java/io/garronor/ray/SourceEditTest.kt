package io.garronor.ray

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.media2.PlaylistRequest
import app.media2.RayApiClient
import app.media2.RayStore
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A saved source edited from its card in the browser's Sources section: the form opens on its address; a new
 * name and playlist address are imported and replace the source edited, with their channels.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-port-mdpi")
@RunWith(RobolectricTestRunner::class)
class SourceEditTest : ChannelSourcesCase() {
    @Test
    fun anEditedSourceIsImportedAgainInPlaceOfTheOld() {
        runBlocking { RayApiClient(RayStore(app)).importPlaylist(null, PlaylistRequest("News list", "$base/playlist.m3u", null, null, null, true)) }
        openChannels()
        runUntil { "Sources" in texts() }
        tap("Sources")
        runUntil { "News list" in texts() }
        tap("News list")
        runUntil { "Edit" in texts() }
        tap("Edit")
        runUntil { "Edit Source" in texts() }
        // The form opens on the saved source's address.
        assertTrue(nodes().any { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "$base/playlist.m3u" })
        type("Playlist name", "Provider list")
        type("Playlist URL", "$base/get.php?username=viewer&password=secret&type=m3u_plus")
        tap("Save source")
        runUntil { "Provider list" in texts() && "Edit Source" !in texts() && "News list" !in texts() }
        val sources = runBlocking(Dispatchers.IO) { RayStore(app).deviceSources() }
        assertEquals(listOf("Provider list"), sources.map { it.name })
        assertTrue("The Long Road" in stored().map { it.name })
    }
}

/** A refresh (the card's Retry) that fails is kept on the source and shown on its card; one that succeeds clears it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-port-mdpi")
@RunWith(RobolectricTestRunner::class)
class SourceRetryTest : ChannelSourcesCase() {
    @Test
    fun aFailedRefreshOffersRetry() {
        val serving = java.util.concurrent.atomic.AtomicBoolean(true)
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/list.m3u") { exchange ->
                val body = "#EXTM3U\n#EXTINF:-1 group-title=\"News\",Harbour News\nhttp://127.0.0.1:9/one.m3u8\n".toByteArray()
                exchange.sendResponseHeaders(if (serving.get()) 200 else 503, if (serving.get()) body.size.toLong() else -1)
                if (serving.get()) exchange.responseBody.use { it.write(body) } else exchange.close()
            }
            start()
        }
        try {
            val url = "http://127.0.0.1:${server.address.port}/list.m3u"
            runBlocking { RayApiClient(RayStore(app)).importPlaylist(null, PlaylistRequest("Flaky list", url, null, null, null, true)) }
            openChannels()
                runUntil { "Sources" in texts() }
            tap("Sources")
            runUntil { "Flaky list" in texts() }
            tap("Flaky list")
            runUntil { "Retry" in texts() }
            serving.set(false)
            tap("Retry")
            // The failed refresh's message is kept on the source and shown on its card.
            runUntil { runBlocking(Dispatchers.IO) { RayStore(app).deviceSources() }.single().lastError?.let { it in texts() } == true }
            serving.set(true)
            tap("Retry")
            runUntil { runBlocking(Dispatchers.IO) { RayStore(app).deviceSources() }.single().lastError == null }
            // The card's Retry and the Sources panel's; no other.
            assertEquals(2, texts().count { it == "Retry" })
        } finally {
            server.stop(0)
        }
    }
}
