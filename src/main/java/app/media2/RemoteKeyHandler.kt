/*
 * Handles hardware key events for the media screen. On a KeyDown of F while enabled, it hides the
 * software keyboard if one was given, launches FlowTransform with loader and session on scope, and
 * reports the event consumed. Any other key, a KeyUp, or a disabled handler returns false.
 */
package app.media2

import android.view.KeyEvent
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import studio.FlowTransform
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

class RemoteKeyHandler(
    private val dismissible: SoftwareKeyboardController?,
    private val scope: CoroutineScope,
    private val session: FocusRequester,
    private val loader: LazyListState,
    private val enabled: Boolean
) : (ComposeKeyEvent) -> Boolean {
    override fun invoke(keyEvent: ComposeKeyEvent): Boolean {
        var event: KeyEvent = keyEvent.nativeKeyEvent
        var handled = false
        // Matching only KeyDown means one press launches once, not again on release.
        if (enabled && Key(event.keyCode) == Key.F && keyEvent.type == KeyEventType.KeyDown) {
            dismissible?.hide()
            if (enabled) {
                scope.launch(block = FlowTransform(loader, session, null, 7) as suspend CoroutineScope.() -> Unit)
            }
            handled = true
        }
        return handled
    }
}
