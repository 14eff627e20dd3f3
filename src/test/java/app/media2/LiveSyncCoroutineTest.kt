package app.media2

import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * LiveSyncCoroutine reads a device video's audio into the WAV writer (NearbyAudioPreparer's file
 * branch): it opens the period itself when none is open and ends it; into a period already open it
 * only moves the start, and the period stays open for its caller.
 */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class LiveSyncCoroutineTest {
    @get:Rule val folder = TemporaryFolder()

    @Before
    fun decoders() = TestDecoders.raw()

    /** Half a second of mono 16-bit PCM at 8 kHz, every sample 1000. */
    private fun video(): File {
        val frames = 4000
        val bytes = ByteBuffer.allocate(44 + frames * 2).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + frames * 2); put("WAVEfmt ".toByteArray())
            putInt(16); putShort(1); putShort(1); putInt(8000); putInt(8000 * 2); putShort(2); putShort(16)
            put("data".toByteArray()); putInt(frames * 2)
            repeat(frames) { putShort(1000) }
        }.array()
        return File(folder.root, "video.wav").apply { writeBytes(bytes) }
    }

    private fun read(writer: WavAudioWriter, video: File) = runBlocking {
        LiveSyncCoroutine(true, null, { FileMediaDataSource(RandomAccessFile(video, "r")) }, writer, null)(this)
    }

    @Test
    fun aVideosAudioBecomesOnePeriodOfTheWav() {
        val out = File(folder.root, "audio.wav")
        WavAudioWriter(out).use { writer ->
            read(writer, video())
            assertFalse(writer.isActive)
            runBlocking { writer.finishWav() }
        }
        val wav = ByteBuffer.wrap(out.readBytes()).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals(8000, wav.getInt(24))
        assertEquals(4000 * 2, wav.getInt(40))
        assertEquals(1000, wav.getShort(44).toInt())
    }

    @Test
    fun intoAnOpenPeriodTheReadLeavesItOpen() {
        WavAudioWriter(File(folder.root, "audio.wav")).use { writer ->
            writer.startPeriod(null, null)
            read(writer, video())
            assertTrue(writer.isActive)
            assertEquals(0L, writer.timeline.startTimestamp)
        }
    }

    @Test
    fun aReadThatFailsOnTheIoThreadFailsItsCaller() {
        val notAVideo = File(folder.root, "notes.wav").apply { writeBytes(ByteArray(64) { 7 }) }
        WavAudioWriter(File(folder.root, "audio.wav")).use { writer ->
            org.junit.Assert.assertThrows(Exception::class.java) { read(writer, notAVideo) }
        }
    }
}
