package ui.lazylist

import androidx.compose.foundation.lazy.layout.b_2
import coil.compose.AsyncImagePainter
import kd.e2_2
import r2.p2_2
import y1.k1_2
import z4.j
import z4.k_2

/**
 * Shared no-argument lambda: [caseIndex] selects the body, [source] is the captured value.
 */
internal class LazyLambda(val caseIndex: Int, val source: Any?) : Function0<Any?> {

    /**
     * Each case casts source without a check, so a caseIndex paired with the wrong source throws
     * ClassCastException.
     */
    override fun invoke(): Any? = when (caseIndex) {
        0 -> {
            val node = source as b_2
            // When j_2 is null, nothing happens.
            node.j_2?.let { c4.g_2.m(it) }
            Unit
        }

        1 -> {
            val node = source as sj.h_2
            uj.t0.e(node, node.k)
        }

        2 -> {
            // Throws when the list has fewer than three elements or element 2 is not an Int.
            val gridItem = (source as List<*>)[2] as Int
            gridItem
        }

        3 -> {
            val layout = source as uj.s0_2
            e2_2.d(
                "kotlin.Unit",
                sj.k_2.e,
                emptyArray<sj.g_2>(),
                p2_2(9, layout),
            )
        }

        4 -> {
            source as j3.c_2
        }

        5 -> {
            val service = source as v9.f_2
            service.lifecycle.a(v9.a_2(service, 0))
            Unit
        }

        6 -> {
            val monitor = source as w1.b_2
            // Passes the negation of F0, so false becomes true.
            monitor.G0.invoke(!monitor.F0)
            Unit
        }

        7 -> {
            val node = source as x4.b_2
            val state = node.W
            // 9205357640488583168L packs two NaN floats: the unspecified value
            if ((state.value as j3.e_2).a == 9205357640488583168L || j3.e_2.f((state.value as j3.e_2).a)) {
                null
            } else {
                node.U.b((state.value as j3.e_2).a)
            }
        }

        8 -> {
            source as n4.f_2
        }

        9 -> {
            val state = source as k1.a1_2
            k1_2(state, 0f)
        }

        10 -> {
            val state = source as y1.s0_2
            state.d()
        }

        11 -> {
            val scope = source as k_2
            val current = scope.c()
            j(current)
        }

        else -> {
            val node = source as AsyncImagePainter
            // Casting to a nullable type lets a null l0 value pass through as null.
            node.l0.value as jb.k_2?
        }
    }

}
