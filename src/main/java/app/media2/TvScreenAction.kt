/*
 * Implements four one-argument callbacks in one class, chosen by kind. Kinds 0 and 1 store the
 * string they receive in the shared state. Kind 2 handles key events. Any other kind stores
 * whether the received FocusState has focus. The state must already hold what the chosen kind
 * expects; kind 2 needs a FocusRequester there.
 */
package app.media2

import androidx.compose.ui.focus.FocusState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

class TvScreenAction(
    private val stateHolder: MutableState<Any?>,
    private val kind: Int
) : (Any?) -> Any? {
    override fun invoke(obj: Any?): Any? {
        when (this.kind) {
            0 -> {
                val text = obj as String
                stateHolder.value = text
                return Unit
            }
            1 -> {
                val storageId = obj as String
                stateHolder.value = storageId
                return Unit
            }
            2 -> {
                // The Compose key is rebuilt from the platform key code so that it can be compared
                // with Key.DirectionDown and Key.DirectionUp.
                val event = (obj as KeyEvent).nativeKeyEvent
                val key = Key(event.keyCode)
                // Only the two matched keys report true. Down acts only on its key-down event, but
                // it is consumed either way.
                var handled = true
                if (key == Key.DirectionDown) {
                    if (KeyEvent(event).type == KeyEventType.KeyDown) {
                        (stateHolder.value as FocusRequester).requestFocus()
                    }
                } else if (key != Key.DirectionUp) {
                    handled = false
                }
                return handled
            }
            else -> {
                // Every kind other than 0, 1 and 2 ends up here, so the argument must be a
                // FocusState.
                val focusState = obj as FocusState
                stateHolder.value = focusState.hasFocus
                return Unit
            }
        }
    }
}
