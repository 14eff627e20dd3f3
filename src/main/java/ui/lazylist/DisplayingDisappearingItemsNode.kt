package ui.lazylist

import androidx.compose.foundation.lazy.layout.b_2
import app.ui.callbacks.j0_2
import app.ui.callbacks.q_2
import d3.r_2
import ld.y9_2

/**
 * Draws the graphics layers of the animator's disappearing items, each moved to the item's offset,
 * and then the node's own content.
 */
internal class DisplayingDisappearingItemsNode : r_2(), q_2 {

    lateinit var animator: b_2

    override fun F0() {
        animator.j_2 = this
    }

    override fun G0() {
        animator.e();
        animator.b = null;
        animator.c = -1
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DisplayingDisappearingItemsNode) {
            return false
        }
        // Equality and hash depend only on the animator, so two nodes sharing one animator compare
        // equal.
        return animator == other.animator
    }

    override fun hashCode(): Int = animator.hashCode()

    override fun j0_2.l() {
        val canvas = this.U
        val items = animator.i
        for (i in 0 until items.size) {
            val item = items[i] as LazyItem
            // Items without a layer are not drawn.
            val layer = item.layer ?: continue
            val offset = item.offset
            val topLeft = layer.t
            // Both values pack x in the high 32 bits and y in the low 32. An offset x of 100 with
            // a t x of 40 shifts the layer by 60.
            val afterOffsetX = (offset shr 32).toInt().toFloat() - (topLeft shr 32).toInt()
            val afterOffsetY = (offset and 0xFFFFFFFFL).toInt().toFloat() - (topLeft and 0xFFFFFFFFL).toInt()
            (canvas.V.V as k7.u_2).A(afterOffsetX, afterOffsetY);
            // Undoing the shift in finally keeps a failing draw from leaving the canvas moved for
            // later items and the content.
            try {
                y9_2.a(this, layer)
            } finally {
                (canvas.V.V as k7.u_2).A(-afterOffsetX, -afterOffsetY);
            }
        }
        // Content is drawn last, so it lies over the disappearing items.
        this.a()
    }

    override fun toString(): String = "DisplayingDisappearingItemsNode(animator=$animator)"

}
