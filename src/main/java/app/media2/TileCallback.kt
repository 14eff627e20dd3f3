/*
 * One callback class covers three tile roles chosen by kind. Kinds 0 and 1 set an accessibility
 * description, numbered from one, using either a string payload or a channel name. Any other kind
 * handles keys: only the first tile, on a key-down of the up direction key, invokes the payload
 * function and reports the event as consumed.
 */
package app.media2

import android.view.KeyEvent
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

class TileCallback(
    val index: Int,
    val payload: Any,
    val kind: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            (p1 as SemanticsPropertyReceiver).contentDescription = "Tile ${index + 1}: " + (payload as String)
            Unit
        }

        1 -> {
            (p1 as SemanticsPropertyReceiver).contentDescription = "Tile ${index + 1}: " + (payload as RayChannel).name
            Unit
        }

        // Key handler: runs the action only on the first tile for the matching key event
        else -> {
            val event: KeyEvent = (p1 as ComposeKeyEvent).nativeKeyEvent
            if (
                index == 0 &&
                ComposeKeyEvent(event).type == KeyEventType.KeyDown &&
                Key(event.keyCode) == Key.DirectionUp
            ) {

                (payload as Function0<*>).invoke()
                true
            } else {
                // Returning false leaves the event to other handlers.
                false
            }
        }
    }
}
