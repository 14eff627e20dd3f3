package probe

import androidx.media3.common.C
import androidx.media3.common.DataReader
import androidx.media3.common.Format
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput
import kotlin.jvm.internal.Ref

/**
 * MultiTaskSuspendLambda kind 3's extractor output, written from the values that kind gives it and
 * reads back (a reading; no file holds its body): a video track sets [foundVideo]; each sample
 * moves the first and last times, and its track's duration is its last time less the first. The
 * timeline counts as verified once the extractor reports a known duration; in the HLS mode kind 3
 * uses it reports none, so the stream is read to its end.
 */
class TsHandlerHolder : ExtractorOutput {
    lateinit var foundVideo: Ref.BooleanRef
    lateinit var lastTimestampUs: Ref.ObjectRef<Long?>
    lateinit var firstTimestampUs: Ref.ObjectRef<Long?>
    lateinit var videoDurationUs: Ref.ObjectRef<Long?>
    lateinit var audioDurationUs: Ref.ObjectRef<Long?>
    lateinit var timelineVerified: Ref.BooleanRef

    override fun track(id: Int, type: Int): TrackOutput {
        if (type == C.TRACK_TYPE_VIDEO) foundVideo.element = true
        return object : TrackOutput {
            override fun format(format: Format) = Unit

            override fun sampleData(input: DataReader, length: Int, allowEndOfInput: Boolean, sampleDataPart: Int): Int {
                val read = input.read(ByteArray(length), 0, length)
                return if (read == C.RESULT_END_OF_INPUT && allowEndOfInput) C.RESULT_END_OF_INPUT else read
            }

            override fun sampleData(data: ParsableByteArray, length: Int, sampleDataPart: Int) = data.skipBytes(length)

            override fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: TrackOutput.CryptoData?) {
                val first = firstTimestampUs.element?.let { minOf(it, timeUs) } ?: timeUs
                firstTimestampUs.element = first
                lastTimestampUs.element = lastTimestampUs.element?.let { maxOf(it, timeUs) } ?: timeUs
                when (type) {
                    C.TRACK_TYPE_VIDEO -> videoDurationUs.element = maxOf(videoDurationUs.element ?: 0L, timeUs - first)
                    C.TRACK_TYPE_AUDIO -> audioDurationUs.element = maxOf(audioDurationUs.element ?: 0L, timeUs - first)
                }
            }
        }
    }

    override fun endTracks() = Unit

    override fun seekMap(seekMap: SeekMap) {
        if (seekMap.durationUs != C.TIME_UNSET) timelineVerified.element = true
    }
}
