package app.media2

import androidx.compose.foundation.layout.LayoutWeightElement

/**
 * Selectable card row drawn in one of two layouts chosen by kind. Kind 0 gives a compact line with
 * an optional leading icon and a trailing subtitle. Any other value gives a check box, a title and
 * subtitle column, and a Select or Selected label.
 */
class TvCardContent5(
    val title: String,
    val subtitle: String?,
    val kind: Int,
    val selected: Boolean
) : vi.f_2<Any?, Any?, Any?, Any?> {
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        // Only 0 picks the compact layout; every other kind falls through to the check-box layout.
        when (this.kind) {
            0 -> {
                scope as o1.u_2
                val composer = composerArg as r2.n_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as r2.r_2).E()) {
                    composer.V()
                } else {
                    val modifier = d3.p_2.U
                    val rowModifier = androidx.compose.foundation.layout.a_2.o(9f, 0.0f, 2,
                        androidx.compose.foundation.layout.d_2.i(androidx.compose.foundation.layout.d_2.g(modifier, 1.0f), 34f))
                    val verticalCenter = d3.c_2.e0
                    val row = o1.o1_2.a(o1.m_2.g(4f), verticalCenter, composer, 54)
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
                    composerImpl.b0(-31240283)
                    // The leading icon is emitted only when selected, so a selected title sits
                    // after the icon.
                    if (selected) {
                        val icon = ld.j0_2.a()
                        val tint = k3.l0_2.d(4287168449L)
                        ea.q_2.b(icon, null, androidx.compose.foundation.layout.d_2.q(modifier, 10.5f), tint, composer, 432)
                    }
                    composerImpl.p(false)
                    val fontSize = kd.wd_2.b(14)
                    val lineHeight = kd.wd_2.b(18)
                    val white = k3.r_2.e
                    if (!(1.0f > 0.0)) {
                        p1.a_2.a("invalid weight; must be greater than zero")
                    }
                    // Weight 1 makes the title absorb the free width, which keeps the subtitle at
                    // the row end.
                    val element = LayoutWeightElement(true, 1.0f)
                    ea.j0_2.a(title, element, white, fontSize, null, null, 0L, null, lineHeight, 0, false, 0, 0, null, null, composer, 3456, 6,
                        130032)
                    composerImpl.b0(-31224331)
                    val caption = subtitle
                    // A null subtitle emits no second text at all.
                    if (caption != null) {
                        val captionSize = kd.wd_2.b(14)
                        ea.j0_2.a(caption, null, k3.r_2.c(0.6f, white), captionSize, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                            null, composer, 3456, 0, 131058)
                    }
                    composerImpl.p(false)
                    composerImpl.p(true)
                }
                return hi.a0_2.a
            }
            else -> {
                scope as o1.u_2
                val composer = composerArg as r2.n_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as r2.r_2).E()) {
                    composer.V()
                } else {
                    val modifier = d3.p_2.U
                    val rowModifier = androidx.compose.foundation.layout.a_2.o(14f, 0.0f, 2,
                        androidx.compose.foundation.layout.d_2.e(modifier, 1.0f))
                    val verticalCenter = d3.c_2.e0
                    val row = o1.o1_2.a(o1.m_2.a, verticalCenter, composer, 48)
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
                    val setMeasurePolicy = c4.k_2.f
                    r2.b_2.F(row, composer, setMeasurePolicy)
                    val setLocalMap = c4.k_2.e
                    r2.b_2.F(localMap, composer, setLocalMap)
                    val setHash = c4.k_2.g
                    if (composerImpl.S || composerImpl.P() != hash) {
                        f.e_2.q(hash, composerImpl, hash, setHash)
                    }
                    val setModifier = c4.k_2.d
                    r2.b_2.F(materialized, composer, setModifier)

                    // Check box
                    val boxModifier = androidx.compose.foundation.layout.d_2.q(modifier, 25f)
                    val isSelected = selected
                    val boxColor: Long
                    val boxAlpha: Float
                    // Selection changes both color and opacity. Selected uses k3.r_2.e at 0.24
                    // alpha, and unselected uses a color chosen by AppColors.isDark at 0.08.
                    if (isSelected) {
                        boxColor = k3.r_2.e
                        boxAlpha = 0.24f
                    } else {
                        boxColor = k3.l0_2.d(if (AppColors.isDark) 4294309624L else 4278913804L)
                        boxAlpha = 0.08f
                    }
                    val checkBox = androidx.compose.foundation.a_2.b(boxModifier, k3.r_2.c(boxAlpha, boxColor), x1.g_2.b(6f))
                    val boxPolicy = o1.r_2.d(d3.c_2.Y, false)
                    val boxHash = composerImpl.T.hashCode()
                    val boxLocalMap = composerImpl.l()
                    val boxMaterialized = d3.a_2.c(checkBox, composer)
                    composerImpl.f0()
                    if (composerImpl.S) {
                        composerImpl.k(constructor)
                    } else {
                        composerImpl.p0()
                    }
                    r2.b_2.F(boxPolicy, composer, setMeasurePolicy)
                    r2.b_2.F(boxLocalMap, composer, setLocalMap)
                    if (composerImpl.S || composerImpl.P() != boxHash) {
                        f.e_2.q(boxHash, composerImpl, boxHash, setHash)
                    }
                    r2.b_2.F(boxMaterialized, composer, setModifier)
                    // The check mark is drawn only when selected.
                    o2.d8_2.b(Strings.localized(if (isSelected) "✓" else "", composer), null, k3.l0_2.d(4294967295L), kd.wd_2.b(12), r4.s_2.e0,
                        null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 262058)
                    composerImpl.p(true)
                    o1.g_2.d(androidx.compose.foundation.layout.d_2.u(modifier, 12f), composer)

                    // Title and subtitle column
                    if (!(1.0f > 0.0)) {
                        p1.a_2.a("invalid weight; must be greater than zero")
                    }
                    // Weight 1 on the column keeps the Select or Selected label pinned at the end,
                    // however long the title is.
                    val element = LayoutWeightElement(true, 1.0f)
                    val column = o1.w.a(o1.m_2.g(1f), d3.c_2.g0, composer, 6)
                    val columnHash = composerImpl.T.hashCode()
                    val columnLocalMap = composerImpl.l()
                    val columnMaterialized = d3.a_2.c(element, composer)
                    composerImpl.f0()
                    if (composerImpl.S) {
                        composerImpl.k(constructor)
                    } else {
                        composerImpl.p0()
                    }
                    r2.b_2.F(column, composer, setMeasurePolicy)
                    r2.b_2.F(columnLocalMap, composer, setLocalMap)
                    if (composerImpl.S || composerImpl.P() != columnHash) {
                        f.e_2.q(columnHash, composerImpl, columnHash, setHash)
                    }
                    r2.b_2.F(columnMaterialized, composer, setModifier)
                    // Unlike kind 0, the title here goes through Strings.localized.
                    val s2 = Strings.localized(title, composer)
                    val titleColor = AppColors.textPrimary()
                    val titleSize = kd.wd_2.b(13)
                    val titleLineHeight = kd.wd_2.b(14)
                    val labelWeight = r4.s_2.d0
                    o2.d8_2.b(s2, null, titleColor, titleSize, labelWeight, null, 0L, null, titleLineHeight, 2, false, 1, 0, null, null, composer, 1597440,
                        25008, 239530)
                    o2.d8_2.b(Strings.localized(subtitle, composer), null, AppColors.textSecondary(), kd.wd_2.a(10.5), null, null, 0L, null, kd.wd_2.b(12), 2,
                        false, 1, 0, null, null, composer, 24576, 25008, 239594)
                    composerImpl.p(true)
                    // Both the label text and its color follow selected, so the state shows even
                    // without looking at the check box.
                    o2.d8_2.b(Strings.localized(if (isSelected) "Selected" else "Select", composer), null, if (isSelected) AppColors.textPrimary() else AppColors.textSecondary(), kd.wd_2.b(11), labelWeight,
                        null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 262058)
                    composerImpl.p(true)
                }
                return hi.a0_2.a
            }
        }
    }
}
