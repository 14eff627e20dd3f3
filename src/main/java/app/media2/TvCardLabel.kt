package app.media2

import androidx.compose.foundation.layout.LayoutWeightElement

/**
 * Row with an icon, a label and an optional caption. The icon and label share tint, and the
 * caption uses tint only while highlighted.
 */
class TvCardLabel(
    val tint: Long,
    val icon: q3.e_2,
    val label: String,
    val caption: String?,
    val highlighted: r2.b1_2<Boolean>
) : vi.f_2<Any?, Any?, Any?, Any?> {
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        scope as o1.u_2
        val composer = composerArg as r2.n_2
        val changed = (changedArg as Number).toInt()
        if ((changed and 0x11) == 16 && (composer as r2.r_2).E()) {
            composer.V()
        } else {
            val modifier = d3.p_2.U
            val rowModifier = androidx.compose.foundation.layout.a_2.o(12f, 0.0f, 2,
                androidx.compose.foundation.layout.d_2.i(androidx.compose.foundation.layout.d_2.g(modifier, 1.0f), 52f))
            val verticalCenter = d3.c_2.e0
            val row = o1.o1_2.a(o1.m_2.g(8f), verticalCenter, composer, 54)
            val composerImpl = composer as r2.r_2
            val hash = composerImpl.T.hashCode()
            val localMap = composerImpl.l()
            val materialized = d3.a_2.c(rowModifier, composer)
            val constructor = c4.k_2.b
            composerImpl.f0()
            if (composerImpl.S) {
                composerImpl.k(constructor)
            } else {
                composerImpl.p0()
            }
            r2.b_2.F(row, composer, c4.k_2.f)
            r2.b_2.F(localMap, composer, c4.k_2.e)
            val setHash = c4.k_2.g
            if (composerImpl.S || composerImpl.P() != hash) {
                f.e_2.q(hash, composerImpl, hash, setHash)
            }
            r2.b_2.F(materialized, composer, c4.k_2.d)
            val iconModifier = androidx.compose.foundation.layout.d_2.q(modifier, 22f)
            // The raw label is passed with the icon, while the text below shows its localized
            // form.
            ea.q_2.b(icon, label, iconModifier, tint, composer, 384)
            composerImpl.b0(-2093515130)
            val labelText = Strings.localized(label, composer)
            val labelSize = kd.wd_2.b(16)
            val labelWeight = r4.s_2.c0
            if (!(1.0f > 0.0)) {
                p1.a_2.a("invalid weight; must be greater than zero")
            }
            // Weight 1 gives the label the free width, so the caption stays at the row end.
            ea.j0_2.a(labelText, LayoutWeightElement(true, 1.0f), tint, labelSize, labelWeight, null, 0L, null, 0L, 2, false, 1, 0, null,
                null, composer, 199680, 3120, 120784)
            val captionText = caption
            // With a null caption, only the icon and label are shown.
            if (captionText != null) {
                val localizedCaption = Strings.localized(captionText, composer)
                val captionSize = kd.wd_2.b(9)
                val captionWeight = r4.s_2.d0
                // Alpha is 0.62 in both cases; only the base color switches between tint and
                // k3.r_2.e with highlighted.
                ea.j0_2.a(localizedCaption, null,
                    if (highlighted.value) k3.r_2.c(0.62f, tint) else k3.r_2.c(0.62f, k3.r_2.e), captionSize,
                    captionWeight, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 199680, 0, 131026)
            }
            composerImpl.p(false)
            composerImpl.p(true)
        }
        return hi.a0_2.a
    }
}
