package io.intercom.android.sdk.ui.theme

import app.media2.c51
import androidx.compose.runtime.mutableStateOf
import j2.u1_2
import j2.z0_2
import j9.l_2
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import m9.b_2
import o1.h0_2
import app.coroutines.i6_2
import app.coroutines.n2_2
import app.coroutines.r2_2
import app.coroutines.s2_2
import app.coroutines.x4_2
import app.coroutines.x5_2
import app.coroutines.y0_2
import s4.w
import z4.f_2

/**
 * Supplies a default value, chosen by [type].
 */
internal class ThemeDefaultsSupplier(private val type: Int) : Function0<Any?> {

    /**
     * An unknown type value does not fail; it falls through to f_2(0).
     */
    override fun invoke(): Any? = when (type) {
        0 -> defaultIntercomColors()
        1 -> defaultIntercomTheme()
        2 -> defaultIntercomTypography()
        3 -> Dispatchers.IO
        4 -> z0_2(1L)
        5 -> null
        6 -> u1_2.b
        7 -> Unit
        8 -> true
        9 -> androidx.lifecycle.z0_2()
        10 -> {
            val builder = c51(1)
            builder.a(b_2::class, l_2(17))
            builder.b()
        }
        // Type 11 supplies no value: invoking it always throws IllegalStateException.
        11 -> error("CompositionLocal LocalLifecycleOwner not present")
        12 -> h0_2(0)
        13 -> n2_2.a
        14 -> r2_2.a
        15 -> s2_2.a
        16 -> y0_2.f(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -1)
        17 -> true
        18 -> mutableStateOf(w(7, 0L, null))
        19 -> mutableStateOf(false)
        20 -> 0.0f
        21 -> 1.0f
        22 -> true
        23 -> f_2(48)
        24 -> false
        25 -> x4_2.a
        // Generated per call, so repeated invokes of type 26 return different ids.
        26 -> UUID.randomUUID()
        27 -> x5_2()
        28 -> i6_2()
        else -> f_2(0)
    }
}
