package app.media2

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.DataReader
import androidx.media3.common.Format
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.datasource.ByteArrayDataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.extractor.DefaultExtractorInput
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorInput
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.PositionHolder
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput
import androidx.media3.extractor.mp4.FragmentedMp4Extractor
import app.inventory.Inventory
import java.io.File
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class DashSegmentInputTest {
    private val init = File("stubs/media/tone-dash-init-1.m4s").readBytes()
    private val first = File("stubs/media/tone-dash-1-1.m4s").readBytes()
    private val second = File("stubs/media/tone-dash-1-2.m4s").readBytes()

    /** The (time, size) of each sample media3's fragmented MP4 extractor reads from [bytes]. */
    private fun samples(bytes: ByteArray, wrap: (ExtractorInput) -> ExtractorInput): List<Pair<Long, Int>> {
        val read = ArrayList<Pair<Long, Int>>()
        val extractor = FragmentedMp4Extractor()
        extractor.init(object : ExtractorOutput {
            override fun track(id: Int, type: Int): TrackOutput = object : TrackOutput {
                override fun format(format: Format) {}
                override fun sampleData(input: DataReader, length: Int, allowEndOfInput: Boolean, sampleDataPart: Int): Int {
                    val count = input.read(ByteArray(length), 0, length)
                    return if (count == C.RESULT_END_OF_INPUT && allowEndOfInput) C.RESULT_END_OF_INPUT else count
                }
                override fun sampleData(data: ParsableByteArray, length: Int, sampleDataPart: Int) = data.skipBytes(length)
                override fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: TrackOutput.CryptoData?) {
                    read.add(timeUs to size)
                }
            }
            override fun endTracks() {}
            override fun seekMap(seekMap: SeekMap) {}
        })
        val source = ByteArrayDataSource(bytes)
        val input = wrap(DefaultExtractorInput(source, 0, source.open(DataSpec(Uri.EMPTY))))
        while (true) {
            when (extractor.read(input, PositionHolder())) {
                Extractor.RESULT_CONTINUE -> Unit
                Extractor.RESULT_END_OF_INPUT -> return read
                else -> fail("the extractor asked to seek")
            }
        }
    }

    private fun guarded(bytes: ByteArray, counts: MutableList<Map<Int, Int>>) =
        samples(bytes) { DashSegmentInput(it, { found -> counts.add(found) }, PlaybackCursor(0L, Inventory())) }

    @Test
    fun fragmentsReadThroughTheCheckedInputAsTheyDoDirectly() {
        // The first fragment sizes each sample in its run; the second takes the fragment's default.
        val stream = init + first + second
        val counts = ArrayList<Map<Int, Int>>()
        val read = guarded(stream, counts)
        assertEquals(samples(stream) { it }, read)
        assertEquals(45, read.size)
        // The moov's track and its one sample description are handed on once.
        assertEquals(listOf(mapOf(1 to 1)), counts)
    }

    @Test
    fun aSampleReachingPastItsMdatIsRefused() {
        val tampered = first.copyOf()
        // The first sample of the run (size field after the run's header, count and data offset).
        tampered[176] = 0x01
        try {
            guarded(init + tampered, ArrayList())
            fail("the fragment was read")
        } catch (error: IOException) {
            assertEquals("The video fragment metadata is invalid.", error.message)
        }
        // A sample description index the moov does not hold is refused the same way.
        val unknown = first.copyOf()
        // The fragment header names description 2 (flag 0x2) where it gave a default duration (0x8).
        unknown[119] = 0x32
        unknown[124] = 0x00; unknown[125] = 0x00; unknown[126] = 0x00; unknown[127] = 0x02
        val refused = runCatching { guarded(init + unknown, ArrayList()) }.exceptionOrNull()
        assertTrue(refused is IOException)
        assertEquals("The video fragment metadata is invalid.", refused!!.message)
    }
}
