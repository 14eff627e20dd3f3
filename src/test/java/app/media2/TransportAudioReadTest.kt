package app.media2

import android.media.MediaDataSource
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The transport stream read that counts an audio stream's timestamps (VideoEncoderConfigurer's
 * DataReader kind) into AudioTransportStats, read in pieces smaller than a packet: a backward PTS
 * is a regression, a skipped continuity counter an anomaly, a packet without its sync byte invalid.
 */
@RunWith(RobolectricTestRunner::class)
class TransportAudioReadTest {
    private fun packet(pid: Int, counter: Int, pts: Long, sync: Int = 0x47) = ByteArray(188).also {
        val header = intArrayOf(sync, 0x40 or (pid shr 8), pid and 0xff, 0x10 or counter, 0, 0, 1, 0xc0, 0, 0, 0x80, 0x80, 5,
            0x21 or ((pts shr 29).toInt() and 0x0e), (pts shr 22).toInt() and 0xff, ((pts shr 14).toInt() and 0xfe) or 1,
            (pts shr 7).toInt() and 0xff, ((pts shl 1).toInt() and 0xfe) or 1)
        header.forEachIndexed { i, b -> it[i] = b.toByte() }
    }

    @Test
    fun timestampsOfTheAudioPidAreCounted() {
        val bytes = packet(0x101, 0, 90_000) + packet(0x101, 1, 180_000) + packet(0x101, 3, 135_000) + packet(0x101, 4, 200_000, sync = 0)
        val source = object : MediaDataSource() {
            override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
                if (position >= bytes.size) return -1
                val n = minOf(size.toLong(), bytes.size - position).toInt()
                bytes.copyInto(buffer, offset, position.toInt(), position.toInt() + n)
                return n
            }
            override fun getSize() = bytes.size.toLong()
            override fun close() {}
        }
        val stats = AudioTransportStats(null)
        val reader = VideoEncoderConfigurer(TimelineVerifier(null, false), Ref.LongRef(), source, stats, null)
        val buffer = ByteArray(100)
        while (reader.read(buffer, 0, buffer.size) > 0) Unit

        val report = stats.buildStats()
        assertEquals("unique_audio_pid", report["audio.transport.pid_binding"])
        assertEquals(3L, report["audio.transport.raw_pts_count"])
        assertEquals(1L, report["audio.transport.raw_pts_regressions"])
        assertEquals(1L, report["audio.transport.continuity_anomalies"])
        assertEquals(1L, report["audio.transport.invalid_packets"])
        assertEquals(1_000_000L, report["audio.transport.raw_pts_max_interval_us"])
        assertEquals(1, report["audio.transport.forward_gap_candidates"])
    }
}
