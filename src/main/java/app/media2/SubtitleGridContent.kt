package app.media2

class SubtitleGridContent(
    val items: List<*>,
    val showHeader: Boolean,
    val selectable: Boolean,
    val onClick: () -> Unit,
    val selectedIds: Set<*>,
    val itemStates: Map<*, *>,
    val query: String,
    val scrollState: i3.t_2,
    val onItemSelected: (Any?) -> Unit
) : (r1.g_2) -> Unit {
    override fun invoke(scope: r1.g_2) {
        val itemKey = a3.h_2(6)
        val count = items.size
        val key = ItemKeyLambda(16, itemKey, items)
        val contentType = ItemTypeLambda(22, items, false)
        val itemContent = SubtitleGridItem(
            items,
            items,
            selectable,
            onClick,
            selectedIds,
            itemStates,
            query,
            scrollState,
            onItemSelected
        )
        // Registers one grid entry per item, with per-item key and content-type lambdas.
        scope.r(count, key, contentType, z2.c_2(itemContent, true, -1942245546))
        // When showHeader is set, one extra slot from GridComposables.footer goes after all items.
        if (showHeader) {
            r1.g_2.q(scope, SpanLambda(20), GridComposables.footer)
        }
    }
}
