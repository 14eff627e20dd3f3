package app.media2

import androidx.media3.common.C
import androidx.media3.decoder.DecoderInputBuffer
import androidx.media3.exoplayer.FormatHolder
import androidx.media3.exoplayer.source.SampleStream

/**
 * A sample stream of an [OffsetMediaPeriod]: samples read from [delegate] come out shifted by the
 * period's start offset, and skip positions go in with the offset taken off.
 */
internal class OffsetSampleStream(
    private val period: OffsetMediaPeriod,
    val delegate: SampleStream,
) : SampleStream {

    override fun isReady(): Boolean = delegate.isReady

    override fun maybeThrowError() = delegate.maybeThrowError()

    override fun readData(formatHolder: FormatHolder, buffer: DecoderInputBuffer, readFlags: Int): Int {
        val result = delegate.readData(formatHolder, buffer, readFlags)
        if (result == C.RESULT_BUFFER_READ && !buffer.isEndOfStream) {
            buffer.timeUs += period.startOffset
        }
        return result
    }

    override fun skipData(positionUs: Long): Int = delegate.skipData(positionUs - period.startOffset)
}
