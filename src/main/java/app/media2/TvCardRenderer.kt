package app.media2

/**
 * Renders one of three cards, chosen by phase. The (name, accent) constructor always selects the
 * badge branch (phase 2). The season constructor stores options as phase, so options must be 0 or
 * 1; any other value reaches the badge branch, which casts arg1 to String.
 */
class TvCardRenderer : Function3<Any?, Any?, Any?, Any?> {
    private val phase: Int
    private val arg0: Int
    private val arg1: Any?

    constructor(name: String, accent: Int) {
        phase = 2
        arg0 = accent
        arg1 = name
    }

    /**
     * arg0 holds the season number in phases 0 and 1; arg1 holds the state read to find the
     * currently selected season.
     */
    constructor(accent: Int, season: r2.b1_2, options: Int) {
        phase = options
        arg0 = accent
        arg1 = season
    }

    override fun invoke(
        p1: Any?, p2: Any?, p3: Any?
    ): Any? {
        val baseModifier: d3.s_2 = d3.p_2.U
        when (phase) {
            0 -> {
                val scope = p1 as o1.u_2
                val composer = p2 as r2.n_2
                val changed = (p3 as Number).toInt()
                // Skip recomposition when nothing changed
                if (changed and 0x11 == 16) {
                    val impl = composer as r2.r_2
                    if (impl.E()) {
                        impl.V()
                        return Unit
                    }
                }
                // Season 0 is labelled "Specials" instead of "Season 0".
                val seasonText = if (arg0 == 0) {
                    "Specials"
                } else {
                    "Season $arg0"
                }
                val selectedState = arg1 as r2.b1_2
                val seasonDefaults = SeasonDefaults.items
                val selectedSeason = selectedState.value as Int?
                val headerColor = if (selectedSeason == null || selectedSeason != arg0) {
                    if (ChannelPanel.enabled) k3.l0_2.d(4294309624L) else k3.l0_2.d(4278913804L)
                } else {
                    k3.l0_2.d(4294967295L)
                }
                val fontSize = kd.wd_2.b(14)
                val fontWeight = r4.s_2.d0
                ea.j0_2.a(
                    seasonText,
                    androidx.compose.foundation.layout.a_2.n(
                        18f, 12f, baseModifier
                    ),
                    headerColor,
                    fontSize,
                    fontWeight,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    199728,
                    0,
                    131024
                )
            }

            1 -> {
                val scope = p1 as o1.u_2
                val composer = p2 as r2.n_2
                val changed = (p3 as Number).toInt()
                if (changed and 0x11 == 16) {
                    val impl = composer as r2.r_2
                    if (impl.E()) {
                        impl.V()
                        return Unit
                    }
                }
                // Unlike phase 0, this branch casts the selected value to Number, so the selected
                // state must not hold null here.
                val boxModifier = androidx.compose.foundation.layout.d_2.q(baseModifier, 39f)
                val contentAlignment = d3.c_2.Y
                val selectedState = arg1 as r2.b1_2
                val measurePolicy = o1.r_2.d(contentAlignment, false)
                val impl = composer as r2.r_2
                val keyHash = impl.T.hashCode()
                val localMap = impl.l()
                val materialized = d3.a_2.c(boxModifier, composer)
                val nodeFactory = c4.k_2.b
                // Every impl.f0() here is closed by the impl.p(true) at the end of the branch;
                // keep the two calls paired when adding content.
                impl.f0()
                if (impl.S) {
                    impl.k(nodeFactory)
                } else {
                    impl.p0()
                }
                r2.b_2.F(measurePolicy, composer, c4.k_2.f)
                r2.b_2.F(localMap, composer, c4.k_2.e)
                val setKeyHash = c4.k_2.g
                // The key hash is written when a node is first created or when the stored hash
                // differs, so unchanged nodes skip the write.
                if (impl.S || impl.P() != keyHash) {
                    f.e_2.q(keyHash, impl, keyHash, setKeyHash)
                }
                r2.b_2.F(materialized, composer, c4.k_2.d)
                ea.j0_2.a(
                    arg0.toString(),
                    null,
                    if (arg0 == (selectedState.value as Number).toInt()) {
                        k3.l0_2.d(if (ChannelPanel.enabled) 4279308561L else 4294375418L)
                    } else if (ChannelPanel.enabled) k3.l0_2.d(4294309624L) else k3.l0_2.d(4278913804L),
                    kd.wd_2.b(14),
                    r4.s_2.d0,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    199680,
                    0,
                    131026
                )
                impl.p(true)
            }

            else -> {
                val token = arg1 as String
                val scope = p1 as o1.u_2
                val composer = p2 as r2.n_2
                val changed = (p3 as Number).toInt()
                if (changed and 0x11 == 16) {
                    val impl = composer as r2.r_2
                    if (impl.E()) {
                        impl.V()
                        return Unit
                    }
                }
                // "Purple" gets a 30-high row padded 9 on the sides with room for a label. Other
                // tokens get a fixed 30 by 30 square.
                val badgeHeight = 30f
                val rowModifier = androidx.compose.foundation.layout.d_2.i(baseModifier, badgeHeight)
                    .f(
                        if (token == "Purple") {
                            androidx.compose.foundation.layout.a_2.o(9f, 0f, 2, baseModifier)
                        } else {
                            androidx.compose.foundation.layout.d_2.u(baseModifier, badgeHeight)
                        }
                    )
                val verticalAlignment = d3.c_2.e0
                val startArrangement = o1.m_2.a
                val measurePolicy = o1.o1_2.a(o1.m_2.h(5f, d3.c_2.h0), verticalAlignment, composer, 54)
                val impl = composer as r2.r_2
                val keyHash = impl.T.hashCode()
                val localMap = impl.l()
                val materialized = d3.a_2.c(rowModifier, composer)
                val nodeFactory = c4.k_2.b
                impl.f0()
                if (impl.S) {
                    impl.k(nodeFactory)
                } else {
                    impl.p0()
                }
                r2.b_2.F(measurePolicy, composer, c4.k_2.f)
                r2.b_2.F(localMap, composer, c4.k_2.e)
                val setKeyHash = c4.k_2.g
                if (impl.S || impl.P() != keyHash) {
                    f.e_2.q(keyHash, impl, keyHash, setKeyHash)
                }
                r2.b_2.F(materialized, composer, c4.k_2.d)
                // The badge is 18 for "Purple" and 13 otherwise, matching the wider row above.
                val badgeSize = if (token == "Purple") 18f else 13f
                kd.qd_2.a(
                    kd.vd_2.b(arg0, composer, 0),
                    token,
                    androidx.compose.foundation.layout.d_2.q(baseModifier, badgeSize),
                    null,
                    null,
                    0f,
                    null,
                    composer,
                    0,
                    120
                )
                // The optional label sits between impl.b0(204568600) and impl.p(false). Keep both
                // calls whichever way the token compares, so the calls stay balanced.
                impl.b0(204568600)
                if (token == "Purple") {
                    ea.j0_2.a(
                        StringResolveKt.resolveString(
                            "Purple", composer
                        ),
                        null,
                        k3.r_2.e,
                        kd.wd_2.b(10),
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        3456,
                        0,
                        131058
                    )
                }
                impl.p(false)
                impl.p(true)
            }
        }
        return Unit
    }
}
