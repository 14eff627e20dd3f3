package io.garronor.ray

import android.net.Uri
import app.media2.SubtitleCue
import app.media2.SubtitleLoadException
import app.media2.loadTranscript
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A video's subtitle file as the subtitle editor loads it (loadTranscript, SubtitleLoader2): SubRip
 * and WebVTT are told apart by their text, anything else is refused at the format stage, and a
 * WebVTT file with more than 128 cues shown at once is refused at the parse stage. An http file is
 * read through SourceRequests' loadVideoSource, which follows a redirect itself and refuses a missing
 * file with its status.
 */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class SidecarSubtitleLoadTest {
    private fun load(name: String, text: String): List<String> = runBlocking {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeText(text) }
        @Suppress("UNCHECKED_CAST")
        (loadTranscript(RuntimeEnvironment.getApplication(), Uri.fromFile(file), true).textSegments as List<SubtitleCue>).map { it.text }
    }

    private fun refusal(name: String, text: String): Map<String, Any> =
        assertThrows(SubtitleLoadException::class.java) { load(name, text) }.errorDetails

    @Test
    fun subRipAndWebVttAreToldApartByTheirText() {
        // Named .txt both: the name tells nothing.
        assertEquals(
            listOf("Hello from Ray", "A tone plays"),
            load("a.txt", "1\r\n00:00:01,000 --> 00:00:02,000\r\nHello from Ray\r\n\r\n2\r\n00:00:02,000 --> 00:00:03,500\r\nA tone plays\r\n"),
        )
        assertEquals(
            listOf("Hello from Ray", "A tone plays"),
            load(
                "b.txt",
                "WEBVTT\n\nSTYLE\n::cue { color: yellow }\n\nNOTE a note\n\nfirst\n00:00:01.000 --> 00:00:02.000\n<b>Hello</b> from Ray\n\n" +
                    "00:00:02.000 --> 00:00:03.500 line:0\nA tone plays\n",
            ),
        )
        assertEquals("format", refusal("c.txt", "Not a subtitle file\nat all\n")["subtitle.stage"])
    }

    @Test
    fun moreThan128CuesShownAtOnceAreRefused() {
        val cues = (1..129).joinToString("") { "00:00:01.000 --> 00:00:05.000\nLine $it\n\n" }
        val details = refusal("many.vtt", "WEBVTT\n\n$cues")
        assertEquals("parse", details["subtitle.stage"])
        assertEquals("webvtt", details["subtitle.format"])
    }

    @Test
    fun anHttpFileIsReadAfterARedirectAndAMissingOneReportsItsStatus() {
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
            createContext("/") { exchange ->
                when (exchange.requestURI.path) {
                    "/old.srt" -> exchange.responseHeaders.add("Location", "/new.srt").also { exchange.sendResponseHeaders(302, -1) }
                    "/new.srt" -> "1\n00:00:01,000 --> 00:00:02,000\nHello from Ray\n".toByteArray().let { body ->
                        exchange.sendResponseHeaders(200, body.size.toLong())
                        exchange.responseBody.write(body)
                    }
                    else -> exchange.sendResponseHeaders(404, -1)
                }
                exchange.close()
            }
            start()
        }
        try {
            val base = "http://localhost:${server.address.port}"
            val cues = runBlocking { loadTranscript(RuntimeEnvironment.getApplication(), Uri.parse("$base/old.srt"), false).textSegments }
            assertEquals(listOf("Hello from Ray"), cues.map { (it as SubtitleCue).text })
            val details = assertThrows(SubtitleLoadException::class.java) {
                runBlocking { loadTranscript(RuntimeEnvironment.getApplication(), Uri.parse("$base/gone.srt"), false) }
            }.errorDetails
            assertEquals("read", details["subtitle.stage"])
            assertEquals(404, details["http.status"])
        } finally {
            server.stop(0)
        }
    }
}
