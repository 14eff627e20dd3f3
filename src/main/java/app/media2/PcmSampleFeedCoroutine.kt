/*
 * Forwards each decoded PCM chunk to a sink while keeping a shared timestamp tracker up to date.
 * The Ref objects are shared with the caller, so the tracker, the position offset and the
 * pending-discontinuity flag persist between calls. Each call works in this order: account for any
 * provider gap, update the tracker, emit silence for a pending discontinuity, emit the chunk, then
 * look up which segment has been played.
 */
package app.media2

import kotlinx.coroutines.ensureActive

import kotlin.coroutines.coroutineContext

internal class PcmSampleFeedCoroutine(
    val timelineRef: kotlin.jvm.internal.Ref.ObjectRef<Any?>,
    val offsetRef: kotlin.jvm.internal.Ref.LongRef,
    val discontinuityRef: kotlin.jvm.internal.Ref.BooleanRef,
    val config: StoredSegment,
    val sink: suspend (RayDecodedPcm) -> Unit,
    val owner: LiveAudioDataSource,
    val playbackState: ChannelRecorder,
    val onComplete: suspend () -> Unit,
) : suspend (RayDecodedPcm, Long) -> Unit {

    override suspend fun invoke(pcm: RayDecodedPcm, position: Long) {
        // The tracker must already be stored in timelineRef; a null value makes the call throw
        // before anything is sent to the sink.
        val tracker = (timelineRef.element ?: throw IllegalArgumentException("Required value was null.")) as TimestampTracker

        val gapMs = pcm.silentGapMs
        if (gapMs > 0) {
            // fail receives the gap in microseconds, which is gapMs times 1000.
            if (tracker.baseTimestamp == null || gapMs !in 1..15000) {
                TimestampTracker.fail("provider_gap", 0L, gapMs * 1000)
            }
            val previousCount = tracker.sampleCount
            // For example, a 200 ms gap at 48000 Hz gives 9,600,000 / 1000 = 9600 samples, and
            // pendingFrames grows by 200,000. multiplyExact and addExact throw ArithmeticException
            // on overflow rather than wrapping.
            val gapSamples = Math.multiplyExact(gapMs, tracker.frameRate.toLong())
            tracker.sampleCount = Math.addExact(previousCount, gapSamples / 1000)
            tracker.pendingFrames = Math.addExact(tracker.pendingFrames, gapMs * 1000)
        }

        tracker.update(pcm.samples.size, pcm.sampleRate, pcm.channels, position + offsetRef.element)

        val pendingDiscontinuity = discontinuityRef.element
        // The outgoing discontinuity flag is set only when a discontinuity is pending and config
        // allows it.
        var discontinuity = pendingDiscontinuity && config.discontinuity
        if (pendingDiscontinuity) {
            // Emits silent chunks of at most a quarter of the sample rate each.
            var remaining = tracker.anchorFrames
            while (remaining > 0) {
                coroutineContext.ensureActive()
                // At 48000 Hz each chunk holds at most 12000 frames, so 30000 anchor frames go out
                // as 12000, 12000 and 6000. Only the first chunk carries the flag, and
                // ensureActive lets cancellation stop the loop between chunks.
                val chunk = minOf(remaining, (pcm.sampleRate / 4).toLong()).toInt()
                val chunkPcm = RayDecodedPcm(ShortArray(chunk * pcm.channels), pcm.sampleRate, pcm.channels, discontinuity)
                sink(chunkPcm)
                remaining -= chunk.toLong()
                discontinuity = false
            }
        }

        if (pcm.silentGapMs > 0) {
            // The gap is sent as an empty sample array that carries only its length.
            val gapPcm = RayDecodedPcm(ShortArray(0), pcm.sampleRate, pcm.channels, silentGapMs = pcm.silentGapMs)
            sink(gapPcm)
        }

        val outputPcm = pcm.copy(discontinuity = discontinuity)
        sink(outputPcm)
        // Clearing the shared flag keeps the next call from emitting the silence again.
        discontinuityRef.element = false

        // Finds the last entry that ends at or before the played position.
        val chunkIndex = owner.chunkIndex
        val playedUs = tracker.positionUs() - tracker.pendingFrames
        var lo = 0
        var hi = (chunkIndex.payload as List<*>).size
        // The search assumes entries are sorted by timeEndUs. With ends 100, 200, 300 and playedUs
        // 250, lo ends at 2, so index 1 is picked. When lo is 0, getOrNull yields null and the
        // current segment id is left unchanged.
        while (lo < hi) {
            val mid = (lo + hi) ushr 1
            if (((chunkIndex.payload as List<*>)[mid] as ChunkEntry).timeEndUs <= playedUs) lo = mid + 1 else hi = mid
        }
        val entry = (chunkIndex.payload as List<*>).getOrNull(lo - 1) as ChunkEntry?
        val segmentId = entry?.segment?.id
        if (segmentId != null) {
            playbackState.currentSegmentId.set(segmentId)
        }

        onComplete()
    }
}
