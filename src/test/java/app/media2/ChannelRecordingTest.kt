package app.media2

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class ChannelRecordingTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * A live channel: a master playlist whose one variant is a media playlist of three 1 s
     * segments (the test tone) that moves on by one segment each time it is read; with [audio], the
     * variant's audio is a rendition of its own, both dated (program date-times).
     */
    private class LiveChannel(private val audio: Boolean = false) : AutoCloseable {
        val tone = File(if (audio) "stubs/media/tone-video.ts" else "stubs/media/tone.ts").readBytes()
        val toneAudio = File("stubs/media/tone-audio.ts").readBytes()
        val edge = AtomicLong(10)
        private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
            createContext("/") { exchange ->
                val path = exchange.requestURI.path
                val body = when {
                    path == "/master.m3u8" -> if (!audio) "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=400000\nmedia.m3u8\n".toByteArray() else
                        ("#EXTM3U\n#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"English\",DEFAULT=YES,URI=\"audio.m3u8\"\n" +
                            "#EXT-X-STREAM-INF:BANDWIDTH=400000,AUDIO=\"a\"\nmedia.m3u8\n").toByteArray()
                    path == "/media.m3u8" || path == "/audio.m3u8" -> {
                        val last = if (path == "/media.m3u8") edge.incrementAndGet() else edge.get()
                        val name = if (path == "/media.m3u8") "segment" else "audio"
                        buildString {
                            append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:${last - 2}\n")
                            for (sequence in last - 2..last) {
                                if (audio) append("#EXT-X-PROGRAM-DATE-TIME:").append(java.time.Instant.ofEpochSecond(1_800_000_000 + sequence)).append('\n')
                                append("#EXTINF:1.0,\n$name-$sequence.ts\n")
                            }
                        }.toByteArray()
                    }
                    path.startsWith("/segment-") -> tone
                    path.startsWith("/audio-") -> toneAudio
                    else -> null
                }
                if (body == null) exchange.sendResponseHeaders(404, -1) else {
                    exchange.sendResponseHeaders(200, body.size.toLong())
                    exchange.responseBody.use { it.write(body) }
                }
                exchange.close()
            }
            start()
        }

        fun url(name: String) = "http://localhost:${server.address.port}/$name"

        override fun close() = server.stop(0)
    }

    private fun waitFor(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue(System.currentTimeMillis() < until)
            Thread.sleep(50)
        }
    }

    @Test
    fun liveChannelIsRecordedSegmentBySegmentIntoItsFolder() {
        LiveChannel().use { live ->
            val channel = RayChannel("1", "News/HD", "", "", "", live.url("master.m3u8"))
            val controller = PauseRewindController(app, channel)
            controller.startTimeshift()
            waitFor { controller.state.value.stage == TimeshiftStatus.Ready }
            assertTrue(controller.state.value.recordingAvailable)

            assertEquals(true, runBlocking { PauseRewindController2(controller, 0).invoke(this) })
            assertTrue(controller.state.value.recording)
            val folder = File(app.filesDir, "channel-recordings").listFiles()!!.single()
            assertTrue(folder.name.matches(Regex("News-HD-\\d{8}-\\d{6}-\\d{3}-[0-9a-f-]{36}\\.rayrecording")))
            // Three segments downloaded after the start follow the first one.
            val started = live.edge.get()
            waitFor { live.edge.get() >= started + 3 && File(folder, "video-3.ts").exists() }

            val saved = runBlocking { PauseRewindController2(controller, 1).invoke(this) } as String
            assertEquals(File(folder, "master.m3u8").absolutePath, saved)
            assertEquals("Recording saved in Ray\u2019s channel recordings.", controller.state.value.message)
            assertFalse(controller.state.value.recording)
            assertFalse(File(folder, ".recording").exists())
            val playlist = File(folder, "video.m3u8").readText()
            val count = playlist.lines().count { it.startsWith("#EXTINF:1.000000") }
            assertTrue(count >= 4)
            assertTrue(playlist.endsWith("#EXT-X-ENDLIST\n"))
            (0 until count).forEach { assertEquals(live.tone.size.toLong(), File(folder, "video-$it.ts").length()) }
            // The recordings list shows it under its channel.
            val listed = listRecordings(app, null).single()
            assertEquals(File(folder, "master.m3u8"), listed.file)
            assertTrue(listed.channelName.startsWith("News-HD-"))
            assertFalse(listed.interrupted)

            controller.dispose()
            waitFor { File(app.cacheDir, "ray-timeshift").listFiles().orEmpty().isEmpty() }
        }
    }

    @Test
    fun aChannelsAudioRenditionIsRecordedBesideItsVideo() {
        LiveChannel(audio = true).use { live ->
            val controller = PauseRewindController(app, RayChannel("2", "Radio", "", "", "", live.url("master.m3u8")))
            controller.startTimeshift()
            waitFor { controller.state.value.stage == TimeshiftStatus.Ready }

            // The video and audio segments kept line up by their date-times, so the recording starts with both.
            assertEquals(true, runBlocking { PauseRewindController2(controller, 0).invoke(this) })
            val folder = File(app.filesDir, "channel-recordings").listFiles()!!.single()
            waitFor { File(folder, "video-3.ts").exists() && File(folder, "audio-3.ts").exists() }
            val saved = runBlocking { PauseRewindController2(controller, 1).invoke(this) } as String
            assertTrue(File(saved).readText().contains("TYPE=AUDIO"))
            assertTrue(File(folder, "audio.m3u8").readText().lines().count { it.startsWith("#EXTINF:") } >= 4)
            assertEquals(live.toneAudio.size.toLong(), File(folder, "audio-0.ts").length())
            controller.dispose()
        }
    }
}
