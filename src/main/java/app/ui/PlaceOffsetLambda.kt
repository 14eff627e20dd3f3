/*
 * Places a measured child inside an animated layout size. It keeps the child at the top edge and
 * at the start edge for the current layout direction. The target width and height are compared
 * with the child's packed content size, which holds width in the upper 32 bits and height in the
 * lower 32, to find the leftover space on each axis.
 */
package app.ui

// Places the content with its offset inside the animated size (the place block of animation's
// SizeAnimationModifierNode, which the served library keeps private; node is that node).
class PlaceOffsetLambda(
    @Suppress("UNUSED_PARAMETER") node: androidx.compose.ui.Modifier.Node,
    @JvmField val contentSize: Long,
    @JvmField val width: Int,
    @JvmField val height: Int,
    @JvmField val measureScope: androidx.compose.ui.layout.MeasureScope,
    @JvmField val placeable: androidx.compose.ui.layout.Placeable
) : kotlin.jvm.internal.Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        val placementScope = p1 as androidx.compose.ui.layout.Placeable.PlacementScope?
        val size = (width.toLong() shl 32) or (height.toLong() and 0xffffffffL)
        val layoutDirection = measureScope.layoutDirection
        val current = contentSize
        val halfWidthDiff = ((size shr 32).toInt() - (current shr 32).toInt()) / 2.0f
        val halfHeightDiff = ((size and 0xffffffffL).toInt() - (current and 0xffffffffL).toInt()) / 2.0f
        // The bias is -1 for left-to-right and +1 otherwise, and x is round((bias + 1) times half
        // the width difference). So x is 0 for left-to-right and the whole difference otherwise;
        // for example, width 200, content 120 and right-to-left give 80.
        val horizontalBias = if (layoutDirection == androidx.compose.ui.unit.LayoutDirection.Ltr) -1.0f else -1 * -1.0f
        val one = 1f
        // The vertical factor is zero, so y is always 0 whatever the height difference.
        val y = (one + -1.0f) * halfHeightDiff
        val x = Math.round((horizontalBias + one) * halfWidthDiff)
        val offset = (Math.round(y).toLong() and 0xffffffffL) or (x.toLong() shl 32)
        placementScope!!.run { placeable.place(androidx.compose.ui.unit.IntOffset((offset shr 32).toInt(), offset.toInt())) }
        return Unit
    }
}
