package app.media2

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

class FocusOrderSetter(
    private val autoScroller: FocusRequester,
    private val targetIndex: FocusRequester,
    private val initialMinutes: FocusRequester,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val order = p1 as FocusProperties
        // Kind 0 hands the three targets to d, g and h. Every other kind rotates them to g, h and
        // d and also sets e to FocusRequester.c.
        when (kind) {
            0 -> {
                order.up = autoScroller
                order.left = targetIndex
                order.right = initialMinutes
            }
            1 -> {
                order.left = autoScroller
                order.right = targetIndex
                order.up = initialMinutes
                order.down = FocusRequester.Cancel
            }
            else -> {
                order.left = autoScroller
                order.right = targetIndex
                order.up = initialMinutes
                order.down = FocusRequester.Cancel
            }
        }
    }
}
