package app.media2

import androidx.media3.datasource.ByteArrayDataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.extractor.DefaultExtractorInput
import androidx.media3.extractor.wav.WavExtractor
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class AudioExtractorTest {
    @get:Rule val folder = TemporaryFolder()

    @Before
    fun platformRawDecoder() {
        TestDecoders.raw(2)
    }

    /** A 16-bit stereo WAV file of [frames] frames at 44.1 kHz, left 1000 and right 3000. */
    private fun stereoWav(frames: Int): ByteArray {
        val data = frames * 4
        return ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + data); put("WAVEfmt ".toByteArray())
            putInt(16); putShort(1); putShort(2); putInt(44100); putInt(44100 * 4); putShort(4); putShort(16)
            put("data".toByteArray()); putInt(data)
            repeat(frames) { putShort(1000); putShort(3000) }
        }.array()
    }

    @Test
    fun extractsTheAudioOfAFileToMonoWav() = runBlocking {
        val source = ByteArrayDataSource(stereoWav(22050))
        val length = source.open(DataSpec.Builder().setUri("file:///video.wav").build())
        val input = DefaultExtractorInput(source, 0, length)
        val extractor = WavExtractor()
        // WAV, like MPEG-TS, ends its track list before the format arrives, so selection waits.
        val packets = ExtractorOutputTrack(null, strictTimeline = true, allowUnsupported = true)
        extractor.init(packets)
        val out = File(folder.root, "audio.wav")
        WavAudioWriter(out).use { writer ->
            writer.startPeriod(null, 500_000L)
            AudioExtractor(null, this, 0L, null, null, writer).extract(extractor, input, packets)
            writer.finishWav()
        }
        val wav = ByteBuffer.wrap(out.readBytes()).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals(44100, wav.getInt(24))
        assertEquals(22050 * 2, wav.getInt(40))
        assertEquals(2000, wav.getShort(44).toInt())
        assertEquals(2000, wav.getShort(44 + 2 * 22049).toInt())
    }
}
