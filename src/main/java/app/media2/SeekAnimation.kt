/*
 * Handles one drag on the seek bar. The first press sets isScrubbing and jumps progress to the
 * touch point, and each later event moves it. On release, the final fraction becomes a millisecond
 * position for onSeek, and then isScrubbing is cleared.
 */
package app.media2

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.unit.dp

internal suspend fun AwaitPointerEventScope.SeekAnimation(
    onSeek: (Long) -> Unit,
    totalMs: Long,
    isScrubbing: MutableState<Boolean>,
    progress: MutableFloatState,
) {
    val thumbRadiusPx = 9.dp.toPx()
    // One thumb radius is left out at each end, so x is measured from the leftmost thumb centre.
    // The 1 px floor avoids dividing by zero on a very narrow bar.
    val trackWidthPx = (size.width - 2f * thumbRadiusPx).coerceAtLeast(1f)
    val down = awaitFirstDown()
    isScrubbing.value = true
    progress.floatValue = ((down.position.x - thumbRadiusPx) / trackWidthPx).coerceIn(0f, 1f)
    down.consume()
    // Follow the pointer until it is released or the event carries no change.
    while (true) {
        val change = awaitPointerEvent(PointerEventPass.Main).changes.firstOrNull() ?: break
        progress.floatValue = ((change.position.x - thumbRadiusPx) / trackWidthPx).coerceIn(0f, 1f)
        val pressed = change.pressed
        change.consume()
        if (!pressed) break
    }
    // With totalMs 120000 and progress 0.25, the target is 30000.
    val target = (progress.floatValue * totalMs).toLong()
    onSeek(target)
    isScrubbing.value = false
}

/** The seek bar's gesture as the pointer input block that PointerTapHandler hands awaitEachGesture. */
internal fun seekAnimation(
    onSeek: (Long) -> Unit,
    totalMs: Long,
    isScrubbing: MutableState<Boolean>,
    progress: MutableFloatState,
): suspend AwaitPointerEventScope.() -> Unit = { SeekAnimation(onSeek, totalMs, isScrubbing, progress) }
