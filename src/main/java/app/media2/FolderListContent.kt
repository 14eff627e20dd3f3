package app.media2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import java.text.SimpleDateFormat
import androidx.compose.ui.focus.FocusRequester

/**
 * Builds lazy list content with one item per programme of a channel's guide (ProgrammeGuideScreen),
 * a SourceItemContent row each. Compose requires item keys to be unique, so the key lambda must
 * yield a distinct key for each programme.
 */
internal fun FolderListContent(
    folders: List<ChannelProgramme>,
    timestamp: Long,
    onFolderClick: () -> Unit,
    folderPath: MutableState<Any?>,
    repository: FocusSelection,
    resolver: FocusRequester,
    dateFormat: SimpleDateFormat,
    timeFormat: SimpleDateFormat
): LazyListScope.() -> Unit = @Suppress("UNCHECKED_CAST") {
    items(
        count = folders.size,
        key = IndexedListFunction(8, folders) as (Int) -> Any,
        contentType = IndexedListFunction(9, folders, false)
    ) { index ->
        SourceItemContent(
            folders,
            timestamp,
            onFolderClick,
            folderPath,
            repository,
            resolver,
            dateFormat,
            timeFormat
        ).invoke(this, index, currentComposer, 0)
    }
}
