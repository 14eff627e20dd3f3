/*
 * Turns left and right key events into timeline actions. Left resets and sets a selection holding
 * only the tile name. Right converts the scroll offset into a time, finds the nearest sample and
 * seeks to it. Any other key returns false so it keeps propagating.
 */
package app.media2

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal fun KeyStepHandler(
    reversed: Boolean,
    onReset: () -> Unit,
    tileName: String,
    minTimeMs: Long,
    scrollState: ScrollState,
    speed: Float,
    samples: List<TimedEntry>,
    pendingState: MutableState<ChannelSelection?>,
    clockState: MutableLongState,
    onSeek: (ChannelSelection) -> Unit,
    event: KeyEvent
): Boolean {
    var direction = when (event.key) {
        Key.DirectionLeft -> -1
        Key.DirectionRight -> 1
        else -> 0
    }
    // reversed swaps the meaning of the two arrows. Other keys stay at 0 and are rejected below.
    if (reversed) direction = -direction
    if (direction == 0) return false

    if (event.type == KeyEventType.KeyDown && direction < 0) {
        onReset()
        pendingState.value = ChannelSelection(tileName)
    }

    if (event.type == KeyEventType.KeyDown && direction > 0) {
        // 300 scaled pixels of scroll offset correspond to one hour.
        val offsetMs = (scrollState.value / (300f * speed) * 3_600_000L).toLong()
        // The target is never earlier than minTimeMs.
        val targetMs = maxOf(minTimeMs, clockState.longValue + offsetMs)
        val nearest = findNearestEntry(samples, ChannelSelection(tileName, timeAnchorMs = targetMs))
        // If findNearestEntry returns null, no seek happens but the key still counts as handled.
        if (nearest != null) {
            onSeek(ChannelSelection(tileName, nearest.key, targetMs))
        }
    }
    // Both KeyDown and KeyUp of an arrow are consumed, although only KeyDown acts.
    return true
}
