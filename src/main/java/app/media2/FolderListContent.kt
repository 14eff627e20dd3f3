package app.media2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import java.text.SimpleDateFormat
import androidx.compose.ui.focus.FocusRequester

/**
 * Builds lazy list content with one item per folder. Compose requires item keys to be unique, so
 * the key lambda must yield a distinct key for each folder.
 */
internal fun FolderListContent(
    folders: List<ItemValue>,
    timestamp: Long,
    onFolderClick: () -> Unit,
    folderPath: MutableState<String>,
    repository: BrowseRepository,
    resolver: FocusRequester,
    dateFormat: SimpleDateFormat,
    timeFormat: SimpleDateFormat
): LazyListScope.() -> Unit = {
    items(
        count = folders.size,
        key = IndexedListLambda(8, folders),
        contentType = IndexedListLambda(9, folders, false)
    ) { index ->
        FolderListItem(
            index,
            folders,
            timestamp,
            onFolderClick,
            folderPath,
            repository,
            resolver,
            dateFormat,
            timeFormat
        )
    }
}
