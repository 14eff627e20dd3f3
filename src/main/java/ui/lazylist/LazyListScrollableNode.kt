@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package ui.lazylist

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.SemanticsModifierNode
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.ScrollAxisRange
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.isTraversalGroup

/**
 * Semantics node of a lazy list: index-for-key lookup, scroll axis range, scroll-to-index and
 * viewport length actions, and collection info.
 */
internal class LazyListScrollableNode(
    var itemsProvider: () -> androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider,
    var state: androidx.compose.foundation.lazy.layout.LazyLayoutSemanticState,
    var orientation: Orientation,
    var userScrollEnabled: Boolean,
) : Modifier.Node(),
    SemanticsModifierNode {

    lateinit var scrollAxisRange: ScrollAxisRange
    var scrollToIndexAction: LazyListIndexLookup? = null
    val indexLookup = LazyListIndexLookup(this, 0)

    init {
        // Both the range and the scroll action must exist before the first call to v.
        initScrollState()
    }

    override val shouldAutoInvalidate: Boolean get() = false

    /**
     * Rerun after userScrollEnabled changes, since the scroll action is chosen only here.
     */
    fun initScrollState() {
        scrollAxisRange = ScrollAxisRange(
            ScrollAxisBound(this, 0),
            ScrollAxisBound(this, 1),
            false,
        )
        // Only lists the user may scroll get the scroll-to-index action, so v adds it for them
        // alone.
        scrollToIndexAction = if (userScrollEnabled) {
            LazyListIndexLookup(this, 1)
        } else {
            null
        }
    }

    override fun SemanticsPropertyReceiver.applySemantics() {
        val spec = this
        spec.isTraversalGroup = true
        val config = spec as SemanticsConfiguration
        config.set(SemanticsProperties.IndexForKey, indexLookup as (Any) -> Int)
        // Vertical lists publish the vertical range and every other orientation the horizontal one.
        if (orientation == Orientation.Vertical) {
            config.set(SemanticsProperties.VerticalScrollAxisRange, scrollAxisRange)
        } else {
            config.set(SemanticsProperties.HorizontalScrollAxisRange, scrollAxisRange)
        }
        scrollToIndexAction?.let {
            config.set(SemanticsActions.ScrollToIndex, AccessibilityAction(null, it as (Int) -> Boolean))
        }
        val t = ScrollAxisBound(this@LazyListScrollableNode, 2)
        config.set(SemanticsActions.GetScrollViewportLength, AccessibilityAction(null) { lengths: MutableList<Float> -> lengths.add(t()); true })
        val collectionInfo = this@LazyListScrollableNode.state.collectionInfo()
        config.set(SemanticsProperties.CollectionInfo, collectionInfo)
    }
}
