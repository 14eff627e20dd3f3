package app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.withTimeout

// The names TransitionCoroutine's kinds 1, 2 and 4 use: a ranged read of a remote resource (the
// resource, the request with its metadata, the range), a batch of entries, and a clean-up target.

/** A remote resource read in ranges. */
interface RangeReader {
    val resource: RangeResource
}

/** A resource's total size in bytes. */
interface RangeResource {
    val size: Long
}

/** A ranged read's request and what is known of the resource. */
class RangeRequestContext(@JvmField val request: RangeRequest, @JvmField val metadata: RangeMetadata)

/** A request's address and headers: the video's request. */
typealias RangeRequest = app.media2.VideoSourceRequest

/** A resource's length, entity tag and last modification, as its server gave them. */
typealias RangeMetadata = app.media2.ResourceMetadata

/** [length] bytes from [offset]. */
typealias ByteRange = app.media2.ByteRange

/** An entry of a batch: its key goes to the processor. */
class BatchItem(@JvmField val entry: Map.Entry<Any?, Any?>)

/** What a job's clean-up works on. */
interface CleanupTarget

/** Runs a ranged fetch within a time limit, cancelling it when the limit passes. */
object Timeouts {
    suspend fun runWithTimeout(timeMillis: Long, block: RangeFetchBlock): Any? =
        withTimeout(timeMillis) { block.run(this) }
}

/**
 * Kind 1's ranged read: [size] bytes of [range] read by the first commit's mediaReadRetry (three
 * tries within 30 s from [startedAt] on [clock], each body checked against [metadata]), waiting
 * with [checks] between tries; [stateRef] and [progressRef] keep the longest partial read.
 */
class RangeFetchBlock(
    @JvmField val size: Int,
    @JvmField val request: RangeRequest,
    @JvmField val range: ByteRange,
    @JvmField val stateRef: kotlin.jvm.internal.Ref.IntRef,
    @JvmField val progressRef: kotlin.jvm.internal.Ref.ObjectRef<ByteArray?>,
    @JvmField val clock: () -> Long,
    @JvmField val startedAt: Long,
    @JvmField val handler: (Int, Map<String, Any?>) -> Any,
    @JvmField val checks: suspend (Long) -> Unit,
    @JvmField val metadata: RangeMetadata,
    @JvmField val completion: Any?,
) {
    suspend fun run(@Suppress("UNUSED_PARAMETER") scope: CoroutineScope): Any? =
        app.media2.mediaReadRetry(size, request, range, stateRef, progressRef, clock, startedAt, handler::invoke, checks, metadata)
}

/** Kind 1's wait between tries. */
object ResponseChecks : suspend (Long) -> Unit {
    override suspend fun invoke(millis: Long) = kotlinx.coroutines.delay(millis)
}

/** Kind 1's clock: the monotonic clock, in milliseconds. */
class TimeSource(@JvmField val kind: Int) : () -> Long {
    override fun invoke(): Long = android.os.SystemClock.elapsedRealtime()
}
