/*
 * Builds the subtitle screen's lazy list by adding items to the LazyListScope in a fixed order: on
 * the Subtitles tab a track panel and an optional secondary header, then either one empty-state
 * item or one item per row, then on the Subtitles tab a footer. The tab state is read twice, and
 * the same state object is handed to both the empty-state and the row content.
 */
package app.media2

import androidx.media3.exoplayer.ExoPlayer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance

/** Fills the subtitle list: header items on the subtitles tab, the rows or an empty state, then a footer. */
class SubtitleListContent(
    @JvmField val showSecondaryHeader: Boolean,
    @JvmField val rows: ArrayList<*>,
    @JvmField val tabState: MutableState<Filter>,
    @JvmField val showControls: Boolean,
    @JvmField val previewState: PhonePlayerTracks,
    @JvmField val onPreviewAction: () -> Unit,
    @JvmField val player: ExoPlayer?,
    @JvmField val onSecondaryHeaderAction: () -> Unit,
    @JvmField val onRowAction: (Any?) -> Unit,
    @JvmField val rowsSelectable: Boolean,
    @JvmField val rowSettings: Placeholder,
    @JvmField val onRowsChanged: () -> Unit,
    @JvmField val showFooter: Boolean,
    @JvmField val onFooterAction: () -> Unit,
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        val scope = value as LazyListScope
        val state = tabState
        // Items appear in the order they are added, so the header items sit above the rows only
        // because they are added first.
        if (state.value == Filter.Subtitles) {
            val panel = TrackPanelContent(showControls, previewState, onPreviewAction, player, 4)
            scope.item(null, null, composableLambdaInstance(-1289022462, true, panel).asFunction())
            if (showSecondaryHeader) {
                val action = ActionContent(onSecondaryHeaderAction, 1)
                scope.item(null, null, composableLambdaInstance(98773127, true, action).asFunction())
            }
        }
        if (rows.isEmpty()) {
            @Suppress("UNCHECKED_CAST")
            val emptyState = TvComposables(state as MutableState<Any?>, 7)
            scope.item(null, null, composableLambdaInstance(-1704582613, true, emptyState).asFunction())
        } else {
            val selector = SubtitleLambdas(19) as (Any?) -> Any
            // The row count, the key and content-type functions and the row content all read this
            // same rows list.
            val size = rows.size
            val key = ItemKeyLambda(15, selector, rows)
            val contentType = KeyBuilder(4, rows)
            val row = TrackRowContent(
                rows, onRowAction, player, rowsSelectable, showControls, onPreviewAction, rowSettings, onRowsChanged, state,
            )
            val content = composableLambdaInstance(802480018, true, row)
            scope.items(size, key, contentType, content.asFunction())
        }
        // The footer goes after the rows or the empty state, again only on the Subtitles tab.
        if (state.value == Filter.Subtitles) {
            val footer = FooterContent(showFooter, rowSettings, onFooterAction, 6)
            scope.item(null, null, composableLambdaInstance(-2124701558, true, footer).asFunction())
        }
        return Unit
    }
}
