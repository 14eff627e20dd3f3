package app.media2

import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** An http video's audio for a subtitle job: its link checked by LinkPreflight, then read through VideoDataSource and HttpVideoSource. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class HttpVideoAudioTest {
    private val frames = 11025
    private val wav = ByteBuffer.allocate(44 + frames * 2).order(ByteOrder.LITTLE_ENDIAN).apply {
        put("RIFF".toByteArray()); putInt(36 + frames * 2); put("WAVEfmt ".toByteArray())
        putInt(16); putShort(1); putShort(1); putInt(44100); putInt(44100 * 2); putShort(2); putShort(16)
        put("data".toByteArray()); putInt(frames * 2)
        repeat(frames) { putShort(700) }
    }.array()

    // The video moved once (a redirect HttpVideoSource follows itself); anything else is missing.
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/") { exchange ->
            when (exchange.requestURI.path) {
                "/old.wav" -> { exchange.responseHeaders.add("Location", "/holiday.wav"); exchange.sendResponseHeaders(302, -1) }
                "/holiday.wav" -> {
                    exchange.sendResponseHeaders(200, wav.size.toLong())
                    exchange.responseBody.use { it.write(wav) }
                }
                "/huge.m3u8" -> {
                    val playlist = ("#EXTM3U\n" + "#EXTINF:6.0,\nsegment.ts\n".repeat(20_000)).toByteArray()
                    exchange.sendResponseHeaders(200, playlist.size.toLong())
                    exchange.responseBody.use { it.write(playlist) }
                }
                "/short.m3u8" -> {
                    val playlist = "#EXTM3U\n#EXT-X-TARGETDURATION:6\n#EXTINF:6.0,\nmissing.ts\n#EXT-X-ENDLIST\n".toByteArray()
                    exchange.sendResponseHeaders(200, playlist.size.toLong())
                    exchange.responseBody.use { it.write(playlist) }
                }
                else -> exchange.sendResponseHeaders(404, -1)
            }
            exchange.close()
        }
        start()
    }

    private fun url(name: String) = "http://localhost:${server.address.port}/$name"

    @Before
    fun platformRawDecoder() {
        TestDecoders.raw()
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun anHttpVideosAudioIsExtractedAndAMissingOneRefused() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val audio = NearbyAudioPreparer().prepare(url("old.wav"), context)
        val out = ByteBuffer.wrap(audio.file.readBytes()).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals(frames * 2, out.getInt(40))
        assertEquals(700, out.getShort(44).toInt())

        val refused = runCatching { NearbyAudioPreparer().prepare(url("gone.wav"), context) }.exceptionOrNull()
        // LinkPreflight follows the link first and meets the 404.
        assertTrue("$refused", refused is VideoSourceHttpException)
        assertEquals(404, (refused as VideoSourceHttpException).statusCode)
    }

    @Test
    fun anHlsVideosPlaylistIsFetchedByHlsPreparerAndAnOversizedOneRefused() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val refused = runCatching { NearbyAudioPreparer().prepare(url("huge.m3u8"), context) }.exceptionOrNull()
        assertEquals("The video playlist is too large to prepare safely.", refused?.message)
        // A short one is read whole (no Range asked, which this server ignores) and reaches the parser,
        // whose tag literals are stripped in the first commit.
        val short = runCatching { NearbyAudioPreparer().prepare(url("short.m3u8"), context) }.exceptionOrNull()
        assertEquals("The video playlist is invalid.", short?.message)
    }
}
