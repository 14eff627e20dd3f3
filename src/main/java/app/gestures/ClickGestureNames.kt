package app.gestures

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.geometry.Offset

// What PointerHandler kind 3 (foundation's combined clickable gesture: detectTapGestures with
// long press, press and tap; RayTaskContinuation's else kind runs it) names.

/**
 * Reading: the clickable's state the gesture reads (foundation's CombinedClickableNode fields):
 * enabled, the tap's action, the long click as [secondaryAction] and the press interactions' source.
 */
class ThemeColors(
    var enabled: Boolean,
    var onClick: () -> Unit,
    var secondaryAction: (() -> Unit)?,
    var interactionSource: MutableInteractionSource?,
)

/** Kind 0 the long press (its secondary action), kind 1 the tap (its click), both only while enabled. */
class OnEvent(private val target: ThemeColors, private val kind: Int) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        if (!target.enabled) return
        if (kind == 0) target.secondaryAction?.invoke() else target.onClick()
    }
}

/**
 * Reading: the clickable's press handler (handlePressInteraction): while enabled, a Press emitted
 * at the offset, then a Release when the press ends in an up, a Cancel otherwise.
 */
class PressLambda(
    private val target: ThemeColors,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (PressGestureScope, Offset) -> Unit {
    override suspend fun invoke(scope: PressGestureScope, offset: Offset) {
        if (!target.enabled) return
        val source = target.interactionSource
        val press = PressInteraction.Press(offset)
        source?.emit(press)
        val released = scope.tryAwaitRelease()
        source?.emit(if (released) PressInteraction.Release(press) else PressInteraction.Cancel(press))
    }
}
