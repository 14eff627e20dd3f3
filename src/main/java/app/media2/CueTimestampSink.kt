/*
 * Passes each sample's bytes nowhere and only watches sample times, storing the first usable time
 * into the target it was built with. The PacketSource constructor picks mode 0, which fills
 * durationUs for samples from the track matching audioFormatIndex. The AudioTrackSelector
 * constructor picks mode 1, which fills selectedId for the track matching videoTrackId. Formats
 * and reader-fed data go to a DiscardingTrackOutput.
 */
package app.media2

import androidx.media3.common.DataReader
import androidx.media3.common.Format
import androidx.media3.extractor.TrackOutput.CryptoData
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.DiscardingTrackOutput
import androidx.media3.extractor.TrackOutput
import androidx.media3.common.util.ParsableByteArray

class CueTimestampSink private constructor(val mode: Int, val trackIndex: Int, val target: ExtractorOutput) : TrackOutput {
    constructor(trackIndex: Int, target: PacketSource) : this(0, trackIndex, target)
    constructor(trackIndex: Int, target: AudioTrackSelector) : this(1, trackIndex, target)

    val inner = DiscardingTrackOutput()

    override fun format(format: Format) = inner.format(format)

    /**
     * Skipping size bytes still moves the buffer's position forward, as if the bytes had been
     * consumed.
     */
    override fun sampleData(buffer: ParsableByteArray, size: Int, offset: Int) {
        buffer.skipBytes(size)
    }

    override fun sampleData(input: DataReader, length: Int, allowEndOfInput: Boolean, sampleDataPart: Int): Int = inner.sampleData(input, length, allowEndOfInput, sampleDataPart)

    override fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: CryptoData?) {
        when (mode) {
            0 -> {
                val d = target as PacketSource
                // -9223372036854775807 marks an unset time
                if (d.audioFormatIndex == trackIndex && timeUs != -9223372036854775807L && size > 0 && d.durationUs == null) d.durationUs = timeUs
            }
            else -> {
                val d = target as AudioTrackSelector
                // The null check keeps the first match, so later samples never overwrite it. Empty
                // samples (size 0) and unset times are ignored.
                if (d.videoTrackId == trackIndex && d.selectedId == null && timeUs != -9223372036854775807L && size > 0) d.selectedId = timeUs
            }
        }
    }
}
