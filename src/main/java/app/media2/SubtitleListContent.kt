package app.media2

import androidx.media3.exoplayer.ExoPlayer
import q1.f_2
import q1.p_2
import r2.b1_2
import z2.c_2

/** Fills the subtitle list: header items on the subtitles tab, the rows or an empty state, then a footer. */
class SubtitleListContent(
    @JvmField val showSecondaryHeader: Boolean,
    @JvmField val rows: ArrayList<*>,
    @JvmField val tabState: b1_2<ContentTab>,
    @JvmField val showControls: Boolean,
    @JvmField val previewState: PreviewState,
    @JvmField val onPreviewAction: () -> Unit,
    @JvmField val player: ExoPlayer?,
    @JvmField val onSecondaryHeaderAction: () -> Unit,
    @JvmField val onRowAction: (Any?) -> Unit,
    @JvmField val rowsSelectable: Boolean,
    @JvmField val rowSettings: RowSettings,
    @JvmField val onRowsChanged: () -> Unit,
    @JvmField val showFooter: Boolean,
    @JvmField val onFooterAction: () -> Unit,
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        val scope = value as p_2
        val state = tabState
        // The preview panel and optional secondary header appear only on the subtitles tab, and
        // are emitted before the rows so they sit above them.
        if (state.value == ContentTab.Subtitles) {
            val panel = PanelContent(showControls, previewState, onPreviewAction, player, 4)
            p_2.a(scope, null, c_2(panel, true, -1289022462), 3)
            if (showSecondaryHeader) {
                val action = ActionContent(onSecondaryHeaderAction, 1)
                p_2.a(scope, null, c_2(action, true, 98773127), 3)
            }
        }
        // The empty state replaces the rows, but the footer below is still added on the subtitles
        // tab.
        if (rows.isEmpty()) {
            val emptyState = StateContent(state, 7)
            p_2.a(scope, null, c_2(emptyState, true, -1704582613), 3)
        } else {
            val selector = ItemSelector(19)
            // The count, keys and content types are all read from the same rows list, so each
            // index maps to one row.
            val size = rows.size
            val key = IndexedKey(15, selector, rows)
            val contentType = IndexedContentType(4, rows)
            val row = SubtitleRowContent(
                rows, onRowAction, player, rowsSelectable, showControls, onPreviewAction, rowSettings, onRowsChanged, state,
            )
            val content = c_2(row, true, 802480018)
            (scope as f_2).q(size, key, contentType, content)
        }
        // The tab is read again here, so the footer follows its current value.
        if (state.value == ContentTab.Subtitles) {
            val footer = FooterContent(showFooter, rowSettings, onFooterAction, 6)
            p_2.a(scope, null, c_2(footer, true, -2124701558), 3)
        }
        return Unit
    }
}
