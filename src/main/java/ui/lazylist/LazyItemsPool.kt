/*
 * Keeps one LazyLayoutItemAnimation slot per placeable of a measured item, along with the values
 * from the last update. layoutItems reads one half of the first placeable's packed offset and
 * hands it to updateItems as the header count. updateItems sizes the slot array to the placeable
 * count, releasing animations that fall off the end, and records constraints, lane and span. It
 * then gives each placeable whose parent data is a LazyLayoutAnimationSpecsNode an animation
 * carrying its specs and drops the animations of the rest.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package ui.lazylist

import androidx.compose.foundation.lazy.layout.LazyLayoutAnimationSpecsNode
import androidx.compose.foundation.lazy.layout.LazyLayoutItemAnimation
import androidx.compose.foundation.lazy.layout.LazyLayoutItemAnimator
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasuredItem
import androidx.compose.ui.graphics.GraphicsContext
import androidx.compose.ui.unit.Constraints
import kotlinx.coroutines.CoroutineScope

/**
 * Animation state of one measured item: a [LazyLayoutItemAnimation] per placeable, plus the item's
 * constraints and the values passed to the last [updateItems].
 */
internal class LazyItemsPool(val owner: LazyLayoutItemAnimator<*>) {

    var items: Array<LazyLayoutItemAnimation?> = EmptyContentHolder.emptyItems
    var headerCount = 0
    var visible = 0
    var reverseLayoutScaled = 0
    var layoutDirection = 0
    var crossAxisSpacing = 1
    var constraints: Constraints? = null

    /**
     * Calls [updateItems] with a [headerCount] taken from the first placeable's packed value.
     */
    fun layoutItems(
        snapshot: LazyLayoutMeasuredItem,
        fill: CoroutineScope,
        pool: GraphicsContext,
        context: Int,
        visible: Int,
    ) {
        // For a packed offset built from (7, 120), a vertical item gets 7 and any other item gets
        // 120.
        val hPacked = snapshot.getOffset(0).packedValue
        // high half of the packed value when isVertical(), low half otherwise
        val intrinsics = if (snapshot.isVertical) hPacked shr 32 else hPacked and 0xFFFFFFFFL

        updateItems(
            snapshot, fill, pool, context, visible, intrinsics.toInt(),
        )
    }

    fun updateItems(
        snapshot: LazyLayoutMeasuredItem,
        fill: CoroutineScope,
        pool: GraphicsContext,
        context: Int,
        visible: Int,
        headerCount: Int,
    ) {
        // The scan stops at the first animation whose placement is still running.
        var placementRunning = false
        for (i in items.indices) {
            val item = items[i]
            if (item != null && item.isPlacementAnimationInProgress) {
                placementRunning = true
                break
            }
        }
        // The new values are only taken while no placement animation is running.
        if (!placementRunning) {
            reverseLayoutScaled = context
            this.visible = visible
        }

        // Releases the slots past the new count before the copy drops them.
        for (i in snapshot.placeablesCount until items.size) {
            items[i]?.release()
        }
        if (items.size != snapshot.placeablesCount) {
            // Growing pads the new slots with null, so they are created in the loop below.
            this.items = items.copyOf(snapshot.placeablesCount)
        }

        val packedConstraints = snapshot.constraints.value
        constraints = Constraints(packedConstraints)
        this.headerCount = headerCount
        this.layoutDirection = snapshot.lane
        this.crossAxisSpacing = snapshot.span

        for (i in 0 until snapshot.placeablesCount) {
            val key = snapshot.getParentData(i) as? LazyLayoutAnimationSpecsNode
            if (key != null) {
                if (items[i] == null) {
                    // The callback is LazyLambda case 0, which invalidates the draw of the
                    // animator's displaying node.
                    items[i] = LazyLayoutItemAnimation(fill, pool, LazyLambda(0, owner) as () -> Unit)
                }
                // An existing animation is kept and only has its specs replaced.
                items[i]!!.let {
                    it.apply {
                        fadeInSpec = key.fadeInSpec
                        placementSpec = key.placementSpec
                        fadeOutSpec = key.fadeOutSpec
                    }
                }
            } else {
                // No animation specs: drop the item's animation
                items[i]?.release()
                items[i] = null
            }
        }
    }

}
