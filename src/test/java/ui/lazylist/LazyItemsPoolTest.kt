@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ui.lazylist

import androidx.compose.animation.core.snap
import androidx.compose.foundation.lazy.layout.LazyLayoutAnimationSpecsNode
import androidx.compose.foundation.lazy.layout.LazyLayoutItemAnimator
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasuredItem
import android.widget.FrameLayout
import androidx.compose.ui.graphics.GraphicsContext
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class LazyItemsPoolTest {
    /** A measured lazy item whose placeables carry the given parent data, placed at [offsets]. */
    private class Item(val data: List<Any?>, val offsets: List<IntOffset>) : LazyLayoutMeasuredItem {
        override val index = 0
        override val key: Any = "item"
        override val isVertical = true
        override val mainAxisSizeWithSpacings = 10
        override val placeablesCount get() = data.size
        override var nonScrollableItem = false
        override val constraints = Constraints.fixed(40, 10)
        override val lane = 2
        override val span = 3
        override fun getOffset(index: Int) = offsets[index]
        override fun position(mainAxisOffset: Int, crossAxisOffset: Int, layoutWidth: Int, layoutHeight: Int) = Unit
        override fun getParentData(index: Int) = data[index]
    }

    private val graphics = GraphicsContext(FrameLayout(ApplicationProvider.getApplicationContext()))

    @Test
    fun onlyPlaceablesWithAnimationSpecsGetAnAnimationAndShrinkingDropsTheRest() {
        val pool = LazyItemsPool(LazyLayoutItemAnimator<LazyLayoutMeasuredItem>())
        val specs = LazyLayoutAnimationSpecsNode(snap(), snap(), null)
        val scope = CoroutineScope(Dispatchers.Unconfined)

        pool.layoutItems(Item(listOf(specs, "plain", specs), List(3) { IntOffset(7, 30) }), scope, graphics, 0, 100)

        assertEquals(3, pool.items.size)
        assertSame(specs.placementSpec, pool.items[0]!!.placementSpec)
        assertNull(pool.items[1])
        // A vertical item's cross-axis offset is the first placeable's x; lane, span and
        // constraints are the item's.
        assertEquals(7, pool.headerCount)
        assertEquals(2, pool.layoutDirection)
        assertEquals(3, pool.crossAxisSpacing)
        assertEquals(Constraints.fixed(40, 10), pool.constraints)
        assertEquals(100, pool.visible)

        pool.layoutItems(Item(listOf(specs), listOf(IntOffset(5, 0))), scope, graphics, 0, 50)
        assertEquals(1, pool.items.size)
        assertEquals(5, pool.headerCount)
    }
}
