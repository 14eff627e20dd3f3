package app.media2

import androidx.compose.runtime.MutableState

class PlaylistGridContent(
    val items: List<Any?>,
    val itemKeys: List<Any?>,
    val headerState: MutableState<*>,
    val footerState: MutableState<*>,
    val placeholderState: androidx.activity.result.ActivityResultLauncher,
    val selectionState: MutableState<*>,
    val focusState: MutableState<*>,
    val dragState: MutableState<*>,
    val isEmptyState: MutableState<Boolean>,
    val loadingState: MutableState<*>,
    val errorState: MutableState<*>,
    val scrollState: MutableState<*>,
    val showHeader: Boolean,
    val listConfig: GridItemConfig,
    val itemContent: (Any?) -> Unit,
    val gridConfig: GridItemActions,
    val emptyState: MutableState<*>,
    val retryState: MutableState<*>,
    val refreshState: MutableState<Boolean>,
) : (r1.g_2) -> Unit {

    /**
     * Cells are emitted in call order: the header, then the items, then the optional loading
     * footer, then the optional empty section.
     */
    override fun invoke(scope: r1.g_2) {
        val header = PlaylistHeaderContent(
            itemKeys,
            headerState,
            footerState,
            placeholderState,
            selectionState,
            focusState,
            dragState,
            isEmptyState,
            loadingState,
            errorState,
            scrollState,
        )
        // The header always comes first, even when items is empty.
        r1.g_2.q(scope, GridCellSpan(8), androidx.compose.runtime.internal.ComposableLambdaImpl(-911664952, true, header))
        val itemSpan = GridCellSpan(9)
        val keysOf = IndexedListLambda(12, itemSpan, items)
        val typeOf = ListTypeLambda(20, items, false)
        val itemCell = PlaylistItemContent(items, showHeader, listConfig, itemContent, gridConfig, scrollState, emptyState, retryState)
        scope.r(items.size, keysOf, typeOf, androidx.compose.runtime.internal.ComposableLambdaImpl(-1117249557, true, itemCell))
        // The loading footer is added only while refreshState is true, after all items.
        if (refreshState.value) {
            r1.g_2.q(scope, GridCellSpan(10), PlaylistGridSingletons.loadingFooter)
        }
        // The empty section needs both an empty list and isEmptyState set to false.
        if (!isEmptyState.value && items.isEmpty()) {
            val empty = PlaylistSectionContent(3, footerState, headerState, errorState)
            r1.g_2.q(scope, GridCellSpan(11), androidx.compose.runtime.internal.ComposableLambdaImpl(-840340070, true, empty))
        }
    }
}
