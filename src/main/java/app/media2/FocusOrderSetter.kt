package app.media2

import androidx.compose.ui.focus.FocusRequester

class FocusOrderSetter(
    private val autoScroller: FocusRequester,
    private val targetIndex: FocusRequester,
    private val initialMinutes: FocusRequester,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val order = p1 as i3.n_2
        // Kind 0 hands the three targets to d, g and h. Every other kind rotates them to g, h and
        // d and also sets e to FocusRequester.c.
        when (kind) {
            0 -> {
                order.d(autoScroller)
                order.g(targetIndex)
                order.h(initialMinutes)
            }
            1 -> {
                order.g(autoScroller)
                order.h(targetIndex)
                order.d(initialMinutes)
                order.e(FocusRequester.c)
            }
            else -> {
                order.g(autoScroller)
                order.h(targetIndex)
                order.d(initialMinutes)
                order.e(FocusRequester.c)
            }
        }
    }
}
