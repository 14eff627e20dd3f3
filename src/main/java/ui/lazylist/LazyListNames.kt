package ui.lazylist

/**
 * The scroll range and viewport readers of [LazyListScrollableNode] (R8 merged them; no file holds
 * them): kind 0 the scroll offset, 1 the largest offset, 2 the viewport less its content padding.
 */
internal class ScrollAxisBound(private val node: LazyListScrollableNode, private val kind: Int) : () -> Float {
    override fun invoke(): Float = when (kind) {
        0 -> node.state.scrollOffset
        1 -> node.state.maxScrollOffset
        else -> (node.state.viewport - node.state.contentPadding).toFloat()
    }
}

/** The empty animation array an item's animation state starts with (no file holds it). */
internal object EmptyContentHolder {
    val emptyItems = arrayOf<androidx.compose.foundation.lazy.layout.LazyLayoutItemAnimation?>()
}
