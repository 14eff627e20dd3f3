/*
 * Sends one extracted track's samples either to its own LiveSubtitleAudioSink or to a media3
 * DiscardingTrackOutput, depending on which track the owning AudioTrackSelector has selected.
 * Every write goes through selectOutput and is then followed by the budget check. A new format is
 * stored on both this object and the sink before the owner is told to update its selection.
 */
package app.media2

import androidx.media3.common.DataReader
import androidx.media3.common.Format
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.extractor.DiscardingTrackOutput
import androidx.media3.extractor.TrackOutput

class SelectableTrackOutput(
    val owner: AudioTrackSelector,
    val trackIndex: Int,
    val position: Int,
) : TrackOutput {
    val primaryOutput: LiveSubtitleAudioSink = LiveSubtitleAudioSink(false)
    val fallbackOutput: DiscardingTrackOutput = DiscardingTrackOutput()
    var format: Format? = null
    var firstTimestampUs: Long? = null

    override fun sampleMetadata(
        timeUs: Long,
        flags: Int,
        size: Int,
        offset: Int,
        cryptoData: TrackOutput.CryptoData?,
    ) {
        // -9223372036854775807L is media3's C.TIME_UNSET, so a sample with no time or no bytes
        // never sets the first timestamp; only the first sample that has both does, and the value
        // is never changed after that.
        if (this.firstTimestampUs == null && timeUs != -9223372036854775807L && size > 0) {
            this.firstTimestampUs = timeUs
        }
        val target: TrackOutput = this.selectOutput()
        target.sampleMetadata(timeUs, flags, size, offset, cryptoData)
        this.flushIfOverBudget()
    }

    override fun format(format: Format) {
        this.format = format
        // The format is stored before updateSelection runs, so the owner can already read it from
        // this output when it updates.
        this.primaryOutput.format = format
        this.owner.updateSelection()
    }

    override fun sampleData(data: ParsableByteArray, length: Int, offset: Int) {
        this.selectOutput().sampleData(data, length, offset)
        this.flushIfOverBudget()
    }

    override fun sampleData(input: DataReader, length: Int, allowEndOfInput: Boolean, sampleDataPart: Int): Int {
        val result: Int = this.selectOutput().sampleData(input, length, allowEndOfInput, sampleDataPart)
        this.flushIfOverBudget()
        return result
    }

    // Fails once more than 2 MiB is buffered across all tracks while none is selected.
    fun flushIfOverBudget() {
        if (owner.selectedIndex != null) {
            return
        }
        val totalBytes: Int =
            owner.tracksById.values.sumOf { output ->
                output.primaryOutput.writeOffset + output.primaryOutput.pendingBytes
            }
        if (totalBytes <= 2097152) {
            return
        }
        throw AudioTrackUnavailableException(
            "Ray could not identify the selected audio track. Choose an audio track and try again."
        )
    }

    fun selectOutput(): TrackOutput {
        // With selectedIndex 2, track 1 writes to the discarding output and track 2 to its sink.
        // With no selection, every track writes to its sink, which is the data the budget counts.
        // With ignoreUnsupported false, every track discards.
        val shouldUsePrimary: Boolean = owner.selectedIndex == null || owner.selectedIndex == this.trackIndex
        if (owner.ignoreUnsupported && shouldUsePrimary) {
            return this.primaryOutput
        } else {
            return this.fallbackOutput
        }
    }
}
