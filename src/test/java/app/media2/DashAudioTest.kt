package app.media2

import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.io.File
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

/** A DASH video's audio for a subtitle job: AuthFormActions.buildSubtitleTrack's plan, read by AudioDecoder.writeDashSegments. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class DashAudioTest {
    private val requested = ArrayList<String>()

    // stubs/media's two-second tone as a DASH video; live.mpd is the same manifest made dynamic.
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/") { exchange ->
            val name = exchange.requestURI.path.removePrefix("/")
            synchronized(requested) { requested.add(name) }
            val file = File("stubs/media", name.replace("live.mpd", "tone.mpd"))
            if (file.isFile) {
                var bytes = file.readBytes()
                if (name == "live.mpd") bytes = String(bytes).replace("type=\"static\"", "type=\"dynamic\" availabilityStartTime=\"2020-01-01T00:00:00Z\"").toByteArray()
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            } else {
                exchange.sendResponseHeaders(404, -1)
            }
            exchange.close()
        }
        start()
    }

    private fun url(name: String) = "http://localhost:${server.address.port}/$name"

    @Before
    fun decoder() = TestDecoders.aac()

    @After
    fun stop() = server.stop(0)

    @Test
    fun aDashVideosAudioPeriodIsReadSegmentBySegmentAndALiveOneRefused() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val audio = NearbyAudioPreparer().prepare(url("tone.mpd"), context)
        // Only the audio representation's initialization and its one segment are fetched, never the video's.
        assertEquals(listOf("tone.mpd", "tone.mpd", "tone-dash-init-1.m4s", "tone-dash-1-1.m4s"), requested)
        val wav = ByteBuffer.wrap(audio.file.readBytes()).order(ByteOrder.LITTLE_ENDIAN)
        val seconds = wav.getInt(40) / 2.0 / wav.getInt(24)
        assertTrue("$seconds s", seconds in 1.75..2.25)
        audio.cleanup()

        val refused = runCatching { NearbyAudioPreparer().prepare(url("live.mpd"), context) }.exceptionOrNull()
        assertEquals("Live DASH streams are not supported for subtitles. Choose a finished video.", refused?.message)
    }
}
