package app.media2

import androidx.compose.ui.unit.sp

class RayComposableSlot(
    private val icon: androidx.compose.ui.graphics.vector.ImageVector,
    private val label: String,
    private val kind: Int,
) : (Any?, Any?, Any?) -> Any {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        when (kind) {
            0 -> {
                val composer = p2 as androidx.compose.runtime.Composer
                val changed = (p3 as Number).toInt()
                // A value of 16 in the 0x11 bits means skipping is allowed.
                if ((changed and 0x11) == 16 && (composer as androidx.compose.runtime.ComposerImpl).E()) {
                    composer.V()
                } else {
                    val iconSize = 18f
                    val modifier = androidx.compose.ui.Modifier
                    // Icon is 18 units, then an 8-unit spacer before a 13-size label.
                    val iconModifier = androidx.compose.foundation.layout.d_2.q(modifier, iconSize)
                    o2.u3_2.b(icon, null, iconModifier, 0L, composer, 432, 8)
                    o1.g_2.d(androidx.compose.foundation.layout.d_2.u(modifier, 8f), composer)
                    val fontSize = 13.sp
                    val weight = androidx.compose.ui.text.font.FontWeight.d0
                    o2.d8_2.b(
                        label, null, 0L, fontSize, weight, null, 0L, null, 0L, 0, false, 0, 0, null, null,
                        composer, 1597440, 0, 262062,
                    )
                }
                return Unit
            }
            else -> {
                val composer = p2 as androidx.compose.runtime.Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as androidx.compose.runtime.ComposerImpl).E()) {
                    composer.V()
                } else {
                    val modifier = androidx.compose.ui.Modifier
                    // The row fills the full width with 13 units of horizontal padding and 8
                    // between items.
                    val rowModifier = androidx.compose.foundation.layout.a_2.o(
                        13f,
                        0.0f,
                        2,
                        androidx.compose.foundation.layout.d_2.e(modifier, 1.0f),
                    )
                    val alignment = d3.c_2.e0
                    val measurePolicy = o1.o1_2.a(androidx.compose.foundation.layout.Arrangement.g(8f), alignment, composer, 54)
                    val nodeComposer = composer as androidx.compose.runtime.ComposerImpl
                    val keyHash = nodeComposer.T.hashCode()
                    val locals = nodeComposer.l()
                    val materialized = d3.a_2.c(rowModifier, composer)
                    val factory: c4.j = c4.k_2.b
                    nodeComposer.f0()
                    // When S is set the node is created with the factory; otherwise the existing
                    // node is reused.
                    if (nodeComposer.S) {
                        nodeComposer.k(factory)
                    } else {
                        nodeComposer.p0()
                    }
                    r2.b_2.F(measurePolicy, composer, c4.k_2.f)
                    r2.b_2.F(locals, composer, c4.k_2.e)
                    val setKeyHash = c4.k_2.g
                    // The key hash is written only for a new node or when the stored value
                    // differs.
                    if (nodeComposer.S || nodeComposer.P() != keyHash) {
                        f.e_2.q(keyHash, nodeComposer, keyHash, setKeyHash)
                    }
                    r2.b_2.F(materialized, composer, c4.k_2.d)
                    // Icon and text share one tint, picked by dark mode.
                    val tint = if (RayTheme.darkMode) androidx.compose.ui.graphics.Color(4294309624L) else androidx.compose.ui.graphics.Color(4278913804L)
                    val iconModifier = androidx.compose.foundation.layout.d_2.q(modifier, 19f)
                    o2.u3_2.b(icon, null, iconModifier, tint, composer, 432, 0)
                    o2.d8_2.b(
                        RayStrings.resolve(label, composer), null,
                        if (RayTheme.darkMode) androidx.compose.ui.graphics.Color(4294309624L) else androidx.compose.ui.graphics.Color(4278913804L),
                        13.sp, androidx.compose.ui.text.font.FontWeight.d0, null, 0L, null, 0L, 2, false, 1, 0, null, null,
                        composer, 1597440, 24960, 241578,
                    )
                    // Closes the node group opened by f0 above.
                    nodeComposer.p(true)
                }
                return Unit
            }
        }
    }
}
