@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "ILLEGAL_RESTRICTED_SUSPENDING_FUNCTION_CALL")

package app.gestures

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import app.media2.GestureTarget
import app.media2.hiddenField
import app.media2.setHiddenField
import kotlin.coroutines.Continuation

/** Reading: PointerHandler kind 2's target, foundation's text drag observer (its pre-drag block captures only the observer, checked with javap). */
internal typealias TextLayoutHolder = androidx.compose.foundation.text.TextDragObserver

/**
 * One gesture of a pointer block with one captured target (read with javap against foundation 1.9.4):
 * kind 0 the text pre-drag observer (detectPreDragGesturesWithObserver: onDown at the first down,
 * onUp once that pointer is no longer pressed); kind 1 the edge-effect overscroll's pointer tracking
 * (its private pointerId and pointerPosition follow the pressed pointer; pointerId -1 when all lift).
 */
internal class ReferenceHolder(
    private val target: Any,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int,
) : suspend (AwaitPointerEventScope) -> Unit {

    override suspend fun invoke(scope: AwaitPointerEventScope) {
        if (kind == 0) {
            val observer = target as TextLayoutHolder
            val down = scope.awaitFirstDown()
            observer.onDown(down.position)
            do {
                val event = scope.awaitPointerEvent()
            } while (event.changes.any { it.id == down.id && it.pressed })
            observer.onUp()
        } else {
            val effect = target as GestureTarget
            val down = scope.awaitFirstDown(requireUnconsumed = false)
            setHiddenField(effect, "pointerId", down.id.value)
            setHiddenField(effect, "pointerPosition", down.position.packedValue)
            do {
                val pressed = scope.awaitPointerEvent().changes.filter { it.pressed }
                val current = hiddenField(effect, "pointerId") as Long
                val change = pressed.firstOrNull { it.id.value == current } ?: pressed.firstOrNull()
                if (change != null) {
                    setHiddenField(effect, "pointerId", change.id.value)
                    setHiddenField(effect, "pointerPosition", change.position.packedValue)
                }
            } while (pressed.isNotEmpty())
            setHiddenField(effect, "pointerId", -1L)
        }
    }
}
