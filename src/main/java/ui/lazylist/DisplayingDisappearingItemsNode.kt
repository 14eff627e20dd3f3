/*
 * Draws the disappearing items' layers kept by the animator, each shifted so its top-left lands on
 * the item's final offset, and then draws the node's own content on top. On attach the node stores
 * itself in the animator's displayingNode field, which LazyLambda case 0 reads to invalidate this
 * draw. On detach the animator is reset. Equality and hashing follow the animator alone, so two
 * nodes over the same animator compare equal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package ui.lazylist

import androidx.compose.foundation.lazy.layout.LazyLayoutItemAnimation
import androidx.compose.foundation.lazy.layout.LazyLayoutItemAnimator
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.node.DrawModifierNode

/**
 * Draws the graphics layers of the animator's disappearing items, each moved to the item's offset,
 * and then the node's own content.
 */
internal class DisplayingDisappearingItemsNode : Modifier.Node(), DrawModifierNode {

    /**
     * Must be set before attach, equals or hashCode run, or reading this lateinit field throws.
     */
    lateinit var animator: LazyLayoutItemAnimator<*>

    override fun onAttach() {
        animator.setPrivateField("displayingNode", this)
    }

    override fun onDetach() {
        animator.reset()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DisplayingDisappearingItemsNode) {
            return false
        }
        return animator == other.animator
    }

    override fun hashCode(): Int = animator.hashCode()

    override fun ContentDrawScope.draw() {
        val canvas = this
        val items = animator.privateField("disappearingItems") as List<LazyLayoutItemAnimation>
        for (i in 0 until items.size) {
            val item = items[i]
            val layer = item.layer ?: continue
            // IntOffset packs x in the high 32 bits and y in the low 32, so a final offset (10,
            // 40) with a layer top-left of (4, 0) gives a shift of (6, 40).
            val offset = item.finalOffset.packedValue
            val topLeft = layer.topLeft.packedValue
            val afterOffsetX = (offset shr 32).toInt().toFloat() - (topLeft shr 32).toInt()
            val afterOffsetY = (offset and 0xFFFFFFFFL).toInt().toFloat() - (topLeft and 0xFFFFFFFFL).toInt()
            canvas.drawContext.transform.translate(afterOffsetX, afterOffsetY);
            try {
                drawLayer(layer)
            } finally {
                // Runs even if drawLayer throws, so later items and the content are not drawn
                // shifted.
                canvas.drawContext.transform.translate(-afterOffsetX, -afterOffsetY);
            }
        }
        this.drawContent()
    }

    override fun toString(): String = "DisplayingDisappearingItemsNode(animator=$animator)"

}

// The animator keeps the list and the node private; they are read and set as its own code does.
private fun Any.privateField(name: String): Any? =
    javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

private fun Any.setPrivateField(name: String, value: Any?) =
    javaClass.getDeclaredField(name).apply { isAccessible = true }.set(this, value)
