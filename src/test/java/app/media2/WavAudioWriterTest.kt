package app.media2

import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class WavAudioWriterTest {
    @get:Rule val folder = TemporaryFolder()

    private fun stereo(frames: Int, left: Int, right: Int) =
        ShortArray(frames * 2) { if (it % 2 == 0) left.toShort() else right.toShort() }

    @Test
    fun stereoPcmBecomesMonoWavWithGapsFilledBySilence() = runBlocking {
        val file = File(folder.root, "audio.wav")
        WavAudioWriter(file).use { writer ->
            // 100 ms period at 48 kHz: 50 ms of audio, a 25 ms gap, then 25 ms of audio.
            writer.startPeriod(0L, 100_000L)
            writer.appendPcm(stereo(2400, 1000, -3), 48000, 2, 0L, false)
            writer.appendPcm(stereo(1200, 200, 400), 48000, 2, 75_000L, false)
            writer.finishWav()
        }
        val bytes = ByteBuffer.wrap(file.readBytes()).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals("RIFF", String(file.readBytes(), 0, 4, Charsets.US_ASCII))
        assertEquals(1, bytes.getShort(22).toInt()) // mono
        assertEquals(48000, bytes.getInt(24))
        assertEquals(4800 * 2, bytes.getInt(40)) // 100 ms of 16-bit mono
        assertEquals(36 + 4800 * 2, bytes.getInt(4))
        assertEquals(498, bytes.getShort(44).toInt()) // (1000 + -3) / 2
        assertEquals(0, bytes.getShort(44 + 2 * 3000).toInt()) // the gap is silence
        assertEquals(300, bytes.getShort(44 + 2 * 3600).toInt())
    }

    @Test
    fun changingSampleRateFails() = runBlocking {
        WavAudioWriter(File(folder.root, "rate.wav")).use { writer ->
            writer.startPeriod(0L, null)
            writer.appendPcm(stereo(480, 1, 1), 48000, 2, 0L, false)
            val error = assertThrows(IOException::class.java) {
                runBlocking { writer.appendPcm(stereo(441, 1, 1), 44100, 2, 10_000L, false) }
            }
            assertEquals("The video changes audio sample rate and cannot be prepared as one audio file.", error.message)
        }
    }
}
