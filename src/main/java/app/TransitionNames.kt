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

/** A request's address and headers. */
data class RangeRequest(val url: String, val headers: Map<String, String>)

/** A resource's length, entity tag and last modification, as its server gave them. */
class RangeMetadata(@JvmField val contentLength: Long?, @JvmField val etag: String?, @JvmField val lastModified: String?)

/** [length] bytes from [offset]. */
class ByteRange(@JvmField val offset: Long, @JvmField val length: Long)

/** An entry of a batch: its key goes to the processor. */
class BatchItem(@JvmField val entry: Map.Entry<Any?, Any?>)

/** What a job's clean-up works on. */
interface CleanupTarget

/** Runs a ranged fetch within a time limit, cancelling it when the limit passes. */
object Timeouts {
    suspend fun runWithTimeout(timeMillis: Long, block: RangeFetchBlock): Any? =
        withTimeout(timeMillis) { block.run(this) }
}
