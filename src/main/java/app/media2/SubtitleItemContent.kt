/*
 * Renders one row of a lazy subtitle list. It looks up the item's phase and progress text by id
 * and decides which actions apply. It then passes everything to ChannelRenderer.renderItem, with
 * null for each unavailable action.
 */
package app.media2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class SubtitleItemContent(
    val items: ArrayList<MediaItem>,
    val phases: Map<String, SubtitlePhase>,
    val texts: Map<String, String>,
    val isLoading: Boolean,
    val selectedLanguage: String?,
    val cachedIds: Set<String>,
    val onSelect: (MediaItem) -> Unit,
    val onDelete: (MediaItem) -> Unit,
    val onRetry: (MediaItem) -> Unit,
    val onShow: (MediaItem) -> Unit,
    val onDismiss: () -> Unit,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or the lookup throws.
        val item = items[index]
        val itemId = item.id
        val itemStatus = phases[itemId]
        val itemProgress = texts[itemId]

        // A row is active only when nothing is loading, no language is selected and the id is
        // absent from cachedIds.
        val isActive = !isLoading && selectedLanguage == null && !cachedIds.contains(itemId)

        // Select and delete are offered only for a completed job whose srtFile exists as a regular
        // file. Each remember is keyed on the callback and the item, so the lambda is rebuilt when
        // either changes.
        val onSelectLambda: (() -> Unit)? = if (phases[itemId] is CompletedSubtitleJob && (phases[itemId] as CompletedSubtitleJob).srtFile.isFile) {
            val selectCallback = onSelect
            remember(selectCallback, item) { { selectCallback(item) } }
        } else {
            null
        }

        val onDeleteLambda: (() -> Unit)? = if (phases[itemId] is CompletedSubtitleJob && (phases[itemId] as CompletedSubtitleJob).srtFile.isFile) {
            val deleteCallback = onDelete
            remember(deleteCallback, item) { { deleteCallback(item) } }
        } else {
            null
        }

        // Retry needs the same idle condition as isActive, without the cache check, plus a failed
        // or completed phase. A missing phase gives null.
        val onRetryLambda: (() -> Unit)? = if (!isLoading && selectedLanguage == null && (phases[itemId] is PlaybackFailure || phases[itemId] is CompletedSubtitleJob)) {
            val retryCallback = onRetry
            remember(retryCallback, item) { { retryCallback(item) } }
        } else {
            null
        }

        // Show is always offered, whatever the phase.
        val onShowLambda: () -> Unit = remember(onShow, item) {
            { onShow(item) }
        }

        ChannelRenderer.renderItem(
            item = item,
            status = itemStatus,
            progress = itemProgress,
            isActive = isActive,
            onShow = onShowLambda,
            onRetry = onRetryLambda,
            onSelect = onSelectLambda,
            onDelete = onDeleteLambda,
            onDismiss = onDismiss
        )
    }
}
