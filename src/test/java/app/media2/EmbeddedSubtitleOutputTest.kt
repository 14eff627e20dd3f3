package app.media2

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.text.Cue
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.extractor.text.CueEncoder
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class EmbeddedSubtitleOutputTest {
    private fun EmbeddedSubtitleOutput.sample(timeUs: Long, durationUs: Long, vararg texts: String) {
        val bytes = CueEncoder().encode(texts.map { Cue.Builder().setText(it).build() }, durationUs)
        sampleData(ParsableByteArray(bytes), bytes.size, 0)
        sampleMetadata(timeUs, C.BUFFER_FLAG_KEY_FRAME, bytes.size, 0, null)
    }

    @Test
    fun collectsCuesAndEndsOpenOnesAtTheNextStart() {
        val output = EmbeddedSubtitleOutput()
        output.format(Format.Builder().setSampleMimeType("application/x-media3-cues").build())
        output.sample(1_000_000L, 2_000_000L, "Hello")
        output.sample(1_000_000L, 2_000_000L, "Hello")
        output.sample(5_000_000L, C.TIME_UNSET, " World\r ")
        output.sample(7_000_000L, C.TIME_UNSET)
        assertEquals(
            listOf(
                RemoteSubtitleCue(1_000L, 3_000L, "embedded-1", "Hello", false),
                RemoteSubtitleCue(5_000L, 7_000L, "embedded-2", "World", false),
            ),
            output.cues,
        )
        assertThrows(IOException::class.java) { output.sample(8_000_000L, 1_000_000L, "[[cue]]") }
    }
}
