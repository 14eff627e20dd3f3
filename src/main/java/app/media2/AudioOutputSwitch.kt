/*
 * Routes one extracted track's format and samples either into a LiveSubtitleAudioSink or into a
 * discarding output. A new format is stored, handed to the sink and followed by
 * owner.selectTrack(). Every sample call goes through selectOutput. selectOutput throws
 * IOException until the owner is finished and has an audioTrackId. After that it feeds the sink
 * only when the owner's timeline is strict and this very switch is the owner's track at that id.
 */
package app.media2

import androidx.media3.common.C
import androidx.media3.common.DataReader
import androidx.media3.common.Format
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.extractor.DiscardingTrackOutput
import androidx.media3.extractor.TrackOutput
import java.io.IOException

class AudioOutputSwitch(
    private val owner: ExtractorOutputTrack,
) : TrackOutput {
    internal val formatOutput = LiveSubtitleAudioSink(owner.allowUnsupported)
    private val discardOutput = DiscardingTrackOutput()
    internal var format: Format? = null
    internal var firstTimeUs: Long? = null

    override fun format(format: Format) {
        this.format = format
        formatOutput.format = format
        owner.selectTrack()
    }

    override fun sampleData(input: DataReader, length: Int, allowEndOfInput: Boolean): Int = selectOutput()
        .sampleData(input, length, allowEndOfInput)

    override fun sampleData(input: DataReader, length: Int, allowEndOfInput: Boolean, sampleDataPart: Int): Int =
        selectOutput().sampleData(input, length, allowEndOfInput, sampleDataPart)

    override fun sampleData(data: ParsableByteArray, length: Int, sampleDataPart: Int) {
        selectOutput().sampleData(data, length, sampleDataPart)
    }

    override fun sampleMetadata(
        timeUs: Long,
        flags: Int,
        size: Int,
        offset: Int,
        encryptionData: TrackOutput.CryptoData?,
    ) {
        // Only the first timed, non-empty sample sets firstTimeUs, and it is recorded even when
        // the sample itself is discarded.
        if (timeUs != C.TIME_UNSET && size > 0 && firstTimeUs == null) firstTimeUs = timeUs
        selectOutput().sampleMetadata(timeUs, flags, size, offset, encryptionData)
    }

    private fun selectOutput(): TrackOutput {
        val audio = (if (owner.finished) owner.audioTrackId else null)
            ?: throw IOException("The video audio format is not supported.")
        return if (owner.strictTimeline && owner.tracks[audio] === this) formatOutput else discardOutput
    }
}
