package app.media2

import android.app.Application
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class LiveSubtitleSyncTest {
    /**
     * A live HLS channel whose playlist moves on by one 1 s segment (the test tone) each time it
     * is read, and ends (EXT-X-ENDLIST) once it has reached [lastSequence].
     */
    private class LiveChannel(val lastSequence: Long) : AutoCloseable {
        val tone = File("stubs/media/tone.ts").readBytes()
        val edge = AtomicLong(20)
        private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
            createContext("/") { exchange ->
                val path = exchange.requestURI.path
                val body = when {
                    path == "/live.m3u8" -> {
                        val last = edge.incrementAndGet().coerceAtMost(lastSequence)
                        buildString {
                            append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:${last - 2}\n")
                            for (sequence in last - 2..last) append("#EXTINF:1.0,\nsegment-$sequence.ts\n")
                            if (last == lastSequence) append("#EXT-X-ENDLIST\n")
                        }.toByteArray()
                    }
                    path.startsWith("/segment-") -> tone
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

    /**
     * Live subtitles follow a live HLS channel: the first poll takes the newest segment, each
     * later poll the segments added since, each stored in the session's folder on one timeline,
     * until the playlist ends.
     */
    @Test
    fun liveChannelSegmentsAreStoredInOrder() {
        val workDir = Files.createTempDirectory("live").toFile()
        LiveChannel(lastSequence = 23).use { channel ->
            val session = LiveSubtitleSession(workDir)
            val states = ArrayList<SubtitleSessionState>()
            runBlocking {
                withTimeout(20_000) {
                    LiveSubtitleSync(session, channel.url("live.m3u8"), null) { states += it }.runLiveSession()
                }
            }
            assertEquals(listOf(0L, 1L, 2L), session.segments.map { it.sequence })
            assertEquals(listOf(0L, 1_000L, 2_000L), session.segments.map { it.timelineStartMs })
            session.segments.forEach { assertArrayEquals(channel.tone, it.file.readBytes()) }
            assertEquals(File(workDir, "segment-2.ts"), session.segments.last().file)
            assertEquals(3_000L, session.timelineEndMs.get())
            assertEquals(3L * channel.tone.size, session.bufferedBytes)
            assertTrue(states.last().ended)
            assertTrue(session.finished.get())
        }
        workDir.deleteRecursively()
    }

    /**
     * An ended playlist of AES-128 segments (one with its IV from the playlist, one from its
     * media sequence) is read whole: every segment is stored decrypted.
     */
    @Test
    fun encryptedSegmentsAreStoredDecrypted() {
        val tone = File("stubs/media/tone.ts").readBytes()
        val key = ByteArray(16) { (it * 7 + 3).toByte() }
        fun encrypt(iv: ByteArray) = Cipher.getInstance("AES/CBC/PKCS5Padding").run {
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
            doFinal(tone)
        }
        val explicitIv = ByteArray(16) { 0x11 }
        val sequenceIv = ByteArray(16).also { it[15] = 6 }
        val playlist = "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:5\n" +
            "#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\",IV=0x11111111111111111111111111111111\n#EXTINF:1.0,\na.ts\n" +
            "#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\"\n#EXTINF:1.0,\nb.ts\n#EXT-X-ENDLIST\n"
        val files = mapOf(
            "/enc.m3u8" to playlist.toByteArray(), "/key.bin" to key,
            "/a.ts" to encrypt(explicitIv), "/b.ts" to encrypt(sequenceIv),
        )
        val server = serve(files)
        val workDir = Files.createTempDirectory("live").toFile()
        try {
            val session = LiveSubtitleSession(workDir)
            runBlocking {
                withTimeout(20_000) {
                    LiveSubtitleSync(session, "http://localhost:${server.address.port}/enc.m3u8", null) { }.runLiveSession()
                }
            }
            assertEquals(2, session.segments.size)
            session.segments.forEach { assertArrayEquals(tone, it.file.readBytes()) }
        } finally {
            server.stop(0)
            workDir.deleteRecursively()
        }
    }

    /** A segment missing between two reads is the timeline change the sync reports, with its details. */
    @Test
    fun aSequenceGapIsATimelineChange() {
        val error = assertThrows(LiveTimelineChangedException::class.java) { verifySequenceContinuity(4L, listOf(5L, 7L), "audio") }
        assertEquals("This channel's audio timing changed or audio is missing. Retry live subtitles to stay in sync.", error.message)
        assertEquals(
            mapOf(
                "provider.timeline_reason" to "missing_segment", "provider.timeline_track" to "audio",
                "provider.previous_sequence" to 5L, "provider.next_sequence" to 7L,
            ),
            error.attributes,
        )
    }

    /**
     * Segments given as byte ranges of one resource are cut from it when the server sends it
     * whole; a segment answered with a web page instead of media fails the session once retried.
     */
    @Test
    fun byteRangesAreCutAndAPageIsNotMedia() {
        val tone = File("stubs/media/tone.ts").readBytes()
        val files = mapOf(
            "/ranges.m3u8" to ("#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:0\n" +
                "#EXTINF:1.0,\n#EXT-X-BYTERANGE:${tone.size}@0\nall.ts\n" +
                "#EXTINF:1.0,\n#EXT-X-BYTERANGE:${tone.size}\nall.ts\n#EXT-X-ENDLIST\n").toByteArray(),
            "/all.ts" to tone + tone,
            "/page.m3u8" to "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXTINF:1.0,\nlogin.ts\n#EXT-X-ENDLIST\n".toByteArray(),
            "/login.ts" to "<!DOCTYPE html><html><body>Sign in</body></html>".toByteArray(),
        )
        val server = serve(files)
        val workDir = Files.createTempDirectory("live").toFile()
        try {
            fun run(name: String) = LiveSubtitleSession(workDir).also { session ->
                runBlocking {
                    withTimeout(20_000) {
                        LiveSubtitleSync(session, "http://localhost:${server.address.port}/$name", null) { }.runLiveSession()
                    }
                }
            }
            val session = run("ranges.m3u8")
            assertEquals(2, session.segments.size)
            session.segments.forEach { assertArrayEquals(tone, it.file.readBytes()) }
            // A page in place of media is tried three times (the provider's retry), then the channel is unavailable.
            val error = assertThrows(ChannelUnavailableException::class.java) { run("page.m3u8") }
            assertEquals(3, error.recovery.attempts)
            assertEquals("The channel provider returned invalid media. Refresh the source and retry live subtitles.", error.cause?.message)
        } finally {
            server.stop(0)
            workDir.deleteRecursively()
        }
    }

    /** A fragmented channel's initialization section (EXT-X-MAP) is stored before each segment's bytes. */
    @Test
    fun anInitializationSectionIsStoredBeforeEachSegment() {
        val init = "init-section".toByteArray()
        val server = serve(mapOf(
            "/fmp4.m3u8" to ("#EXTM3U\n#EXT-X-VERSION:6\n#EXT-X-TARGETDURATION:1\n#EXT-X-MAP:URI=\"init.mp4\"\n" +
                "#EXTINF:1.0,\na.m4s\n#EXTINF:1.0,\nb.m4s\n#EXT-X-ENDLIST\n").toByteArray(),
            "/init.mp4" to init, "/a.m4s" to "first".toByteArray(), "/b.m4s" to "second".toByteArray(),
        ))
        val workDir = Files.createTempDirectory("live").toFile()
        try {
            val session = LiveSubtitleSession(workDir)
            runBlocking {
                withTimeout(20_000) {
                    LiveSubtitleSync(session, "http://localhost:${server.address.port}/fmp4.m3u8", null) { }.runLiveSession()
                }
            }
            assertEquals(listOf("init-sectionfirst", "init-sectionsecond"), session.segments.map { it.file.readText() })
        } finally {
            server.stop(0)
            workDir.deleteRecursively()
        }
    }

    /**
     * A multivariant channel is recorded from the media playlist of its audio: the first variant's,
     * or the rendition of the variant's AUDIO group in the player's language, else its default.
     */
    @Test
    fun aMultivariantChannelIsRecordedThroughItsAudio() {
        val media = "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXTINF:1.0,\nv.ts\n#EXT-X-ENDLIST\n".toByteArray()
        val server = serve(mapOf(
            "/muxed.m3u8" to "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nhd/index.m3u8\n".toByteArray(),
            "/split.m3u8" to ("#EXTM3U\n" +
                "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",LANGUAGE=\"en\",DEFAULT=YES,URI=\"audio/en.m3u8\"\n" +
                "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",LANGUAGE=\"de\",URI=\"audio/de.m3u8\"\n" +
                "#EXT-X-STREAM-INF:BANDWIDTH=800000,AUDIO=\"a\"\nvideo.m3u8\n").toByteArray(),
            "/media.m3u8" to media,
        ))
        val workDir = Files.createTempDirectory("live").toFile()
        try {
            fun url(name: String) = "http://localhost:${server.address.port}/$name"
            val session = LiveSubtitleSession(workDir)
            runBlocking {
                assertEquals(url("hd/index.m3u8"), session.process(url("muxed.m3u8"), "playlist", true, null))
                assertEquals(url("audio/en.m3u8"), session.process(url("split.m3u8"), "playlist", true, null))
                assertEquals(url("audio/de.m3u8"), session.process(url("split.m3u8"), "playlist", true, AudioTrackSelection(language = "de")))
                assertEquals(url("video.m3u8"), session.process(url("split.m3u8"), "playlist", false, null))
                assertEquals(url("media.m3u8"), session.process(url("media.m3u8"), "playlist", true, null))
            }
        } finally {
            server.stop(0)
            workDir.deleteRecursively()
        }
    }

    /** A local HTTP server that answers each path with its bytes, and 404 for any other. */
    private fun serve(files: Map<String, ByteArray>) = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/") { exchange ->
            val body = files[exchange.requestURI.path]
            if (body == null) exchange.sendResponseHeaders(404, -1) else {
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            exchange.close()
        }
        start()
    }
}
