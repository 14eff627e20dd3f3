/*
 * Moves the channel selection one row up or down on D-pad keys. The current row comes from
 * selectedState's target unless its revision equals focusState. Otherwise it comes from
 * fallbackState when that names channelId, or from channelId itself. A key not found in channels
 * uses defaultIndex. Up on row 0 calls onBoundary. Any other step calls onSelect with the
 * neighbour's cacheKey and the previous timeAnchorMs.
 */
package app.media2

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

internal class ChannelKeyNavigator(
    private val channelId: String,
    private val channels: List<TvChannel>,
    private val defaultIndex: Int,
    private val wrap: Boolean,
    private val onBoundary: () -> Unit,
    private val onSelect: (ChannelSelection) -> Unit,
    private val selectedState: MutableState<SelectionState?>,
    private val focusState: MutableLongState,
    private val fallbackState: MutableState<ChannelSelection?>
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        val event = keyEvent.nativeKeyEvent
        // Keys other than up and down return false, so another handler can still receive them.
        val direction = when (Key(event.keyCode)) {
            Key.DirectionUp -> -1
            Key.DirectionDown -> 1
            else -> return false
        }
        val fallback = selectedState.value?.takeIf { it.revision != focusState.longValue }?.target ?: fallbackState.value?.takeIf { it.channelKey == channelId } ?: ChannelSelection(channelId)
        val currentIndex = channels.indexOfFirst { it.cacheKey == fallback.channelKey }.takeIf { it >= 0 } ?: defaultIndex
        // With wrap on, Down on the last row returns false and leaves the event to another
        // handler. Without wrap it is consumed, and the clamp below keeps the target on the last
        // row, so nothing is selected.
        if (direction > 0 && currentIndex == channels.lastIndex && wrap) return false

        // The matching key-up also returns true but moves nothing, so one press steps exactly one
        // row.
        if (keyEvent.type == KeyEventType.KeyDown) {
            if (direction < 0 && currentIndex == 0) {
                onBoundary()
            } else {
                val size = channels.size
                require(direction == -1 || direction == 1)
                // Clamp the current index first, then step one row and clamp again.
                val target = if (size > 0) {
                    (currentIndex.coerceIn(0, size - 1).toLong() + direction).coerceIn(0L, size - 1L).toInt()
                } else {
                    -1
                }
                if (target >= 0 && target != currentIndex) {
                    onSelect(ChannelSelection(channels[target].cacheKey, timeAnchorMs = fallback.timeAnchorMs))
                }
            }
        }
        return true
    }
}
