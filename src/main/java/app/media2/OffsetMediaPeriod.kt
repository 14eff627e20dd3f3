/*
 * Wraps a Media3 MediaPeriod so the inner period works on a timeline starting at zero, while
 * callers see positions shifted by startOffset microseconds. Incoming positions are first clamped
 * through protectPosition and startOffset, and then the offset is subtracted. Outgoing positions
 * get the offset added back, except for the end-of-source and unset sentinels. Callers must go
 * through this wrapper: selectTracks unwraps OffsetSampleStream instances for the inner period and
 * rewraps what it returns. prepare routes callbacks through a LifecycleForwarder bound to this
 * wrapper.
 */
package app.media2

import androidx.media3.common.C
import androidx.media3.exoplayer.LoadingInfo
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.exoplayer.source.MediaPeriod
import androidx.media3.exoplayer.source.SampleStream
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.ExoTrackSelection

internal class OffsetMediaPeriod(
    val mediaPeriod: MediaPeriod,
    private val protectPosition: (Long) -> Long,
    val startOffset: Long
) : MediaPeriod {

    /**
     * Truncates to whole milliseconds, passes the value through protectPosition, converts back,
     * and never returns less than startOffset. Example: with a startOffset of 5_000_000 and input
     * 1_234_567, the value becomes 1234 ms, then 1_234_000, and the result is 5_000_000.
     */
    fun toAdjustedTimeUs(positionUs: Long): Long {
        val positionMs = positionUs / 1000
        val adjustedMs = protectPosition(positionMs)
        return maxOf(startOffset, adjustedMs * 1000)
    }

    override fun getNextLoadPositionUs(): Long {
        val nextPosition = mediaPeriod.nextLoadPositionUs
        // C.TIME_END_OF_SOURCE (Long.MIN_VALUE) is passed through unchanged
        return if (nextPosition == C.TIME_END_OF_SOURCE) nextPosition else nextPosition + startOffset
    }

    override fun prepare(callback: MediaPeriod.Callback, positionUs: Long) {
        val cb = LifecycleForwarder(callback, this)
        // Because toAdjustedTimeUs is at least startOffset, the inner period is prepared at a
        // position of zero or later.
        val adjustedPos = toAdjustedTimeUs(positionUs) - startOffset
        mediaPeriod.prepare(cb, adjustedPos)
    }

    override fun maybeThrowPrepareError() = mediaPeriod.maybeThrowPrepareError()

    override fun seekToUs(positionUs: Long): Long {
        val adjustedPositionUs = toAdjustedTimeUs(positionUs)
        // The inner period may snap to a different position, so its answer is shifted back by the
        // offset.
        return mediaPeriod.seekToUs(adjustedPositionUs - startOffset) + startOffset
    }

    override fun discardBuffer(positionUs: Long, toKeyframe: Boolean) {
        // discardBuffer only subtracts the offset here, without the clamping used for seeks.
        mediaPeriod.discardBuffer(positionUs - startOffset, toKeyframe)
    }

    override fun selectTracks(
        selections: Array<ExoTrackSelection?>,
        mayRetainStreamFlags: BooleanArray,
        streams: Array<SampleStream?>,
        streamResetFlags: BooleanArray,
        positionUs: Long
    ): Long {
        // Any slot that is not an OffsetSampleStream reaches the inner period as null.
        val nullableUnwrappedStreams = streams.map { (it as? OffsetSampleStream)?.delegate }.toTypedArray()

        val adjustedPositionUs = toAdjustedTimeUs(positionUs)
        val selectTracksResult = mediaPeriod.selectTracks(
            selections,
            mayRetainStreamFlags,
            nullableUnwrappedStreams,
            streamResetFlags,
            adjustedPositionUs - startOffset
        )

        nullableUnwrappedStreams.forEachIndexed { index, stream ->
            if (stream != null) {
                // If the inner period kept the same stream, the existing wrapper is reused so the
                // player keeps the object it already holds. New streams get a fresh wrapper.
                val assumeSameStream = (streams[index] as? OffsetSampleStream)?.delegate === stream
                streams[index] = if (assumeSameStream) streams[index] else OffsetSampleStream(this@OffsetMediaPeriod, stream)
            } else {
                streams[index] = null
            }
        }

        return selectTracksResult + startOffset
    }

    override fun isLoading() = mediaPeriod.isLoading

    override fun getAdjustedSeekPositionUs(positionUs: Long, seekParameters: SeekParameters): Long {
        val adjustedPositionUs = toAdjustedTimeUs(positionUs)
        val adjustedSeekPositionUs = mediaPeriod.getAdjustedSeekPositionUs(adjustedPositionUs - startOffset, seekParameters) + startOffset
        // The snapped position is clamped again, so a seek never resolves below startOffset.
        return toAdjustedTimeUs(adjustedSeekPositionUs)
    }

    override fun readDiscontinuity(): Long {
        val discontinuityPos = mediaPeriod.readDiscontinuity()
        return when (discontinuityPos) {
            C.TIME_UNSET -> discontinuityPos  // No discontinuity, passed through unchanged
            else -> discontinuityPos + startOffset
        }
    }

    override fun getTrackGroups(): TrackGroupArray = mediaPeriod.trackGroups

    override fun getBufferedPositionUs(): Long {
        val bufferedPos = mediaPeriod.bufferedPositionUs
        return when (bufferedPos) {
            C.TIME_END_OF_SOURCE -> bufferedPos  // Passed through unchanged
            else -> bufferedPos + startOffset
        }
    }

    override fun reevaluateBuffer(positionUs: Long) {
        // As with discardBuffer, the position is only shifted, not clamped.
        mediaPeriod.reevaluateBuffer(positionUs - startOffset)
    }

    override fun continueLoading(loadingInfo: LoadingInfo): Boolean {
        // Only the playback position, last rebuffer time and speed are copied over, and the
        // position is moved into the inner timeline.
        val adjustedLoadingInfo = LoadingInfo.Builder()
            .setPlaybackPositionUs(loadingInfo.playbackPositionUs - startOffset)
            .setLastRebufferRealtimeMs(loadingInfo.lastRebufferRealtimeMs)
            .setPlaybackSpeed(loadingInfo.playbackSpeed)
            .build()
        return mediaPeriod.continueLoading(adjustedLoadingInfo)
    }
}
