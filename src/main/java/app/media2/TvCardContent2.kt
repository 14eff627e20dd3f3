package app.media2

import androidx.compose.foundation.layout.LayoutWeightElement

class TvCardContent2(
    val index: Int,
    val focusState: PlayerController,
    val item: Channel,
    val selectedState: r2.b1_2<Boolean>,
    val resolveName: (Channel) -> ChannelEntry?
) : (Any?, Any?, Any?) -> Any? {

    override fun invoke(receiver: Any?, composerValue: Any?, changedValue: Any?): Any? {
        receiver as o1.u_2
        val composer = composerValue as r2.n_2
        val changed = (changedValue as Number).toInt()
        // When the change flags masked with 0x11 equal 16 and the composer reports it can skip,
        // the card's body is skipped and the existing output kept.
        if ((changed and 0x11) == 16 && (composer as r2.r_2).E()) {
            composer.V()
        } else {
            // Full width and 52 high.
            val baseModifier = androidx.compose.foundation.layout.d_2.i(
                androidx.compose.foundation.layout.d_2.g(d3.p_2.U, 1.0f), 52f
            )
            val padding = 12f
            val paddedModifier = androidx.compose.foundation.layout.a_2.o(padding, 0.0f, 2, baseModifier)
            val centerVertically = d3.c_2.e0
            // Padding 12 is reused as the gap between the number, text column and play marker.
            val rowPolicy = o1.o1_2.a(o1.m_2.g(padding), centerVertically, composer, 54)
            val impl = composer as r2.r_2
            val rowHash = impl.T.hashCode()
            val rowLocals = impl.l()
            val rowModifier = d3.a_2.c(paddedModifier, composer)
            val nodeConstructor = c4.k_2.b
            // A new node is created only while inserting; otherwise the existing one is reused.
            impl.f0()
            if (impl.S) {
                impl.k(nodeConstructor)
            } else {
                impl.p0()
            }
            val setPolicy = c4.k_2.f
            r2.b_2.F(rowPolicy, composer, setPolicy)
            val setLocals = c4.k_2.e
            r2.b_2.F(rowLocals, composer, setLocals)
            val setHash = c4.k_2.g
            // The composite hash is written only on first insert or when it changed, so unchanged
            // cards skip that update.
            if (impl.S || impl.P() != rowHash) {
                f.e_2.q(rowHash, impl, rowHash, setHash)
            }
            val setModifier = c4.k_2.d
            r2.b_2.F(rowModifier, composer, setModifier)

            // The shown number is 1-based: index 0 displays from "1".
            val number = dj.p_2.O(2, (index + 1).toString())
            val selected = selectedState
            ea.j0_2.a(
                number, null,
                if (selected.value) k3.l0_2.d(4283783263L)
                else k3.l0_2.d(if (ThemeFlags.darkMode) 4286283913L else 4287270550L),
                kd.wd_2.b(11), null, null, 0L, null, 0L, 0, false,
                0, 0, null, null, composer, 3072, 0, 131058
            )

            // The weight is the constant 1.0, so this check never fails.
            if (!(1.0f > 0.0)) {
                p1.a_2.a("invalid weight; must be greater than zero")
            }
            // Weight 1 makes the title column take the width left over between the number and the
            // play marker.
            val weightModifier = LayoutWeightElement(true, 1.0f)
            val columnPolicy = o1.w.a(o1.m_2.g(2f), d3.c_2.g0, composer, 6)
            val columnHash = impl.T.hashCode()
            val columnLocals = impl.l()
            val columnModifier = d3.a_2.c(weightModifier, composer)
            impl.f0()
            if (impl.S) {
                impl.k(nodeConstructor)
            } else {
                impl.p0()
            }
            r2.b_2.F(columnPolicy, composer, setPolicy)
            r2.b_2.F(columnLocals, composer, setLocals)
            if (impl.S || impl.P() != columnHash) {
                f.e_2.q(columnHash, impl, columnHash, setHash)
            }
            r2.b_2.F(columnModifier, composer, setModifier)

            val channel = item
            ea.j0_2.a(
                channel.name, null, if (selected.value) k3.l0_2.d(4278519563L) else k3.r_2.e,
                kd.wd_2.b(14), r4.s_2.c0, null, 0L, null, 0L, 2, false, 1, 0, null, null, composer, 199680, 3120, 120786
            )
            // The subtitle prefers the resolved entry's title, then the channel category, and uses
            // "Live TV" when dj.p_2.I holds for the category.
            val entry = resolveName(channel)
            val subtitle: String
            if (entry != null) {
                subtitle = entry.title
            } else {
                val fallback = channel.category
                subtitle = if (dj.p_2.I(fallback)) "Live TV" else fallback
            }
            ea.j0_2.a(
                subtitle, null,
                if (selected.value) k3.l0_2.d(4283783263L)
                else if (ThemeFlags.darkMode) k3.l0_2.d(4288389288L) else k3.l0_2.d(4283783263L),
                kd.wd_2.b(11), null, null, 0L, null, 0L,
                2, false, 1, 0, null, null, composer, 3072, 3120, 120818
            )
            // Closes the title column before the play marker is placed in the row.
            impl.p(true)
            // The play marker is wrapped in its own group so it can appear and disappear without
            // shifting the slots after it.
            impl.b0(-198215576)
            val playing = focusState.currentChannel.value as Channel?
            // Marks the channel that is currently playing
            if (playing?.id == channel.id) {
                ea.j0_2.a(
                    LocalizedText.resolve("\u25b6", composer), null,
                    if (selected.value) k3.l0_2.d(4278519563L) else k3.r_2.e, kd.wd_2.b(12),
                    null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058
                )
            }
            impl.p(false)
            // Closes the row node opened at the start of the card.
            impl.p(true)
        }
        return Unit
    }
}
