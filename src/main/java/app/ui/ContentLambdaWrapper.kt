package app.ui

import d3.s_2
import g1.t1_2
import g1.y_2
import kd.za_2
import r2.b_2
import r2.n_2

// Restart lambda that recomposes the cross-fade of a transition.
class ContentLambdaWrapper(
    @JvmField val transition: t1_2,
    @JvmField val modifier: s_2,
    @JvmField val animationSpec: y_2,
    @JvmField val contentKey: vi.c_2,
    @JvmField val content: z2.c_2,
    @JvmField val changed: Int
) : kotlin.jvm.internal.n_2(2), vi.e_2 {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as n_2?
        (p2 as Number).toInt()
        // The flags in p2 are ignored. The stored changed value is passed on with its lowest bit
        // set.
        val flags = b_2.I(changed or 1)
        za_2.a(transition, modifier, animationSpec, contentKey, content, composer, flags)
        return hi.a0_2.a
    }
}
