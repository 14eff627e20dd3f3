package app.media2

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin

class LivePcmStageTest {
    /**
     * A 44.1 kHz stereo channel reaches the FLAC encoder as the session's 48 kHz mono: one second
     * in 100 ms blocks gives one second of samples, and a 1 kHz tone stays 1 kHz.
     */
    @Test
    fun stereoAt44100BecomesMonoAt48000() = runBlocking {
        val encoder = LiveFlacEncoder(2_000, 300, 8_000, 150, 12_000)
        val stage = LivePcmStage(encoder)
        var frame = 0
        repeat(10) {
            val block = ShortArray(4_410 * 2)
            for (i in 0 until 4_410) {
                val value = (10_000 * sin(2 * PI * 1_000 * frame++ / 44_100)).toInt().toShort()
                block[i * 2] = value
                block[i * 2 + 1] = value
            }
            stage(RayDecodedPcm(block, 44_100, 2))
        }
        assertTrue(abs(encoder.pendingSamples - 48_000) <= 2)
        var rising = 0
        for (i in 1 until encoder.pendingSamples) {
            if (encoder.pcmBuffer[i - 1] < 0 && encoder.pcmBuffer[i] >= 0) rising++
        }
        assertTrue(abs(rising - 1_000) <= 1)
        assertEquals(0, encoder.pcmBuffer[0].toInt())
    }
}
