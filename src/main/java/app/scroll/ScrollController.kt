@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.scroll

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.changedToUp
import app.scrolling.ScrollTargetNode
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Reading: foundation 1.9.4's pager drag direction detector (kind 14, the one PointerHandler makes):
 * each gesture's up-minus-down offset, seen on the Initial pass, kept in the pager state's
 * upDownDifference (reset at each down), which the pager's snapping reads.
 */
class ScrollController(
    private val pointerScope: PointerInputScope,
    private val state: ScrollTargetNode,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        pointerScope.awaitEachGesture {
            val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
            var up: PointerInputChange? = null
            state.upDownDifference = Offset.Zero
            while (up == null) {
                val event = awaitPointerEvent(PointerEventPass.Initial)
                if (event.changes.all { it.changedToUp() }) up = event.changes[0]
            }
            state.upDownDifference = up.position - down.position
        }
    }
}
