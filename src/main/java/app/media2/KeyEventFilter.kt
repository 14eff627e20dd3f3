/*
 * Key handler that, when enabled, claims the four arrow keys and reports left or right presses to
 * a callback.
 */
package app.media2

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.KeyEvent

class KeyEventFilter(val onKeyPressed: (Boolean) -> Unit, val enabled: Boolean) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        val nativeEvent = event.nativeKeyEvent
        if (!enabled) return false
        val key = Key(nativeEvent.keyCode)
        val transport = key == Key.DirectionLeft || key == Key.DirectionRight || key == Key.DirectionUp || key == Key.DirectionDown
        // Only key-down fires the callback, with true for right; key-up and up/down are still
        // claimed by the return.
        if ((key == Key.DirectionLeft || key == Key.DirectionRight) && KeyEvent(nativeEvent).type == KeyEventType.KeyDown) {
            onKeyPressed(Key(nativeEvent.keyCode) == Key.DirectionRight)
        }
        return transport
    }
}
