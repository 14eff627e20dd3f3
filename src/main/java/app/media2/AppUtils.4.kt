package app.media2

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import java.io.File
import java.io.IOException
import java.nio.channels.FileChannel
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.StandardOpenOption
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeoutOrNull

/** Runs [prepare] and then [block], checking before each step that the request is still current. */
suspend fun <T> runWhileCurrent(
    isCurrent: () -> Boolean,
    prepare: suspend () -> Unit,
    block: suspend () -> T,
): T {
    // Checked again after prepare, because the request can go stale while prepare suspends.
    coroutineContext.ensureActive()
    if (!isCurrent()) {
        throw StaleRequestException(2, false)
    }
    prepare()
    coroutineContext.ensureActive()
    if (!isCurrent()) {
        throw StaleRequestException(2, false)
    }
    return block()
}

/** 64-bit FNV-1a hash of the UTF-8 bytes, as a hex string. */
fun hashKey(value: String): String {
    var h = 0xcbf29ce484222325uL
    for (b in value.toByteArray(Charsets.UTF_8)) {
        // Masking keeps negative bytes from sign-extending; the multiply wraps modulo 2^64 as
        // FNV-1a requires.
        h = (h xor (b.toLong() and 0xffL).toULong()) * 0x100000001b3uL
    }
    // Leading zeros are dropped, so the key length can vary.
    return h.toString(16)
}

/**
 * The link itself is checked, so a dangling symlink named revoked still counts.
 */
fun isRevoked(root: File, owner: String): Boolean =
    Files.exists(File(File(root, owner), "revoked").toPath(), LinkOption.NOFOLLOW_LINKS)

@Throws(IOException::class)
fun forceFile(file: File) {
    // Flushes content and metadata; throws if the file cannot be opened.
    FileChannel.open(file.toPath(), StandardOpenOption.READ).use { it.force(true) }
}

/** Stores the new track selection; a different track drops results that belonged to the old one. */
fun <A, B> selectAudioTrack(
    screenState: SubtitleScreenState,
    selectedTrack: MutableState<AudioTrackSelection?>,
    trackResult: MutableState<A?>,
    subtitleState: MutableState<SubtitleState?>,
    subtitleMessage: MutableState<B?>,
    selection: AudioTrackSelection,
) {
    // The first selection clears nothing.
    if (selectedTrack.value != null) {
        val current = selectedTrack.value
        if (current?.fingerprint != selection.fingerprint) {
            trackResult.value = null
            // A running job keeps its finished state; only an idle finished result is cleared.
            if (screenState.pendingJob == null && subtitleState.value is FinishedSubtitleState) {
                subtitleState.value = null
                subtitleMessage.value = null
            }
        }
    }
    selectedTrack.value = selection
}

/** Loads every source in turn, then reports the collected items with duplicate keys removed. */
fun <E, T> collectDistinct(
    index: Int,
    load: (E, (Result<List<T>>) -> Unit) -> Unit,
    keyOf: (T) -> Any?,
    collected: ArrayList<T>,
    sources: List<E>,
    onDone: (Result<List<T>>) -> Unit,
) {
    // The first item with each key wins and the load order is kept.
    if (index >= sources.size) {
        val seen = HashSet<Any?>()
        val distinct = ArrayList<T>()
        for (item in collected) {
            if (seen.add(keyOf(item))) {
                distinct.add(item)
            }
        }
        onDone(Result.success(distinct))
        return
    }
    // Each source loads only after the previous one succeeds; a failure stops the chain and later
    // sources are never loaded.
    load(sources[index]) { result ->
        result.fold(
            onSuccess = { items ->
                collected.addAll(items)
                collectDistinct(index + 1, load, keyOf, collected, sources, onDone)
            },
            onFailure = { error -> onDone(Result.failure(error)) },
        )
    }
}

fun AudioExtractor.unsupportedSubtitleReason(selection: AudioTrackSelection?): String? =
    when {
        // Non-DASH sources never get a reason.
        !isDashManifest(this) -> null
        streamType == StreamType.Live ->
            "Live DASH streams are not supported for subtitles. Choose a finished video."
        selection?.entries == null ->
            "Wait for the audio tracks to load, then choose an audio track and try again."
        else -> null
    }

/**
 * Retries [block] on network failures and on HTTP 408, 429, 502, 503 and 504, waiting the longer of
 * the server's Retry-After and an exponential backoff.
 */
suspend fun <T> withHttpRetry(
    operation: String,
    onRetry: suspend (Int) -> Unit,
    sleep: suspend (Long) -> Unit,
    onRecovered: suspend () -> Unit,
    block: suspend () -> T,
): T {
    require(operation.isNotBlank())
    var attempt = 0
    while (true) {
        coroutineContext.ensureActive()
        try {
            val result = block()
            if (attempt > 0) {
                onRecovered()
            }
            return result
        } catch (e: CancellationException) {
            // Cancellation is never retried.
            throw e
        } catch (e: Exception) {
            if (e !is NetworkException) {
                if (e !is HttpStatusException) {
                    throw e
                }
                if (e.statusCode !in setOf(408, 429, 502, 503, 504)) {
                    throw e
                }
            }
            attempt++
            onRetry(attempt)
            // Retry-After is clamped to 1..300 s, so at most 300000 ms.
            val retryAfterMs = (e as? HttpStatusException)?.retryAfterSeconds?.let { it.coerceIn(1L, 300L) * 1000 }
            // Gives 2000, 4000, 8000, 16000, then 30000 ms; the shift is capped at 4 so it cannot
            // overflow.
            val backoffMs = (2000L shl min(attempt - 1, 4)).coerceAtMost(30_000L)
            sleep(max(retryAfterMs ?: 0L, backoffMs))
        }
    }
}

/** Retries [block] up to [maxAttempts] times within [timeoutMs]; fails with the last error when time or attempts run out. */
suspend fun <T> retryWithTimeout(
    operation: String,
    onRetry: suspend (Int) -> Unit,
    onRecovered: suspend () -> Unit,
    timeoutMs: Long = 90_000L,
    maxAttempts: Int = 8,
    clock: () -> Long = { SystemClock.elapsedRealtime() },
    sleep: suspend (Long) -> Unit = { delay(it) },
    block: suspend () -> T,
): T {
    require(operation.isNotBlank() && timeoutMs > 0L && maxAttempts in 1..32)
    val startedAt = clock()
    var attempts = 0
    var lastError: Exception? = null
    val outcome = withTimeoutOrNull(timeoutMs) {
        while (attempts < maxAttempts) {
            attempts++
            try {
                val value = block()
                if (attempts > 1) {
                    onRecovered()
                }
                // Wrapping the value keeps a null result from looking like a timeout.
                return@withTimeoutOrNull RetryOutcome(value)
            } catch (e: CancellationException) {
                // The timeout's own cancellation lands here too, so it ends the loop instead of
                // being retried.
                throw e
            } catch (e: Exception) {
                lastError = e
                if (attempts >= maxAttempts) {
                    break
                }
                onRetry(attempts)
                val backoffMs = (2000L shl min(attempts - 1, 4)).coerceAtMost(30_000L)
                // The wait never passes the deadline; near the end it shrinks to zero.
                sleep(min(backoffMs, (timeoutMs - elapsedSince(clock, startedAt)).coerceAtLeast(0L)))
            }
        }
        null
    }
    // Outer cancellation is rethrown here rather than reported as a retry timeout.
    coroutineContext.ensureActive()
    if (outcome == null) {
        // This is also reached when all attempts fail before the time runs out.
        throw RetryTimeoutException(attempts, elapsedSince(clock, startedAt), lastError)
    }
    return outcome.value
}

fun elapsedSince(clock: () -> Long, start: Long): Long {
    val elapsed = clock() - start
    // A clock that goes backwards counts as no time elapsed.
    if (elapsed < 0L) {
        return 0L
    }
    return elapsed
}

/** Retries [block] while audio uploads fail, as long as [budgetMs] has not been used up. */
suspend fun <T> retryAudioUpload(
    onRetry: suspend (Int) -> Unit,
    sleep: suspend (Long) -> Unit,
    clock: () -> Long,
    budgetMs: Long,
    block: suspend () -> T,
): T {
    val startedAt = clock()
    var attempt = 0
    while (true) {
        coroutineContext.ensureActive()
        try {
            return block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: NetworkException) {
            // Only upload-stage network errors are retried; the budget is the only limit on
            // attempts.
            if (e.stage != RequestStage.UploadAudio) {
                throw e
            }
            val remainingMs = budgetMs - elapsedSince(clock, startedAt)
            if (remainingMs <= 0L) {
                throw e
            }
            attempt++
            onRetry(attempt)
            val backoffMs = 2000L shl min(attempt - 1, 4)
            // Same backoff steps as the other retries, but never longer than the time left.
            sleep(min(remainingMs, if (backoffMs > 30_000L) 30_000L else backoffMs))
        }
    }
}
