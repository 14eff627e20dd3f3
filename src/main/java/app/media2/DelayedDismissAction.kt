package app.media2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.runtime.ExperimentalComposeApi
import androidx.compose.runtime.monotonicFrameClock
import kotlin.coroutines.coroutineContext

class DelayedDismissAction(
    @JvmField val dismissTarget: FocusRequester,
    @JvmField val callHandle: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        when (callHandle) {
            // Handles 0–4 and 6 wait 120 ms before dismissing; unlisted handles wait 150 ms.
            0, 1, 2, 3, 4, 6 -> delay(120L)
            // Variant 5 waits for the next frame instead of a fixed delay
            5 -> @OptIn(ExperimentalComposeApi::class) coroutineContext.monotonicFrameClock.withFrameNanos { }
            else -> delay(150L)
        }

        // Only the dismiss is guarded, so a cancellation during the wait still propagates, while a
        // dismiss failure is passed to Result.failure and not rethrown.
        try {
            dismissTarget.requestFocus()
        } catch (e: Throwable) {
            Result.failure<Unit>(e)
        }
    }
}
