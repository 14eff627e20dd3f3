/*
 * Handles Compose key events in one of two ways chosen by kind, and source and routes are cast to
 * different types in each. Kind 0 handles Up and Down: Up on key-down while enabled is false moves
 * focus to a NavTab's FocusRequester, and both keys are reported as handled. Any other kind acts
 * only on key-down while enabled, turning Up and Down into AppStrings.moveFocus calls and
 * returning their result.
 */
package app.media2

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

class KeyEventHandler(
    val enabled: Boolean,
    val source: Any?,
    val routes: Any?,
    val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(eventObject: Any?): Any? {
        when (kind) {
            0 -> {
                val nativeEvent = (eventObject as KeyEvent).nativeKeyEvent
                val normalizedCode = Key(nativeEvent.keyCode)
                val matchesFirstKey = normalizedCode == Key.DirectionUp
                // Up is reported handled for every event type and even while enabled is true; Down
                // is reported handled with no action, and only other keys return false.
                var handled = true
                if (matchesFirstKey) {
                    if (KeyEvent(nativeEvent).type == KeyEventType.KeyDown && !enabled) {
                        // Ordinals 3, 4, 5, 7, 8 and 9 send focus to Home and all others to
                        // RecentTabs, so ordinal 6 goes to RecentTabs. getValue throws if routes
                        // lacks the chosen tab.
                        val target = when ((source as NavTab).ordinal) {
                            3, 4, 5, 7, 8, 9 -> NavTab.Home
                            else -> NavTab.RecentTabs
                        }
                        ((routes as Map<Any?, Any?>).getValue(target) as FocusRequester).requestFocus()
                    }
                } else if (normalizedCode != Key.DirectionDown) {
                    handled = false
                }
                return handled
            }

            else -> {
                val nativeEvent = (eventObject as KeyEvent).nativeKeyEvent
                val focusTarget = routes as FocusManager
                val platformTarget = source as SoftwareKeyboardController
                // Key-up events, and any event while enabled is false, return false without
                // reading the key.
                return if (enabled && KeyEvent(nativeEvent).type == KeyEventType.KeyDown) {
                    val normalizedCode = Key(nativeEvent.keyCode)
                    if (normalizedCode == Key.DirectionUp) {
                        // Up passes 2 and Down passes 1, with the keyboard controller and focus
                        // manager; the call's result is returned.
                        AppStrings.moveFocus(
                            platformTarget,
                            focusTarget,
                            2,
                        )
                    } else if (normalizedCode == Key.DirectionDown) {
                        AppStrings.moveFocus(
                            platformTarget,
                            focusTarget,
                            1,
                        )
                    } else {
                        false
                    }
                } else {
                    java.lang.Boolean.FALSE
                }
            }
        }
    }
}
