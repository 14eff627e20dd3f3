package app.media2

class TvCardContent(private val kind: Int) : (Any?, Any?, Any?) -> Unit {
    override fun invoke(scope: Any?, composer: Any?, changed: Any?) {
        when (kind) {
            0 -> {
                scope as o1.q1_2
                composer as r2.n_2
                val flags = (changed as Number).toInt()
                // When the flags masked with 0x11 equal 16 and E() is true, only V() runs and no
                // text is emitted.
                if ((flags and 0x11) == 16 && (composer as r2.r_2).E()) {
                    composer.V()
                } else {
                    o2.d8_2.b(
                        StringResources.translate("Skip for Now", composer), null, 0L, kd.wd_2.b(15), r4.s_2.d0,
                        null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 262062
                    )
                }
            }
            else -> {
                scope as o1.u_2
                composer as r2.n_2
                val flags = (changed as Number).toInt()
                if ((flags and 0x11) == 16 && (composer as r2.r_2).E()) {
                    composer.V()
                } else {
                    // 卡片内容：一层布局节点包住 "Play" 文本
                    val modifier = androidx.compose.foundation.layout.d_2.e(d3.p_2.U, 1.0f)
                    val measurePolicy = o1.r_2.d(d3.c_2.Y, false)
                    val composerImpl = composer as r2.r_2
                    val keyHash = composerImpl.T.hashCode()
                    val localMap = composerImpl.l()
                    val materialized = d3.a_2.c(modifier, composer)
                    val factory = c4.k_2.b
                    composerImpl.f0()
                    if (composerImpl.S) {
                        composerImpl.k(factory)
                    } else {
                        composerImpl.p0()
                    }
                    // These F writes must come after the S branch above and before the text, and
                    // p(true) after the text closes what f0() opened.
                    r2.b_2.F(measurePolicy, composer, c4.k_2.f)
                    r2.b_2.F(localMap, composer, c4.k_2.e)
                    val setKeyHash = c4.k_2.g
                    // keyHash is passed on only when S is true or P() differs from it, so an
                    // unchanged hash makes no call.
                    if (composerImpl.S || composerImpl.P() != keyHash) {
                        f.e_2.q(keyHash, composerImpl, keyHash, setKeyHash)
                    }
                    r2.b_2.F(materialized, composer, c4.k_2.d)
                    // Unlike the first card, this text passes colour k3.r_2.e and size 14 instead
                    // of 0L and 15, so its trailing integers differ too.
                    o2.d8_2.b(
                        StringResources.translate("Play", composer), null, k3.r_2.e, kd.wd_2.b(14), r4.s_2.e0,
                        null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1597824, 0, 262058
                    )
                    composerImpl.p(true)
                }
            }
        }
    }
}
