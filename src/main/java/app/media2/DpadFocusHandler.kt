/*
 * Turns left and right key presses into a new programme selection on one channel, stepping through
 * items from the nearest entry to the current or pending selection.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableLongState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

class DpadFocusHandler(
    val reversed: Boolean,
    val sourceId: String,
    val currentItem: TimedEntry,
    val items: List<TimedEntry>,
    val onSelect: (ChannelSelection) -> Unit,
    val selectedState: MutableState<SelectionState?>,
    val clock: MutableLongState,
    val lastState: MutableState<ChannelSelection?>,
    val elapsedClock: MutableLongState,
) : (Any) -> Any {
    override fun invoke(event: Any): Any {
        val keyEvent = (event as KeyEvent).nativeKeyEvent
        val keyCode = Key(keyEvent.keyCode)
        val step = when {
            keyCode == Key.DirectionLeft -> -1

            keyCode == Key.DirectionRight -> 1

            else -> 0
        }.let { if (reversed) -it else it }

        // Other keys are not consumed. Horizontal keys are consumed on every event type but move
        // only on key-down.
        if (step == 0) return false

        // 2 is the key-down event type
        if (KeyEvent(keyEvent).type == KeyEventType.KeyDown) {
            // A pending selection is reused only if its revision differs from clock and it is on
            // this channel. Otherwise the current item is used, anchored at the last anchor or the
            // later of elapsed time and its start.
            val oldSelection = selectedState.value
                ?.takeIf { it.revision != (clock as MutableLongState).longValue && it.target.channelKey == sourceId }
                ?.target
                ?: ChannelSelection(
                    channelKey = sourceId,
                    programmeKey = currentItem.key,
                    timeAnchorMs = lastState.value?.timeAnchorMs
                        ?: maxOf((elapsedClock as MutableLongState).longValue, currentItem.startsAtMs)
                )
            val candidates = items
            val itemKey = findNearestEntry(candidates, oldSelection)?.key
            val index = candidates.indexOfFirst { it.key == itemKey }
            val newIndex = index + step

            // Stepping left from the first item, index 0, selects the channel without a programme.
            // Stepping past the last item selects nothing.
            if (newIndex < 0) {
                onSelect(ChannelSelection(sourceId))
            } else {
                candidates.getOrNull(newIndex)?.let { target ->
                    onSelect(
                        ChannelSelection(
                            channelKey = sourceId,
                            programmeKey = target.key,
                            timeAnchorMs = maxOf((elapsedClock as MutableLongState).longValue, target.startsAtMs)
                        )
                    )
                }
            }
        }
        return true
    }
}
