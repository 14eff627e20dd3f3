/*
 * Handles key events: centre and Enter are consumed while suppressState is off, arrow keys move
 * focus, and Back triggers onSelect. pendingState records a centre or Enter key-down so that only
 * a full press, down then up, sets suppressState; after that those keys fall through until an
 * arrow key-down clears the flag. Arrow and Back handling is skipped while the soft keyboard is
 * visible, and such events return false.
 */
package app.media2

import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.core.view.ViewCompat
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.KeyEvent

class KeyEventHandler4(
    val view: View,
    val label: String,
    val keyActions: FocusRequester,
    val navigator: FocusManager,
    val onSelect: Function0<Unit>,
    val suppressState: MutableState<Boolean>,
    val pendingState: MutableState<Boolean>,
) : Function1<KeyEvent, Boolean> {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        val event = keyEvent.nativeKeyEvent
        if (!suppressState.value) {
            val logicalKey = Key(event.keyCode)
            if (logicalKey == Key.DirectionCenter ||
                logicalKey == Key.Enter
            ) {
                
                val eventType = KeyEvent(event).type
                if (eventType == KeyEventType.KeyDown) {
                    pendingState.value = true
                } else if (KeyEvent(event).type == KeyEventType.KeyUp) {
                    // Example: Enter down sets pending; Enter up then sets suppress and clears
                    // pending; the next Enter down skips this block and, being neither an arrow
                    // nor Back, returns false.
                    if (pendingState.value) {
                        suppressState.value = true
                    }
                    pendingState.value = false
                }
                return true
            }
        }
        // insets type 8 is the soft keyboard
        val overlayFocused =
            ViewCompat.getRootWindowInsets(view)
                ?.isVisible(8) == true
        val navKey =
            Key(event.keyCode).let {
                when {
                    it == Key.DirectionLeft -> {
                        FocusDirection.Left
                    }

                    it == Key.DirectionRight -> {
                        FocusDirection.Right
                    }

                    it == Key.DirectionUp -> {
                        FocusDirection.Up
                    }

                    it == Key.DirectionDown -> {
                        FocusDirection.Down
                    }

                    else -> {
                        null
                    }
                }
            }
        if (!overlayFocused && navKey != null) {
            if (KeyEvent(event).type == KeyEventType.KeyDown) {
                suppressState.value = false
                // Right goes to keyActions only when label is non-empty; other arrows, or Right
                // with an empty label, move focus in that direction through the focus manager.
                if (Key(event.keyCode) == Key.DirectionRight &&
                    label.length > 0
                ) {
                    keyActions.requestFocus()
                } else {
                    navigator.moveFocus(navKey)
                }
            }
            // Both the down and up events of an arrow are consumed, though only key-down acts.
            return true
        }
        if (Key(event.keyCode) == Key.Back &&
            !overlayFocused
        ) {
            // Back acts on key-up alone, while its key-down is still consumed so nothing else
            // handles it.
            if (KeyEvent(event).type == KeyEventType.KeyUp) {
                onSelect()
            }
            return true
        }
        return false
    }
}
