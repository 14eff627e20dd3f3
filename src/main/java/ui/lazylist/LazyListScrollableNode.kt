package ui.lazylist

import app.ui.callbacks.w1_2
import d3.r_2
import k1.a1_2
import k4.i_2
import k4.k_2
import k4.t_2
import k4.v_2
import k4.y_2

/**
 * Semantics node of a lazy list: index-for-key lookup, scroll axis range, scroll-to-index and
 * viewport length actions, and collection info.
 */
internal class LazyListScrollableNode(
    var itemsProvider: () -> ItemSource,
    var state: LazyListState,
    var orientation: a1_2,
    var reverseScrolling: Boolean,
) : r_2(),
    w1_2 {

    lateinit var scrollAxisRange: i_2
    var scrollToIndexAction: LazyListIndexLookup? = null
    val indexLookup = LazyListIndexLookup(this, 0)

    init {
        // Both the range and the scroll action must exist before the first call to v.
        initScrollState()
    }

    override fun C0(): Boolean = false

    /**
     * Rerun after reverseScrolling changes, since the scroll action is chosen only here.
     */
    fun initScrollState() {
        scrollAxisRange = i_2(
            ScrollAxisBound(this, 0),
            ScrollAxisBound(this, 1),
            false,
        )
        // Only reverse-scrolling lists get the scroll-to-index action, so v adds it for them
        // alone.
        scrollToIndexAction = if (reverseScrolling) {
            LazyListIndexLookup(this, 1)
        } else {
            null
        }
    }

    override fun v(spec: y_2) {
        v_2.j(spec)
        val config = spec as k_2
        config.e(t_2.L, indexLookup)
        // Vertical lists publish the range under t_2.u and every other orientation under t_2.t.
        if (orientation == a1_2.Vertical) {
            t_2.u.a(spec, scrollAxisRange)
        } else {
            t_2.t.a(spec, scrollAxisRange)
        }
        scrollToIndexAction?.let {
            config.e(k4.j.f, k4.a_2(null, it))
        }
        val t = ScrollAxisBound(this, 2)
        config.e(k4.j.B, k4.a_2(null, c4.a_2(25, t)))
        val collectionInfo = state.collectionInfo()
        t_2.f.a(spec, collectionInfo)
    }
}
