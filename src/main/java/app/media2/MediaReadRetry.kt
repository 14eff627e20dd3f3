/*
 * Wraps one fetch of a media buffer in a bounded retry loop. Each attempt allocates a fresh buffer
 * and hands it to the source request through a reader that counts partial bytes. A clean return
 * ends the loop. A retryable failure records the largest partial result in the caller's refs,
 * reports diagnostics, sleeps and tries again. The caller owns the refs and the deadline start, so
 * the best partial result and the time budget carry over between calls that share them.
 */
package app.media2

import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlin.math.min
import kotlinx.coroutines.ensureActive

/** Reads one media buffer, retrying transient failures for up to three attempts within a 30 s budget. */
suspend fun mediaReadRetry(
    maxBytesExclusive: Int,
    source: VideoSource,
    failure: FailureDomain,
    bestPartialSize: Ref.IntRef,
    bestPartialBytes: Ref.ObjectRef<ByteArray?>,
    monotonicNow: () -> Long,
    deadlineStartMillis: Long,
    diagnosticReporter: (Int, Map<String, Any?>) -> Unit,
    sleep: suspend (Long) -> Unit,
    request: ResourceMetadata,
): ByteArray {
    var attempt = 1
    while (attempt < 4) {
        coroutineContext.ensureActive()
        // A new buffer per attempt keeps an earlier partial result in bestPartialBytes from being
        // overwritten by the next attempt.
        val bytes = ByteArray(maxBytesExclusive)
        val partialCount = Ref.IntRef()
        try {
            SourceRequests.fetchSourceAsync(
                source = source,
                range = failure,
                onResponse = SourceMatchReader(
                    request = request,
                    partialCount = partialCount,
                    maxBytesExclusive = maxBytesExclusive,
                    bytes = bytes,
                    bestPartialSize = bestPartialSize,
                    bestPartialBytes = bestPartialBytes,
                    completion = null,
                ),
            )
            return bytes
        } catch (cause: CancellationException) {
            // Cancellation is an Exception subtype, so it is rethrown here before the generic
            // handler could treat it as a failed read.
            throw cause
        } catch (cause: Exception) {
            val retryable = when (cause) {
                is MediaReadException ->
                    cause.failure.retryable && cause.phase != MediaPhase.Consumer
                is VideoSourceException ->
                    cause.statusCode in setOf(408, 429, 500, 502, 503, 504)
                else -> false
            }
            // A failure on the third attempt is thrown before its partial bytes are recorded.
            if (!retryable || attempt == 3) throw cause
            if (partialCount.element > bestPartialSize.element) {
                bestPartialBytes.element = bytes
                bestPartialSize.element = partialCount.element
            }
            // Clamped at zero so that a clock reading before the start cannot enlarge the budget.
            val elapsed = maxOf(monotonicNow() - deadlineStartMillis, 0L)
            val remaining = 30_000L - elapsed
            // Retry-After is given in seconds; clamp before converting so the milliseconds cannot overflow.
            val retryAfterDelay = (cause as? VideoSourceException)?.retryAfterSeconds?.let {
                min(if (it < 0) 0L else it, Long.MAX_VALUE / 1_000) * 1_000
            } ?: 0L
            // The backoff grows with each attempt but yields to a longer Retry-After. For example,
            // on attempt 2 with Retry-After 3, the delay is max(1000, 3000) = 3000 ms; if 28,000
            // ms have already passed, only 2000 ms remain and the error is thrown instead.
            val delay = maxOf(attempt * 500L, retryAfterDelay)
            if (delay >= remaining) throw cause
            val fields: Map<String, Any?> = when (cause) {
                is MediaReadException -> cause.details()
                is VideoSourceException -> cause.toEventProperties() as Map<String, Any?>
                else -> emptyMap()
            }
            diagnosticReporter(
                attempt,
                fields + mapOf(
                    "media.read.attempt" to attempt,
                    "media.read.partial_bytes" to partialCount.element,
                ),
            )
            sleep(delay)
            coroutineContext.ensureActive()
            // The budget is checked again after sleeping, because the sleep itself may use up the
            // remaining time.
            if (monotonicNow() - deadlineStartMillis >= 30_000L) throw cause
            attempt += 1
        }
    }
    // Never reached, because attempt 3 either returns or throws.
    error("Unreachable")
}
