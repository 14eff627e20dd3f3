package app.media2

import androidx.compose.runtime.MutableState

class DpadFocusHandler(
    val reversed: Boolean,
    val sourceId: String,
    val currentItem: TimedEntry,
    val items: List<TimedEntry>,
    val onSelect: (ChannelSelection) -> Unit,
    val selectedState: MutableState<SelectionState?>,
    val clock: r2.a1_2,
    val lastState: MutableState<ChannelSelection?>,
    val elapsedClock: r2.a1_2,
) : (Any) -> Any {
    override fun invoke(event: Any): Any {
        val keyEvent = (event as u3.b_2).a
        val keyCode = kd.va_2.a(keyEvent.keyCode)
        // One key steps back one entry and the other forward one; reversed swaps them. Any other
        // key gives 0.
        val step = when {
            u3.a_2.a(keyCode, u3.a_2.g) -> -1

            u3.a_2.a(keyCode, u3.a_2.h) -> 1

            else -> 0
        }.let { if (reversed) -it else it }

        // Other keys return false so they propagate. The two step keys are consumed on every event
        // type, but only key-down moves.
        if (step == 0) return false

        // 2 is the key-down event type
        if (u3.c_2.d(keyEvent) == 2) {
            // Reuse the pending target only for this source and when its revision differs from the
            // clock. Otherwise anchor on the current item, no earlier than its start.
            val oldSelection = selectedState.value
                ?.takeIf { it.revision != (clock as r2.h1_2).h() && it.target.channelKey == sourceId }
                ?.target
                ?: ChannelSelection(
                    channelKey = sourceId,
                    programKey = currentItem.key,
                    timeAnchorMs = lastState.value?.timeAnchorMs
                        ?: maxOf((elapsedClock as r2.h1_2).h(), currentItem.startsAtMs)
                )
            val candidates = items
            val itemKey = findNearestEntry(candidates, oldSelection)?.key
            // With no nearest entry this is -1, so a forward step lands on the first entry.
            val index = candidates.indexOfFirst { it.key == itemKey }
            val newIndex = index + step

            // Stepping before the first entry selects the channel with no program.
            if (newIndex < 0) {
                onSelect(ChannelSelection(sourceId))
            } else {
                // Stepping past the last entry selects nothing, but the key is still consumed.
                candidates.getOrNull(newIndex)?.let { target ->
                    onSelect(
                        ChannelSelection(
                            channelKey = sourceId,
                            programKey = target.key,
                            timeAnchorMs = maxOf((elapsedClock as r2.h1_2).h(), target.startsAtMs)
                        )
                    )
                }
            }
        }
        return true
    }
}
