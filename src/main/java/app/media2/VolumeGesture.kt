/*
 * Handles key events for a popup and returns true when a key is consumed or false to let it pass
 * on. The four untyped fields change meaning with the mode. In mode 0 they are a keyboard
 * controller, a visibility flag and two focus targets. In any other mode they are the current
 * text, a text-change callback and two plain callbacks.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.SoftwareKeyboardController

// Mode 0 closes the popup on dismiss keys; any other mode edits the text it holds.
class VolumeGesture(
    val dismissCallback: Any?,
    val target: Any?,
    val primaryController: Any?,
    val secondaryController: Any?,
    val mode: Int,
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                val ke = (p1 as KeyEvent).nativeKeyEvent
                // Only key-down events are handled
                if (KeyEvent(ke).type != KeyEventType.KeyDown) return false
                val key = Key(ke.keyCode)
                // Only Back, Escape and Enter close the popup; any other key-down is
                // left unhandled.
                if (!(key == Key.Back || key == Key.Escape || key == Key.Enter)) {
                    return false
                }
                (target as MutableState<Boolean>).value = false
                val keyboard = dismissCallback as SoftwareKeyboardController?
                if (keyboard != null) {
                    keyboard.hide()
                }
                // Enter sends focus to primaryController; the other two dismiss keys send
                // it to secondaryController.
                if (Key(ke.keyCode) == Key.Enter) {
                    val focus = primaryController as FocusRequester
                    // runCatching swallows a failure to move focus, so the popup still closes when
                    // the target cannot take focus.
                    runCatching { focus.requestFocus() }
                } else {
                    val focus = secondaryController as FocusRequester
                    runCatching { focus.requestFocus() }
                }
                return true
            }
            else -> {
                val ke = (p1 as KeyEvent).nativeKeyEvent
                val onChange = target as (Any?) -> Any?
                val text = dismissCallback as String
                if (KeyEvent(ke).type != KeyEventType.KeyDown) return false
                val keyCode = ke.keyCode
                // These are Android key codes: Back (4) runs the secondary callback, Enter and
                // numpad Enter (66, 160) run the primary one, Delete (67) trims the text, and the
                // D-pad arrows and center (19 to 23) are consumed with no effect.
                return when (keyCode) {
                    4 -> {
                        (secondaryController as () -> Any?).invoke()
                        true
                    }
                    160, 66 -> {
                        (primaryController as () -> Any?).invoke()
                        true
                    }
                    67 -> {
                        // On empty text Delete changes nothing but is still consumed.
                        if (text.isNotEmpty()) onChange(text.dropLast(1))
                        true
                    }
                    19, 20, 21, 22, 23 -> true
                    else -> {
                        val codePoint = ke.unicodeChar
                        // Any other key appends its printable character, built with toChars so
                        // that supplementary code points work; for text "ab" and the key c,
                        // onChange gets "abc". Keys with no printable character return false.
                        if (codePoint > 0 && !Character.isISOControl(codePoint)) {
                            onChange(text + String(Character.toChars(codePoint)))
                            true
                        } else false
                    }
                }
            }
        }
    }
}
