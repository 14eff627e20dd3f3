package app.media2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

// Names PhoneListContent.kt (kind 0: the media list, the list form of SubtitleGridContent's grid)
// reads that no other file holds, written from that call and its grid twin.

/** A row of the media list: a video, keyed by its id as the grid's cells are. */
typealias PhoneListEntry = MediaItem

/**
 * One row of the media list: the grid card's list form (`mediaGridItem`), the card full width,
 * marked while its id is selected, with its state from [states], the focus requester on the
 * focused id, and a press handing the row to [onClick]. A reading: the grid's cell asks for the
 * next page by its index, which a row is not given, so the page flag and action and the second
 * map (which no first-commit code reads) are left unread.
 */
@Composable
fun LazyItemScope.PhoneListRow(
    row: PhoneListEntry,
    @Suppress("UNUSED_PARAMETER") hasMore: Boolean,
    @Suppress("UNUSED_PARAMETER") onLoadMore: () -> Unit,
    selectedIds: Set<*>,
    states: Map<*, *>,
    @Suppress("UNUSED_PARAMETER") labels: Map<*, *>,
    focusedId: String,
    focusRequester: FocusRequester,
    onClick: Function1<*, *>,
) {
    val id = row.id
    @Suppress("UNCHECKED_CAST")
    MediaItemCard(
        row,
        selectedIds.contains(id),
        states[id] as MediaItemState?,
        Modifier.fillMaxWidth()
            .then(if (id == focusedId) Modifier.focusRequester(focusRequester) else Modifier)
            .focusHighlight(),
    ) { (onClick as (Any?) -> Any?).invoke(row) }
}

/**
 * The list's footer while the next page loads: the grid footer's spinner (`PlaylistItemSpacer`,
 * whose receiver is a grid item, so it is drawn here for a list item).
 */
@Composable
fun LazyItemScope.PhoneListFooter() {
    Box(Modifier.fillMaxWidth().padding(vertical = 18.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = Color(if (SyncUtils.isDarkTheme) 4288389288L else 4283783263L),
            strokeWidth = 2.dp,
        )
    }
}
