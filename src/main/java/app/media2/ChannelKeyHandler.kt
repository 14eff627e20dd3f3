/*
 * Filters raw key events for one action. When enabled, it looks up the key code in keyMap and
 * claims the event only if the bound command's action equals keyAction. It then passes that
 * command to callback once per physical press.
 */
package app.media2

import androidx.compose.ui.input.key.KeyEvent

internal class ChannelKeyHandler(
    private val enabled: Boolean,
    private val keyMap: KeyMap,
    private val keyAction: KeyAction,
    private val callback: (KeyCommand) -> Unit
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        val event = keyEvent.nativeKeyEvent
        if (!enabled) return false

        val keyCode = event.keyCode
        val action = event.action
        val repeats = event.repeatCount
        // Action codes 0 and 1 are the platform's down and up actions. A held modifier, a canceled
        // event or any other action leaves the event unconsumed.
        val handledAction = !event.isAltPressed && !event.isCtrlPressed && !event.isMetaPressed && !event.isShiftPressed && !event.isCanceled && action in listOf(0, 1)
        val result = if (!handledAction) KeyHandling() else {
            // Only commands bound to this handler's action are consumed.
            val match = keyMap.commandFor(keyCode)?.takeIf { it.action == keyAction }
            if (match == null) KeyHandling() else {
                // Matching down and up events are both consumed. The command is emitted only on
                // the first down with repeatCount 0, so auto-repeats and the release return true
                // without calling callback.
                val firstDown = if (action == 0 && repeats == 0) match else null
                KeyHandling(true, firstDown)
            }
        }
        result.command?.let { callback(it) }
        return result.consume
    }
}
