package app.media2

import java.io.File
import java.io.IOException
import java.io.PushbackInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TransportRecorderTest {
    private fun record(url: String, directory: File): List<Segment2> {
        val segments = ArrayList<Segment2>()
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.inputStream.use { body ->
            runBlocking {
                TransportRecorder(directory) { }.recordTransport(PushbackInputStream(body)) { segments += it }
            }
        }
        return segments
    }

    /**
     * A served MPEG-TS channel is recorded into a buffer file that begins with the programme
     * tables (PAT, then the PMT that names the audio PID) and carries the audio's duration.
     */
    @Test
    fun servedChannelIsRecordedFromItsAudioTrack() {
        val directory = Files.createTempDirectory("transport").toFile()
        MediaTestServer().use { server ->
            val segments = record(server.url("tone.ts"), directory)
            assertEquals(1, segments.size)
            val segment = segments.single()
            assertEquals(File(directory, "transport-0.ts"), segment.file)
            assertFalse(segment.discontinuity)
            assertTrue("duration ${segment.durationMs}", segment.durationMs in 500L..10_000L)
            val bytes = segment.file.readBytes()
            assertEquals(0, bytes.size % 188)
            assertEquals(0x47.toByte(), bytes[0])
            assertEquals(0, bytes.readUint16(1) and 0x1FFF)
            assertFalse(File(directory, "transport-1.ts.part").exists())
        }
        directory.deleteRecursively()
    }

    /** A stream that is not a transport stream is refused with the provider message. */
    @Test
    fun brokenStreamIsRefused() {
        val directory = Files.createTempDirectory("transport").toFile()
        MediaTestServer().use { server ->
            val error = runCatching { record(server.url("live.m3u8"), directory) }.exceptionOrNull()
            assertTrue(error is IOException)
            assertTrue(error!!.message!!.contains("The channel"))
            assertTrue(directory.listFiles()!!.isEmpty())
        }
        directory.deleteRecursively()
    }
}
