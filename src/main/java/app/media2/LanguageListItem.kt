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
    // index must be within items.
    val item = items[index]
    // The effect restarts, cancelling the running task, when the row's audio path, the entry count
    // or enabled changes.
    LaunchedEffect(item.audioPath, entries.size, enabled) {
        ListItemTask(enabled, index, entries, onSettled)(this)
    }
    // Every lookup map is keyed by item.audioPath.
    SubtitleSearchField(
        item = item,
        active = item.audioPath in activeKeys,
        duration = durations[item.audioPath],
        story = stories[item.audioPath],
        onClick = { onLanguageClick(item) },
        modifier = Modifier.fillMaxWidth().height(54.dp)
            .then(if (item.audioPath == selectedKey) Modifier.focusRequester(focusRequester) else Modifier)
            .rowStyle()
    )
}
