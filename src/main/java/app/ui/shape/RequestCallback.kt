/*
 * Serves as an OkHttp Callback and as a slot object whose five untyped fields each method casts to
 * its own types, so one instance must stay in one role. The shape constructor readies it for
 * getCachedOutline. scheduleTimeout and cancelTimeout expect a LinkedHashMap in timeouts, a lock
 * in continuation and a HolderWrapper around a Handler in onResult. The HTTP callbacks expect a
 * continuation in onResult, the client in info, request info in continuation, a CachedLabel in
 * timeouts and a System.nanoTime start in timeoutRef.
 */
package app.ui.shape

import android.os.Handler
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import app.media2.Answer2
import app.media2.CachedLabel
import app.media2.DeferredAction
import app.media2.LiveRequestInfo
import app.media2.LiveSubtitleClient
import app.media2.ProviderException
import app.media2.RequestDiagnostic
import app.media2.SubtitleSizeException
import app.media2.SyncUtils
import app.track.HolderWrapper
import androidx.work.impl.StartStopToken
import java.io.IOException
import java.util.LinkedHashMap
import java.util.regex.Pattern
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Shared holder that caches a shape's outline, tracks delayed runnables per token
 * and completes a continuation from an HTTP call, depending on how it is filled.
 */
@Suppress("UNCHECKED_CAST")
class RequestCallback() : Callback {
    @JvmField var timeouts: Any? = null
    @JvmField var onResult: Any? = null
    @JvmField var timeoutRef: Long = 0L
    @JvmField var info: Any? = null
    @JvmField var continuation: Any? = null

    /**
     * Leaves timeouts null, so the first getCachedOutline always builds an outline, even for
     * matching inputs.
     */
    constructor(shape: Shape, size: Size, layoutDirection: LayoutDirection, density: Density) : this() {
        onResult = shape
        timeoutRef = size.packedValue
        info = layoutDirection
        continuation = density
    }

    /**
     * The map removal runs under the lock shared with scheduleTimeout and the Handler call runs
     * outside it; an unknown token yields null, so nothing is removed.
     */
    fun cancelTimeout(token: StartStopToken) {
        val runnable = synchronized(continuation!!) {
            (timeouts as LinkedHashMap<StartStopToken, Runnable>).remove(token)
        }
        if (runnable != null) {
            ((onResult as HolderWrapper).target as Handler).removeCallbacks(runnable)
        }
    }

    fun scheduleTimeout(cancel: StartStopToken) {
        val runnable: Runnable = io.sentry.android.core.w(29, this, cancel)
        synchronized(continuation!!) {
            (timeouts as LinkedHashMap<StartStopToken, Runnable>)[cancel] = runnable
        }
        // timeoutRef serves as the postDelayed delay in milliseconds.
        val handler = onResult as HolderWrapper
        (handler.target as Handler).postDelayed(runnable, timeoutRef)
    }

    /**
     * Rebuilds only when nothing is cached or the shape, packed size, direction or density
     * differs: going from 100x50 to 120x50 changes packedValue and builds a new Outline, while
     * repeating the same inputs returns the stored one.
     */
    fun getCachedOutline(shape: Shape, size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        if (timeouts == null || shape != onResult || size.packedValue != timeoutRef ||
            layoutDirection != info || density != continuation
        ) {
            onResult = shape
            timeoutRef = size.packedValue
            info = layoutDirection
            continuation = density
            timeouts = shape.createOutline(size, layoutDirection, density)
        }
        return timeouts as Outline
    }

    /**
     * Records a diagnostic with no status or request id and the elapsed milliseconds, clamped at
     * zero, then fails the continuation only if it is still active.
     */
    override fun onFailure(call: Call, e: IOException) {
        (info as LiveSubtitleClient).requestLog[(continuation as LiveRequestInfo).endpoint] =
            RequestDiagnostic(null, null, (System.nanoTime() - timeoutRef).let { if (it < 0L) 0L else it / 1_000_000L }, false)
        val k = onResult as CancellableContinuation<Answer2>
        if (k.isActive) {
            k.resumeWith(Result.failure(e))
        }
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            val trackers = timeouts as CachedLabel
            val subtitleService = info as LiveSubtitleClient
            val token = continuation as LiveRequestInfo
            val k = onResult as CancellableContinuation<Answer2>
            val start = timeoutRef
            response.use {
                // setOf keeps header order and folds duplicates, so X-Request-ID is tested first;
                // a null header stays in the set but the filter below skips it.
                val requestIdHeaders = setOf(
                    response.header("X-Request-ID"),
                    response.header("X-Correlation-ID"),
                    response.header("Traceparent"),
                )
                // Only values of 16 to 64 hex digits or dashes qualify: a 36-character UUID
                // matches, while a 10-character value does not.
                val requestId = requestIdHeaders.firstOrNull {
                    it != null && Pattern.compile("[A-Fa-f0-9-]{16,64}").matcher(it).matches()
                }
                // Logged before the body is read so the status is on record even if reading fails;
                // elapsed time is clamped at zero and truncated, so 2_500_000 ns gives 2 ms.
                subtitleService.requestLog[token.endpoint] = RequestDiagnostic(
                    response.code, requestId,
                    (System.nanoTime() - start).let { if (it < 0L) 0L else it / 1_000_000L }, false,
                )
                val requestId2 = trackers.value
                val text = try {
                    SyncUtils.readResponseBody(
                        response.body,
                        DeferredAction(2, k),
                    )
                } catch (e: SubtitleSizeException) {
                    // An oversized body cancels the call, logs the diagnostic with true and throws
                    // LIVE_RESPONSE_TOO_LARGE, which the outer catch turns into a failed
                    // continuation.
                    call.cancel()
                    subtitleService.requestLog[token.endpoint] = RequestDiagnostic(
                        response.code, requestId, (System.nanoTime() - start).let { if (it < 0L) 0L else it / 1_000_000L }, true,
                    )
                    val parsed = LiveSubtitleClient.parseErrorResponse(response.code, "", requestId2, token, requestId)
                    throw ProviderException(
                        response.code, "LIVE_RESPONSE_TOO_LARGE", false,
                        parsed.retryDelay, parsed.safeMessage, token.requestId, requestId,
                    )
                }
                // Logged again so the elapsed time now includes reading the body.
                subtitleService.requestLog[token.endpoint] = RequestDiagnostic(
                    response.code, requestId, (System.nanoTime() - start).let { if (it < 0L) 0L else it / 1_000_000L }, false,
                )
                if (!response.isSuccessful) {
                    // The parsed error is thrown, not returned, and reaches the continuation as a
                    // failure through the catch below.
                    throw LiveSubtitleClient.parseErrorResponse(response.code, text, requestId2, token, requestId)
                }
                if (k.isActive) {
                    k.resumeWith(Result.success(Answer2(text, response.code, requestId2, requestId)))
                }
            }
        } catch (th2: Throwable) {
            // Any throwable from the block, including casts, body reading and parsed errors, fails
            // the continuation if it is still active; response.use has already closed the
            // response.
            val k = onResult as CancellableContinuation<Answer2>
            if (k.isActive) {
                k.resumeWith(Result.failure(th2))
            }
        }
    }
}
