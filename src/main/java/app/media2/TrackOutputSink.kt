/*
 * A media3 TrackOutput that keeps no sample bytes and only records timing. The first sample time
 * of the chosen video track and of the chosen audio track is written into shared references.
 * Format and DataReader sample data are passed to a DiscardingTrackOutput. ParsableByteArray data
 * is skipped in place.
 */
package app.media2

import androidx.media3.common.DataReader
import androidx.media3.common.Format
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.extractor.DiscardingTrackOutput
import androidx.media3.extractor.TrackOutput
import kotlin.jvm.internal.Ref

class TrackOutputSink(
    private val trackType: Int,
    private val trackId: Int,
    private val videoTypeTrackId: Ref.ObjectRef<Int?>,
    private val firstVideoTimeUs: Ref.ObjectRef<Long?>,
    private val audioTypeTrackId: Ref.ObjectRef<Int?>,
    private val firstAudioTimeUs: Ref.ObjectRef<Long?>,
) : TrackOutput {
    private val sampleQueue = DiscardingTrackOutput()

    override fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: TrackOutput.CryptoData?) {
        // Records the first sample time of the watched video and audio tracks.
        if (timeUs != -9223372036854775807L) {
            // 2 and 1 are media3's video and audio track types.
            if (trackType == 2) {
                val currentVideoTypeId = videoTypeTrackId.element
                // Nothing is recorded until the watched track id has been set, and only the first
                // time is kept.
                if (currentVideoTypeId != null && trackId == currentVideoTypeId && firstVideoTimeUs.element == null) {
                    firstVideoTimeUs.element = timeUs
                }
            }
            if (trackType == 1) {
                val currentAudioTypeId = audioTypeTrackId.element
                if (currentAudioTypeId != null && trackId == currentAudioTypeId && firstAudioTimeUs.element == null) {
                    firstAudioTimeUs.element = timeUs
                }
            }
        }
    }

    override fun format(format: Format) {
        sampleQueue.format(format)
    }

    override fun sampleData(input: ParsableByteArray, length: Int, allowEndOfInput: Int) {
        // Moves the read position past the sample so the extractor's buffer stays in step.
        input.skipBytes(length)
    }

    override fun sampleData(input: DataReader, length: Int, allowEndOfInput: Boolean, sampleDataPart: Int): Int {
        // The discarding output reads and drops the input, returning how many bytes it took or an
        // end-of-input result.
        return sampleQueue.sampleData(input, length, allowEndOfInput, sampleDataPart)
    }

    override fun sampleData(input: DataReader, length: Int, allowEndOfInput: Boolean): Int {
        return sampleQueue.sampleData(input, length, allowEndOfInput)
    }
}
