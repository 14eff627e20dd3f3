/*
 * Releases focus from the requester and hides the software keyboard, either after the next frame
 * or after an 80 ms delay. When the keyboard controller is null, the keyboard is simply left
 * alone.
 */
package app.media2

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.delay

internal class ShutdownDelayTask(private val resource: FocusRequester, private val callback: SoftwareKeyboardController?) {
    suspend fun closeAfterFrame() {
        // Wait for the next frame
        withFrameNanos { }
        resource.freeFocus()
        callback?.hide()
    }

    suspend fun dismissAfterDelay() {
        delay(80L)
        resource.freeFocus()
        callback?.hide()
    }
}
