package app.media2

import kotlin.jvm.internal.Ref

// A piece of NetworkRequest2.kt moved out unchanged: the second kind R8 merged into that class,
// foundation's fling block (the scroll block of ScrollingLogic.doFlingAnimation) over its decoded
// k1 names. It stays on build/excluded.txt until those names are mended.
public suspend fun NetworkRequest2.fling(
    decay: k1.z1_2,
    scroller: k1.x1_2,
    last: Ref.LongRef,
    velocityPx: Long,
) {
    val scrollBy = k1.w1_2(decay, scroller)
    val seed = last.element
    val velocity = decay.d(if (decay.d == k1.a1_2.Horizontal) z4.q_2.b(velocityPx) else z4.q_2.c(velocityPx))
    val remaining = decay.d(decay.c.a(scrollBy, velocity))
    last.element = if (decay.d == k1.a1_2.Horizontal) z4.q_2.a(seed, remaining, 0.0f, 2) else z4.q_2.a(seed, 0.0f, remaining, 1)
}
