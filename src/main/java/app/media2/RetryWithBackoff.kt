/*
 * Retries a suspending operation while both attempts and a time budget remain, waiting between
 * tries for the longer of an exponential backoff or a server Retry-After. Only two kinds of error
 * are retried: cloud subtitle errors that isSubtitleNotReady accepts or that carry retryable
 * status codes on download or job polling, and interrupted connections on those operations. Any
 * other exception is rethrown at once. attempts is incremented in place and the last retried error
 * is left in errorHolder. A null result means the budget or the attempt limit ran out.
 */
package app.media2

import app.media2.AppUtils.isSubtitleNotReady
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.ensureActive

internal suspend fun <T> retryWithBackoff(
    timeBudget: Long,
    attempts: Ref.IntRef,
    maxAttempts: Int,
    block: suspend () -> T,
    fallbackBlock: suspend () -> T,
    errorHolder: Ref.ObjectRef<Exception?>,
    onRetry: suspend (Int) -> Unit,
    onDelay: suspend (Long) -> Unit,
    clock: () -> Long,
    startTime: Long
): TimedResult<T>? {
    while (true) {
        coroutineContext.ensureActive()
        var elapsed = remainingDelay(clock, startTime)
        if (elapsed >= timeBudget) break
        if (attempts.element >= maxAttempts) break
        attempts.element = attempts.element + 1
        // block runs first, and the value returned comes from fallbackBlock; a success that
        // finishes past the budget still yields null.
        val operationResult = try {
            block()
            val result = fallbackBlock()
            elapsed = remainingDelay(clock, startTime)
            if (elapsed < timeBudget) {
                return TimedResult(result)
            }
            return null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e
        }
        val cause = operationResult
        val subtitleException = cause as? CloudSubtitleException
        val isRetryable = when {
            subtitleException != null -> {
                isSubtitleNotReady(subtitleException) ||
                    (subtitleException.operation in setOf(
                        RequestType.Download,
                        RequestType.PollJob
                    ) &&
                    subtitleException.statusCode in setOf(408, 429, 502, 503, 504))
            }
            cause !is ConnectionInterruptedException -> throw cause
            else -> (cause as ConnectionInterruptedException).operation in setOf(
                RequestType.Download,
                RequestType.PollJob
            )
        }
        if (!isRetryable) throw cause
        errorHolder.element = cause
        if (attempts.element >= maxAttempts) break
        elapsed = remainingDelay(clock, startTime)
        val budgetRemaining = timeBudget - elapsed
        // Retry-After is given in seconds; clamped so the conversion to milliseconds cannot overflow.
        val retryAfterMs = subtitleException?.retryAfterSeconds?.let { seconds ->
            seconds.coerceAtLeast(0L).coerceAtMost(Long.MAX_VALUE / 1000) * 1000
        } ?: 0L
        // Attempt 1 waits 1000 ms, 2 waits 2000, 3 waits 4000 and 4 waits 8000; from attempt 5 on,
        // 16000 is capped to 15000. A Retry-After of 20 s gives 20000.
        val exponentialMs = 1000L * (1 shl minOf(attempts.element - 1, 4))
        val backoffMs = maxOf(retryAfterMs, Math.min(exponentialMs, 15000L))
        // A wait that would end at or past the budget is not started, and the loop gives up
        // instead.
        if (backoffMs >= budgetRemaining) break
        onRetry(attempts.element)
        onDelay(backoffMs)
    }
    return null
}
