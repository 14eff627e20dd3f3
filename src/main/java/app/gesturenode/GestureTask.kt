@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "ILLEGAL_RESTRICTED_SUSPENDING_FUNCTION_CALL")

package app.gesturenode

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.isDeepPress
import androidx.compose.foundation.text.handwriting.StylusHandwritingNode
import androidx.compose.ui.focus.requestFocus
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerType
import app.media2.hiddenField
import kotlin.coroutines.Continuation

/** Reading: PointerHandler kind 1's node, foundation's stylus handwriting node (checked with javap: its one gesture block captures only the node). */
internal typealias GestureNode = StylusHandwritingNode

/**
 * One gesture of the stylus handwriting node (foundation 1.9.4's block, read with javap): a stylus
 * or eraser down, then, before the long-press timeout or a deep press, a move past the handwriting
 * slop focuses the node, starts handwriting and consumes the rest of that pointer's moves.
 * [kind] 0 is the only one PointerHandler makes.
 */
internal class GestureTask(
    private val node: GestureNode,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (AwaitPointerEventScope) -> Unit {

    override suspend fun invoke(scope: AwaitPointerEventScope) {
        val down = scope.awaitFirstDown(requireUnconsumed = true, pass = PointerEventPass.Initial)
        if (down.type != PointerType.Stylus && down.type != PointerType.Eraser) return
        val p = down.position
        val inBounds = p.x >= 0f && p.x < scope.size.width && p.y >= 0f && p.y < scope.size.height
        val focused = hiddenField(node, "focused") as Boolean
        val pass = if (focused || inBounds) PointerEventPass.Initial else PointerEventPass.Main
        var slopChange: PointerInputChange? = null
        while (slopChange == null) {
            val event = scope.awaitPointerEvent(pass)
            val change = event.changes.firstOrNull { !it.isConsumed && it.id == down.id && it.pressed } ?: return
            if (change.uptimeMillis - down.uptimeMillis >= scope.viewConfiguration.longPressTimeoutMillis) return
            if (event.isDeepPress) return
            if ((change.position - down.position).getDistance() > scope.viewConfiguration.handwritingSlop) slopChange = change
        }
        if (!(hiddenField(node, "focused") as Boolean)) node.requestFocus()
        node.onHandwritingSlopExceeded()
        slopChange.consume()
        while (true) {
            val event = scope.awaitPointerEvent(PointerEventPass.Initial)
            val change = event.changes.firstOrNull { !it.isConsumed && it.id == down.id && it.pressed } ?: return
            change.consume()
        }
    }
}
