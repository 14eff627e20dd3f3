@file:Suppress("ILLEGAL_RESTRICTED_SUSPENDING_FUNCTION_CALL")

package app.clicks

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.changedToDown
import androidx.compose.ui.input.pointer.isSecondaryPressed
import app.dispatch2.TimeUtils
import kotlin.coroutines.Continuation

/**
 * Two pointer-event blocks PointerHandler hands to the pointer scope, [kind] picks one; [callback]
 * gets what the block reads.
 */
class OnItemClick(
    private val callback: (Any?) -> Any?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int,
) : suspend (AwaitPointerEventScope) -> Unit {

    override suspend fun invoke(scope: AwaitPointerEventScope) {
        when (kind) {
            0 -> {
                // Reading: foundation 1.9.4's context menu gesture (onRightClickDown, one gesture of
                // awaitEachGesture): the first event whose secondary button is pressed with every
                // change going down is consumed and its first position handed on (PointerHandler
                // kind 0: ReceiverFunction kind 0 reads it as a TimeUtils).
                var event = scope.awaitPointerEvent()
                while (!(event.buttons.isSecondaryPressed && event.changes.all { it.changedToDown() })) {
                    event = scope.awaitPointerEvent()
                }
                event.changes.forEach { it.consume() }
                callback(TimeUtils(event.changes.first().position.packedValue))
            }
            else -> {
                // Reading: PointerHandler kind 4 runs this once in awaitPointerEventScope, so it
                // hands every pointer event to the callback until the scope ends.
                while (true) callback(scope.awaitPointerEvent())
            }
        }
    }
}
