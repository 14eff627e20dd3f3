package app.media2

import androidx.compose.runtime.withFrameNanos

internal class DispatchCoroutine {
    // Suspends until the next frame.
    suspend operator fun invoke() {
        // Needs a frame clock in the coroutine context; the frame time is ignored.
        withFrameNanos { }
    }
}
