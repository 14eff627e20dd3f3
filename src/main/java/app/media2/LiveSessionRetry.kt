package app.media2

import kotlin.coroutines.Continuation
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** The client loadLiveSubtitles creates the live session with. */
typealias SubtitleApi = LiveSubtitleClient

/**
 * SessionCreateWorker as the retry loop runs it: one attempt (numbered from 1) of creating the
 * live session (kind 0) with the same client request id and body.
 */
@Suppress("UNUSED_PARAMETER")
fun SessionCreateWorker(
    client: SubtitleApi,
    key: String,
    payload: ByteArray,
    completion: Continuation<Any?>?,
): suspend (Int) -> Any? = { attempt -> SessionCreateWorker(0, attempt, key, client, payload).run() }

/**
 * How long to wait before the next attempt, chosen by kind, or -1 to stop. Kind 6, the live
 * session's creation: at most [maxRetries] retries, waiting what the service asked (Retry-After)
 * or else 1 s, then 2 s, ..., never more than 30 s. [delays], when given, are the waits to use in
 * order instead.
 */
class RetryPolicy(
    private val maxRetries: Int,
    private val delays: LongArray?,
    private val kind: Int,
) : (Int, Throwable) -> Long {
    override fun invoke(attempt: Int, error: Throwable): Long = when (kind) {
        6 -> when {
            attempt > maxRetries -> -1L
            error is ProviderException && error.retryDelay >= 0L -> error.retryDelay.coerceAtMost(MAX_DELAY_MS)
            delays != null -> delays.getOrElse(attempt - 1) { delays.lastOrNull() ?: 0L }
            else -> (1_000L shl (attempt - 1).coerceIn(0, 5)).coerceAtMost(MAX_DELAY_MS)
        }
        else -> throw IllegalArgumentException("RetryPolicy kind $kind")
    }

    private companion object {
        const val MAX_DELAY_MS = 30_000L
    }
}

/** The same loop under the name OwnerSuspendContinuation's caller gives it. */
suspend fun AudioDecoder.Companion.invokeWithRetry(
    filter: (Throwable, Int) -> Boolean,
    policy: (Int, Throwable) -> Long,
    block: suspend (Int) -> Any?,
): Any? = RetryRunner.invokeWithRetry(filter, policy, block)

/**
 * Runs [block] (given the attempt number, from 1) until it returns; a failure that [filter]
 * accepts is tried again after the wait [policy] gives, any other failure (or -1 from the
 * policy) is thrown. The first commit's loadLiveSubtitles calls it as RetryRunner.invokeWithRetry.
 */
internal suspend fun RetryRunner.Companion.invokeWithRetry(
    filter: (Throwable, Int) -> Boolean,
    policy: (Int, Throwable) -> Long,
    block: suspend (Int) -> Any?,
): Any? {
    var attempt = 1
    while (true) {
        try {
            return block(attempt)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (!filter(e, attempt)) throw e
            val wait = policy(attempt, e)
            if (wait < 0L) throw e
            delay(wait)
            attempt += 1
        }
    }
}

/**
 * What RetryRunner's kinds run their block and its fallback step through: kinds 0 and 1 call
 * ensureActive (with false or true), kind 2 retry (with false and 0). These two calls are all that
 * any file shows of it, and no file makes one, as nothing creates a RetryRunner.
 */
internal interface PlaybackCoordinator {
    suspend fun ensureActive(flag: Boolean, block: suspend CoroutineScope.() -> Unit, fallback: suspend (CoroutineScope) -> Unit)

    suspend fun retry(block: suspend CoroutineScope.() -> Unit, fallback: suspend (CoroutineScope) -> Unit, flag: Boolean, delayMs: Long)
}

/** RetryRunner's fallback block as it hands it to the coordinator, with the coordinator and its kind. */
internal class FallbackStep(
    private val fallback: suspend CoroutineScope.() -> Unit,
    @Suppress("unused") private val coordinator: PlaybackCoordinator,
    @Suppress("unused") private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fallback(scope)
}
