package app.media2

import androidx.media3.common.C
import androidx.media3.common.DataReader
import androidx.media3.common.Format
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.datasource.ByteArrayDataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.extractor.DefaultExtractorInput
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.PositionHolder
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput
import androidx.media3.extractor.flac.FlacExtractor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class LiveFlacEncoderTest {
    /** Counts the frames and samples a FLAC reader finds in [flac]. */
    private fun readFlac(flac: ByteArray): Pair<Format?, List<Long>> {
        var format: Format? = null
        val times = ArrayList<Long>()
        val track = object : TrackOutput {
            override fun format(format0: Format) { format = format0 }
            override fun sampleData(input: DataReader, length: Int, allowEndOfInput: Boolean, sampleDataPart: Int): Int =
                input.read(ByteArray(length), 0, length)
            override fun sampleData(data: ParsableByteArray, length: Int, sampleDataPart: Int) = data.skipBytes(length)
            override fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: TrackOutput.CryptoData?) {
                times.add(timeUs)
            }
        }
        val extractor = FlacExtractor()
        extractor.init(object : ExtractorOutput {
            override fun track(id: Int, type: Int) = track
            override fun endTracks() = Unit
            override fun seekMap(seekMap: SeekMap) = Unit
        })
        val source = ByteArrayDataSource(flac)
        val input = DefaultExtractorInput(source, 0, source.open(DataSpec.Builder().setUri("file:///piece.flac").build()))
        while (extractor.read(input, PositionHolder()) != Extractor.RESULT_END_OF_INPUT) Unit
        return format to times
    }

    @Test
    fun cutsAtAPauseAndEncodesFlac() {
        // 2.5 s of speech-loud audio, 0.4 s of silence, then 1 s more, at 48 kHz mono.
        val speech = 120_000
        val silence = 19_200
        val samples = ShortArray(speech + silence + 48_000) { i ->
            if (i in speech until speech + silence) 0 else if (i % 2 == 0) 3000 else -3000
        }
        val encoder = LiveFlacEncoder(2000, 300, 8000, 500, 12000)
        encoder.pcmBuffer = samples.copyOf()
        encoder.pendingSamples = samples.size
        val first = encoder.drainSegments(false).single()
        // The cut falls at the end of the first 300 ms of silence after the 2 s piece length.
        assertEquals("pause", first.boundaryCause)
        assertEquals(0L, first.startMs)
        assertEquals(speech + 14_400, ((first.endMs - first.startMs) * 48).toInt())
        val rest = encoder.drainSegments(true).single()
        assertEquals("flush", rest.boundaryCause)
        assertEquals(first.endMs, rest.startMs)
        assertEquals("pause", rest.previousBoundaryCause)

        val (format, frameTimes) = readFlac(first.flacBytes)
        assertEquals(48_000, format!!.sampleRate)
        assertEquals(1, format!!.channelCount)
        // 134,400 samples make 32 frames of 4096 and one of 3328.
        assertEquals(33, frameTimes.size)
        assertEquals(C.MICROS_PER_SECOND * 4096 * 32 / 48_000, frameTimes.last())
    }
}
