/*
 * Handles focus changes for a programme row. When the row gains focus, it reports the session
 * through onChange and records the selected channel, programme and time anchor. It then publishes
 * the plan and scrolls the list so the row stays visible. Losing focus does nothing. Any scroll it
 * starts is kept in loadJobState, so the next focus gain can cancel it first.
 */
package app.media2

import kotlinx.coroutines.launch

class RayPlaybackLoader(
    host: Any?,
    private val onChange: (Any?) -> Unit,
    private val session: RayChannel,
    private val currentEntry: SelectionState?,
    private val requestedEntry: TimedEntry?,
    private val previousEntry: TimedEntry,
    private val sourceId: String,
    private val plan: CacheEntry,
    config: androidx.compose.ui.platform.WindowInfo,
    private val listState: androidx.compose.foundation.ScrollState,
    private val scrollOffset: Float,
    private val viewportHeight: Float,
    private val itemHeight: Float,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val currentEntryState: androidx.compose.runtime.MutableState<SelectionState?>,
    private val sourceState: androidx.compose.runtime.MutableState<ChannelSelection?>,
    private val clock: androidx.compose.runtime.MutableLongState,
    private val planState: androidx.compose.runtime.MutableState<CacheEntry?>,
    private val countState: androidx.compose.runtime.MutableState<Pair<Channel, CacheEntry?>?>,
    private val positionState: androidx.compose.runtime.MutableLongState,
    private val scrollPosition: androidx.compose.runtime.MutableIntState,
    private val loadJobState: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
) : (androidx.compose.ui.focus.FocusState) -> Unit {
    override fun invoke(value: androidx.compose.ui.focus.FocusState) {
        val previousKey = previousEntry.key
        if ((value as androidx.compose.ui.focus.FocusState).isFocused) {
            onChange(session)
            // The snapshot counts only when currentEntry is the very instance held in
            // currentEntryState (reference equality), not merely an equal one.
            val loadedSnapshot = if (currentEntry === currentEntryState.value) currentEntry else null
            val channelKey = requestedEntry?.key

            // A loaded snapshot is reused only when it belongs to the entry being opened
            val sourceSelection: Long =
                when {
                    loadedSnapshot != null && channelKey == previousKey -> loadedSnapshot.target.timeAnchorMs
                    else -> {
                        sourceState.value?.takeIf {
                            it.channelKey == sourceId && it.programmeKey == previousKey
                        }?.timeAnchorMs
                    }
                } ?: maxOf((clock as androidx.compose.runtime.MutableLongState).longValue, previousEntry.startsAtMs)
            sourceState.value =
                ChannelSelection(sourceId, previousEntry.key, sourceSelection)

            planState.value = plan

            countState.value = Pair(session, plan)
            if (loadedSnapshot != null && channelKey == previousKey) {
                (positionState as androidx.compose.runtime.MutableLongState).longValue = loadedSnapshot.revision
            }

            var scrollValue = listState.value
            val viewport = viewportHeight
            // Fractions are scaled by viewportHeight into ints; for example, scrollOffset 0.5 and
            // itemHeight 0.1 with a viewport of 1000 give offsetMilli 500 and heightMilli 100.
            val offsetMilli = (scrollOffset * viewport).toInt()
            val heightMilli = (itemHeight * viewport).toInt()
            val length = (scrollPosition as androidx.compose.runtime.MutableIntState).intValue
            val cacheChange = listState.maxValue

            // Keep the selected row inside the visible area
            if (length > 0) {
                // With scrollValue 0 and length 300, the row end 600 lies past 0+300, so the
                // scroll becomes 300 and the row sits at the window's bottom. A row above the
                // window, or one not shorter than length, scrolls to its own offset instead.
                var scrollAdj = if (heightMilli < length && offsetMilli >= scrollValue) {
                    val start = offsetMilli + heightMilli
                    if (start > scrollValue + length) {
                        start - length
                    } else {
                        scrollValue
                    }
                } else {
                    offsetMilli
                }
                // The result is clamped to 0..maxValue, with a negative maxValue treated as 0.
                scrollValue =
                    scrollAdj.coerceIn(0, if (cacheChange >= 0) cacheChange else 0)
            }
            // The previous scroll job is cancelled even when no new scroll is needed.
            loadJobState.value?.cancel(null)
            if (scrollValue != listState.value) {
                loadJobState.value =
                    scope.launch { listState.scrollTo(scrollValue) }
            }
        }
    }
}
