package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeout

object IconRenderer {
    suspend fun <T> withTimeoutRetry(
        key: String,
        policy: ChannelRetryPolicy,
        clock: () -> Long,
        wait: suspend (Long) -> Unit,
        onProgress: suspend (ChannelRecoveryInfo) -> Unit,
        cleanup: () -> Unit,
        block: suspend () -> T,
    ): T {

        val startedAt = clock()
        var attempts = 0
        var lastError: IOException? = null
        while (true) {
            currentCoroutineContext().ensureActive()
            // Checked before each attempt; the failure reports the last error's status code and
            // falls back to a timeout error when no attempt has failed yet.
            if (remainingMillis(clock, startedAt) >= policy.timeoutMs) {
                val elapsedMs = remainingMillis(clock, startedAt)
                val info = ChannelRecoveryInfo(
                    retrying = false,
                    attempt = attempts,
                    elapsedMs = elapsedMs,
                    statusCode = (lastError as? ChannelHttpException)?.statusCode,
                    key = key,
                )
                onProgress(info)
                val error = lastError ?: SocketTimeoutException("The channel provider request timed out.")
                throw ChannelUnavailableException(info, error)
            }

            val attempt = attempts + 1
            val remainingMs = policy.timeoutMs - remainingMillis(clock, startedAt)
            val error: IOException = try {
                val result = withTimeout(remainingMs) { block() }
                if (remainingMillis(clock, startedAt) <= policy.timeoutMs) {
                    // Recovery is reported only when an earlier attempt failed.
                    if (attempt > 1) {
                        onProgress(
                            ChannelRecoveryInfo(
                                retrying = false,
                                attempt = attempt,
                                elapsedMs = remainingMillis(clock, startedAt),
                                key = key,
                            )
                        )
                    }
                    return result
                }
                // This lands in the IOException catch below, so a result that arrives past the
                // budget gets cleanup and the transient check like any failure.
                throw SocketTimeoutException("The channel provider request timed out.")
            } catch (timeout: TimeoutCancellationException) {
                // TimeoutCancellationException extends CancellationException, so this catch must
                // stay first; only this call's own withTimeout expiry becomes a retryable timeout.
                cleanup()
                // If the caller's coroutine was cancelled meanwhile, this rethrows that
                // cancellation instead of retrying.
                currentCoroutineContext().ensureActive()
                SocketTimeoutException("The channel provider request timed out.")
            } catch (cancelled: CancellationException) {
                cleanup()
                throw cancelled
            } catch (failure: IOException) {
                cleanup()
                currentCoroutineContext().ensureActive()
                // Non-transient failures propagate unwrapped and are never retried.
                if (!isTransientChannelLoadError(failure)) throw failure
                failure
            }

            val statusCode = (error as? ChannelHttpException)?.statusCode
            // Exponential backoff, doubled once per earlier attempt and capped at the policy maximum.
            var backoffMs = policy.initialBackoffMs
            repeat((attempt - 1).coerceIn(0, 31)) {
                // Comparing against half the cap before doubling keeps backoffMs from exceeding
                // maxBackoffMs or overflowing. With initial 500 and max 8000, attempt 4 waits 4000
                // and attempt 6 waits 8000.
                backoffMs = if (backoffMs > policy.maxBackoffMs / 2) policy.maxBackoffMs else backoffMs * 2
            }
            // A server retry-after hint wins when it is longer than the computed backoff.
            val delayMs = maxOf(backoffMs, (error as? ChannelHttpException)?.retryAfterMs ?: 0L)
            val info = ChannelRecoveryInfo(
                retrying = true,
                attempt = attempt,
                elapsedMs = remainingMillis(clock, startedAt),
                delayMs = delayMs,
                statusCode = statusCode,
                key = key,
            )
            // Gives up when attempts are used up or the delay would consume the remaining budget,
            // reporting the final state as not retrying.
            if (attempt >= policy.maxAttempts || delayMs >= policy.timeoutMs - remainingMillis(clock, startedAt)) {
                onProgress(info.copy(retrying = false))
                throw ChannelUnavailableException(info.copy(retrying = false), error)
            }
            onProgress(info)
            wait(delayMs)
            // attempts advances only after a retry has been scheduled and waited out.
            attempts = attempt
            lastError = error
        }
    }

    @Composable
    fun ShowLoadingOverlay(
        message: String,
        color: Color,
        modifier: Modifier = Modifier,
        shadowColor: Color = Color.Transparent,
        onClick: () -> Unit,
    ): Unit {

        RoundedActionButton(
            onClick = onClick,
            modifier = modifier.fillMaxWidth(),
            shape = RoundedCornerShape(ButtonCornerRadius),
            containerColor = color,
            borderColor = if (color != Color.White) Color(0xFF414143) else Color.White,
            borderWidth = 1.dp,
            shadowColor = shadowColor,
        ) {
            // Black text on a white button, white on any other colour.
            Text(text = message, color = if (color == Color.White) Color.Black else Color.White)
        }
    }

    // Milliseconds elapsed since startedAt, never negative.
    fun remainingMillis(clock: () -> Long, startedAt: Long): Long = (clock() - startedAt).coerceAtLeast(0L)

    @Composable
    fun SignInStatus(signInMessage: String?): Unit {

        Box(
            modifier = Modifier.padding(vertical = 260.dp).widthIn(max = 494.dp),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                CircularProgressIndicator(modifier = Modifier.size(34.dp), color = Color.White, strokeWidth = 3.dp)
                Text(
                    text = localizedText(signInMessage ?: "Preparing secure sign-in…"),
                    modifier = Modifier.widthIn(max = 360.dp),
                    color = Color.White.copy(alpha = 0.72f),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
