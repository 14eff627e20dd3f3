package app.media2

/**
 * Which body runs depends on variant: 0 draws a season label, 1 an add-channel tile, and any other
 * value a labelled card. Every body reads value.
 */
class ChannelTileContent(
    val value: Int,
    val variant: Int,
) : (Any?, Any?, Any?) -> Any {
    /**
     * All variants cast p1, p2 and p3 the same way, so p3 must be a Number or a ClassCastException
     * is thrown. The result is always Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        when (variant) {
            0 -> {
                val buttonScope = p1 as o1.q1_2
                val composer = p2 as r2.n_2
                val changed = (p3 as Number).toInt()
                // This is true only when bit 0x10 is set and bit 0x01 is clear in changed: 16 and
                // 18 pass, 17 does not. Only then is E() consulted.
                if ((changed and 0x11) == 16 && (composer as r2.r_2).E()) {
                    (composer as r2.r_2).V()
                } else {
                    val seasonNumber = value
                    val label: String
                    // Season 0 gets the fixed "Specials" label. Any other number, including a
                    // negative one, is formatted as "Season {number}".
                    if (seasonNumber == 0) {
                        val composerImpl = composer as r2.r_2
                        label = f.e_2.o(composerImpl, -6891659, "Specials", composerImpl, false)
                    } else {
                        val composerImpl = composer as r2.r_2
                        // This b0 is closed by the p(false) a few lines below. Keep the pair
                        // together.
                        composerImpl.b0(-6890830)
                        val args = arrayOf<Pair<String, Any>>(Pair("number", seasonNumber))
                        label = formatLocalizedString("Season {number}", args, composerImpl, 6)
                        composerImpl.p(false)
                    }
                    o2.d8_2.b(label, null, 0L, 0L, r4.s_2.d0, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer,
                        1572864, 0, 262078)
                }
            }
            1 -> {
                val boxScope = p1 as o1.u_2
                val composer = p2 as r2.n_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as r2.r_2).E()) {
                    (composer as r2.r_2).V()
                } else {
                    val modifierCompanion = d3.p_2.U
                    val modifier = androidx.compose.foundation.layout.a_2.e(
                        androidx.compose.foundation.layout.d_2.g(modifierCompanion, 1.0f), 1.7777778f)
                    val measurePolicy = o1.w.a(o1.m_2.e, d3.c_2.h0, composer, 54)
                    val composerImpl = composer as r2.r_2
                    val hashCode = java.lang.Long.hashCode(composerImpl.T)
                    val localMap = composerImpl.l()
                    val composedMod = d3.a_2.c(modifier, composer)
                    val factory = c4.k_2.b
                    composerImpl.f0()
                    if (composerImpl.S) composerImpl.k(factory) else composerImpl.p0()
                    r2.b_2.F(measurePolicy, composer, c4.k_2.f)
                    r2.b_2.F(localMap, composer, c4.k_2.e)
                    val setCompositeKeyHashCode = c4.k_2.g
                    // The hash is written when S is true or when P() differs from it.
                    if (composerImpl.S || composerImpl.P() != hashCode) {
                        f.e_2.q(hashCode, composerImpl, hashCode, setCompositeKeyHashCode)
                    }
                    r2.b_2.F(composedMod, composer, c4.k_2.d)
                    val icon = ld.c0_2.a()
                    // The icon and the "Add channel" text pick from the same two colors on
                    // SyncUtils.enabled, so change both together.
                    val iconTint = if (SyncUtils.enabled) k3.l0_2.d(4294309624L) else k3.l0_2.d(4278913804L)
                    ea.q_2.b(icon, null, androidx.compose.foundation.layout.d_2.q(modifierCompanion, 34), iconTint,
                        composer, 432)
                    ea.j0_2.a(localizedString("Add channel", composer), null,
                        if (SyncUtils.enabled) k3.l0_2.d(4294309624L) else k3.l0_2.d(4278913804L), kd.wd_2.b(16),
                        r4.s_2.d0, null, 0L, y4.k_2(3), 0L, 0, false, 0, 0, null, null, composer, 199680, 0, 130514)
                    // Numbering starts at one: value 0 shows "Tile 1" and value 4 shows "Tile 5".
                    val args = arrayOf<Pair<String, Any>>(Pair("number", value + 1))
                    ea.j0_2.a(formatLocalizedString("Tile {number}", args, composer, 6), null,
                        k3.l0_2.d(if (SyncUtils.enabled) 4288389288L else 4283783263L), kd.wd_2.b(12), null, null, 0L,
                        null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058)
                    // This runs after both children, matching the f0 call that came before them.
                    composerImpl.p(true)
                }
            }
            else -> {
                val boxScope = p1 as o1.u_2
                val composer = p2 as r2.n_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as r2.r_2).E()) {
                    (composer as r2.r_2).V()
                } else {
                    val modifier = androidx.compose.foundation.layout.d_2.e(d3.p_2.U, 1.0f)
                    val h0 = d3.c_2.h0
                    val measurePolicy = o1.w.a(o1.m_2.e, h0, composer, 54)
                    val composerImpl = composer as r2.r_2
                    val hashCode = java.lang.Long.hashCode(composerImpl.T)
                    val localMap = composerImpl.l()
                    val composedMod = d3.a_2.c(modifier, composer)
                    val factory = c4.k_2.b
                    composerImpl.f0()
                    if (composerImpl.S) composerImpl.k(factory) else composerImpl.p0()
                    r2.b_2.F(measurePolicy, composer, c4.k_2.f)
                    r2.b_2.F(localMap, composer, c4.k_2.e)
                    val setCompositeKeyHashCode = c4.k_2.g
                    if (composerImpl.S || composerImpl.P() != hashCode) {
                        f.e_2.q(hashCode, composerImpl, hashCode, setCompositeKeyHashCode)
                    }
                    r2.b_2.F(composedMod, composer, c4.k_2.d)
                    val tileValue = value
                    val label = tileLabel(tileValue)
                    val labelColor = k3.r_2.e
                    ea.j0_2.a(label, null, labelColor, kd.wd_2.b(13), r4.s_2.d0, null, 0L, null, 0L, 0, false, 0, 0,
                        null, null, composer, 200064, 0, 131026)
                    // Only a value of exactly 10 reads "Regular". Every other value reads "Reset".
                    ea.j0_2.a(localizedString(if (tileValue == 10) "Regular" else "Reset", composer), null,
                        k3.r_2.c(0.62f, labelColor), kd.wd_2.a(7.5), null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        null, composer, 3456, 0, 131058)
                    composerImpl.p(true)
                }
            }
        }
        return Unit
    }
}
