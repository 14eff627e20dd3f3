/*
 * Shifts an HLS source by a start offset read from its media playlist. The first timeline refresh
 * reads the offset and republishes the timeline through OffsetTimeline, and createPeriod subtracts
 * the same offset and wraps the inner period in OffsetMediaPeriod, which releasePeriod unwraps.
 * Release clears the offset so the next preparation reads it again.
 */
package app.media2

import androidx.media3.common.Timeline
import androidx.media3.exoplayer.hls.HlsManifest
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.MediaPeriod
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.WrappingMediaSource
import androidx.media3.exoplayer.upstream.Allocator

class FinalizedSource(mediaSource: HlsMediaSource, val timestamper: Function1<Any?, Any?>) : WrappingMediaSource(mediaSource) {

    var startOffset: Long? = null

    override fun createPeriod(mediaPeriodId: MediaSource.MediaPeriodId, allocator: Allocator, positionUs: Long): MediaPeriod {
        // Moves the position into the inner source's time and clamps it at zero, so 5,000,000 µs
        // with a 2,000,000 µs offset gives 3,000,000.
        val adjusted = (positionUs - (startOffset ?: 0L)).let { if (it < 0) 0L else it }
        val inner = this.mediaSource.createPeriod(mediaPeriodId, allocator, adjusted)
        return OffsetMediaPeriod(inner, { timestamper(it) as Long }, startOffset ?: 0L)
    }

    override fun releasePeriod(mediaPeriod: MediaPeriod) {
        // Only periods made by createPeriod are expected here, and any other type throws
        // ClassCastException.
        val wrapped = mediaPeriod as OffsetMediaPeriod
        this.mediaSource.releasePeriod(wrapped.mediaPeriod)
    }

    override fun releaseSourceInternal() {
        super.releaseSourceInternal()
        startOffset = null
    }

    override fun onChildSourceInfoRefreshed(newTimeline: Timeline) {
        if (startOffset == null) {
            val window = newTimeline.getWindow(0, Timeline.Window(), 0L)
            val tags = ((window.manifest as HlsManifest).mediaPlaylist.tags)
            // The playlist tag gives the start offset in milliseconds; it is kept in microseconds.
            val startTime = tags.firstOrNull { it.startsWith("#EXT-X-RAY-START-MS:") }?.substringAfter(':')
            // A negative value counts as 0, and a missing or non-numeric tag gives 0; a tag value
            // of 1500 becomes 1,500,000 µs.
            val micros = startTime?.toLongOrNull()?.let {
                if (it < 0) 0L else it
            }?.times(1000) ?: 0L
            startOffset = micros
        }
        val wrappedTimeline = OffsetTimeline(newTimeline, startOffset ?: throw IllegalArgumentException("Required value was null."))
        refreshSourceInfo(wrappedTimeline)
    }
}
