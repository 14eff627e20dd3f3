/*
 * Renders one row of a lazy list of media items as a SubtitleSearchField, reading the row's active
 * flag, duration and progress from maps keyed by its id. Next to the UI it launches a per-row
 * coroutine built from the index, the entries, the enabled flag and onSettled. The selected row
 * alone receives the shared focus requester.
 */
package app.media2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import app.media2.MediaItem
import app.media2.ProgressInfo
import kotlinx.coroutines.CoroutineScope

/**
 * Only the row whose id equals selectedKey gets focusRequester, so a null selectedKey, or one
 * matching no id, leaves every row without it.
 */
@Composable
fun LazyItemScope.LanguageListItem(
    index: Int,
    items: List<MediaItem>,
    entries: List<*>,
    enabled: Boolean,
    onSettled: () -> Unit,
    activeKeys: Set<String>,
    durations: Map<String, Long>,
    stories: Map<String, ProgressInfo>,
    selectedKey: String?,
    focusRequester: FocusRequester,
    onLanguageClick: (MediaItem) -> Unit
) {
    // Throws IndexOutOfBoundsException unless index lies within items, so index must come from
    // this same list.
    val item = items[index]
    // The effect restarts, cancelling the running task, when the row's id, the entry count
    // or enabled changes.
    LaunchedEffect(item.id, entries.size, enabled) {
        (LoadMoreSuspendLambda(enabled, index, entries, onSettled, null, 0) as suspend CoroutineScope.() -> Unit)(this)
    }
    // Every lookup map is keyed by item.id.
    SubtitleSearchField(
        item = item,
        active = item.id in activeKeys,
        duration = durations[item.id],
        story = stories[item.id],
        onClick = { onLanguageClick(item) },
        modifier = Modifier.fillMaxWidth().height(54.dp)
            .then(if (item.id == selectedKey) Modifier.focusRequester(focusRequester) else Modifier)
            .focusHighlight()
    )
}
