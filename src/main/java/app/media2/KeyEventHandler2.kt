/*
 * Reads the platform event behind each Compose key event, tests its type and key code against the
 * rule [kind] selects, and runs [action] on a match.
 */
package app.media2

import android.view.KeyEvent
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

// Key handler shared by several key callbacks: [kind] picks the key and the event
// type that run [action]; the result tells whether the event was consumed.
class KeyEventHandler2(
    val action: (() -> Unit)?,
    val kind: Int,
) : (androidx.compose.ui.input.key.KeyEvent) -> Boolean {
    override fun invoke(p1: androidx.compose.ui.input.key.KeyEvent): Boolean {
        val event: KeyEvent = p1.nativeKeyEvent
        return when (kind) {
            // Kinds 0 and 4 act on a Left press, and kinds 1 and 2 on an Up press; for any other
            // event type the && stops before the key is checked, so nothing runs.
            0 -> androidx.compose.ui.input.key.KeyEvent(event).type == KeyEventType.KeyDown &&
                    (Key(event.keyCode) == Key.DirectionLeft).also { hit -> if (hit) action!!.invoke() }
            1 -> androidx.compose.ui.input.key.KeyEvent(event).type == KeyEventType.KeyDown &&
                    (Key(event.keyCode) == Key.DirectionUp).also { hit -> if (hit) action!!.invoke() }
            2 -> androidx.compose.ui.input.key.KeyEvent(event).type == KeyEventType.KeyDown &&
                    (Key(event.keyCode) == Key.DirectionUp).also { hit -> if (hit) action!!.invoke() }
            // Here a null [action] makes the result false, so a Left press with no action is left
            // for other handlers.
            3 -> (androidx.compose.ui.input.key.KeyEvent(event).type == KeyEventType.KeyDown &&
                    Key(event.keyCode) == Key.DirectionLeft &&
                    action != null).also { hit -> if (hit) action?.invoke() }
            4 -> androidx.compose.ui.input.key.KeyEvent(event).type == KeyEventType.KeyDown &&
                    (Key(event.keyCode) == Key.DirectionLeft).also { hit -> if (hit) action!!.invoke() }
            // Escape is consumed on both press and release, but [action] runs only on release, so
            // the press isn't passed on first.
            5 -> (Key(event.keyCode) == Key.Escape).also { hit ->
                    if (hit && androidx.compose.ui.input.key.KeyEvent(event).type == KeyEventType.KeyUp) action!!.invoke()
                }
            else -> (androidx.compose.ui.input.key.KeyEvent(event).type == KeyEventType.KeyDown &&
                    Key(event.keyCode) == Key.DirectionLeft &&
                    action != null).also { hit -> if (hit) action?.invoke() }
        }
    }
}
