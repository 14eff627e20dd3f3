package app.media2

import java.io.IOException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AudioSegmentAppenderTest {
    private fun appender(buffer: PcmBuffer, firstPtsUs: Long? = null) =
        AudioSegmentAppender(TimestampTracker(firstPtsUs), Ref.IntRef(), Ref.IntRef(), buffer)

    /** 100 ms blocks of 48 kHz mono PCM at their timestamps; the buffer grows to hold them all, in order. */
    @Test
    fun decodedBlocksAreGatheredInOrder() = runBlocking {
        val buffer = PcmBuffer()
        val appender = appender(buffer)
        for (block in 0 until 5) {
            val samples = ShortArray(4800) { (block * 4800 + it).toShort() }
            appender.append(RayDecodedPcm(samples, 48_000, 1), 1_000_000L + block * 100_000L)
        }
        assertEquals(24_000, buffer.size)
        assertArrayEquals(ShortArray(24_000) { it.toShort() }, buffer.data.copyOf(buffer.size))
    }

    /** A timestamp jump past 100 ms fails with the timing message; a new sample rate is refused. */
    @Test
    fun timingJumpsAndFormatChangesAreRefused() = runBlocking {
        val jumped = appender(PcmBuffer())
        jumped.append(RayDecodedPcm(ShortArray(4800), 48_000, 1), 0L)
        val timing = runCatching { jumped.append(RayDecodedPcm(ShortArray(4800), 48_000, 1), 300_000L) }.exceptionOrNull()
        assertTrue(timing is AudioTimingException)
        assertEquals("timestamps", (timing as AudioTimingException).phase)
        assertEquals(200_000L, timing.toDetails()["audio.drift_us"])

        val changed = appender(PcmBuffer())
        changed.append(RayDecodedPcm(ShortArray(4800), 48_000, 1), 0L)
        val format = runCatching { changed.append(RayDecodedPcm(ShortArray(4410), 44_100, 1), 100_000L) }.exceptionOrNull()
        assertTrue(format is IOException)
        assertEquals("format_change", (format as? AudioTimingException)?.phase)
    }
}
