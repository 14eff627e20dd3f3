package app.ui

import d3.s_2
import g1.y_2
import kd.za_2
import r2.b_2
import r2.n_2

// Restart lambda that recomposes the cross-fade for a target state.
class ContentLambda(
    @JvmField val targetState: Any?,
    @JvmField val modifier: s_2,
    @JvmField val animationSpec: y_2,
    @JvmField val label: String,
    @JvmField val content: z2.c_2,
    @Suppress("UNUSED_PARAMETER") changed: Int
) : kotlin.jvm.internal.n_2(2), vi.e_2 {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as n_2?
        (p2 as Number).toInt()
        // The incoming flags in p2 are read but unused; the same fixed value is passed on every
        // call.
        za_2.b(targetState, modifier, animationSpec, label, content, composer, b_2.I(24577))
        return hi.a0_2.a
    }
}
