package app.media2

@Suppress("UNCHECKED_CAST")
object RaySignInPanels {

    @JvmField
    val previewStatus: androidx.compose.runtime.ProvidableCompositionLocal = androidx.compose.runtime.ProvidableCompositionLocal(PanelDefaults(5))

    @JvmStatic
    fun StatusHeader(status: androidx.media3.common.Player, composer: androidx.compose.runtime.Composer, changed: Int) {
        val restartComposer = composer as androidx.compose.runtime.ComposerImpl
        restartComposer.d0(-2061463136)
        // Skips the body only when status is unchanged (low bits equal 2) and the composer allows
        // skipping.
        if ((((if (restartComposer.h(status)) 4 else 2) or changed) and 3) == 2 && restartComposer.E()) {
            restartComposer.V()
        } else {
            val flag = restartComposer.j(previewStatus) as Boolean
            restartComposer.b0(461206491)
            val invalid = restartComposer.g(flag) or restartComposer.h(status)
            var effect = restartComposer.P()
            // The effect is rebuilt when the flag or status changes, or when nothing has been
            // stored yet.
            if (invalid || effect === androidx.compose.runtime.Composer.Empty) {
                effect = PanelEffects(status, flag, 7)
                restartComposer.m0(effect)
            }
            restartComposer.p(false)
            r2.b_2.d(status, flag, effect as (Any?) -> Any?, restartComposer)
        }
        // Registers a restart lambda that calls this again with the same status and flags.
        restartComposer.u()?.d = a3.a_2(status, changed, 12)
    }

    @JvmStatic
    fun SignedInSheet(
        state: RequestState,
        isOpeningTv: Boolean,
        onUseHere: () -> Unit,
        onUnpin: (Any?) -> Unit,
        onSignOut: () -> Unit,
        composer: androidx.compose.runtime.Composer,
        changed: Int,
    ) {
        val restartComposer = composer as androidx.compose.runtime.ComposerImpl
        restartComposer.d0(929998535)
        // 9362 is the sum 2+16+128+1024+8192, meaning all five parameters are unchanged, so the
        // body is skipped.
        if (((changed or (if (restartComposer.h(state)) 4 else 2) or (if (restartComposer.g(isOpeningTv)) 32 else 16) or
                (if (restartComposer.h(onUseHere)) 256 else 128) or (if (restartComposer.h(onUnpin)) 2048 else 1024) or
                (if (restartComposer.h(onSignOut)) 16384 else 8192)) and 0x2493) == 9362 && restartComposer.E()
        ) {
            restartComposer.V()
        } else {
            restartComposer.b0(216340119)
            val cached = restartComposer.P()
            val empty = androidx.compose.runtime.Composer.Empty
            val focusRequester = (if (cached === empty) rg.m_2.d(restartComposer) else cached) as androidx.compose.ui.focus.FocusRequester
            var onDismiss = f.e_2.i(216342620, restartComposer, false)
            if (onDismiss === empty) {
                // Created once and stored, so the same dismiss lambda is reused on later passes.
                onDismiss = PanelDefaults(6)
                restartComposer.m0(onDismiss)
            }
            restartComposer.p(false)
            kd.ea_2.a(
                onDismiss as () -> Any?,
                d5.s_2(false, false, false),
                z2.d_2.e(
                    1689765968,
                    PanelContents(isOpeningTv, state, focusRequester, onUseHere, onSignOut, onUnpin, 1),
                    restartComposer,
                ),
                restartComposer,
                438,
                0,
            )
        }
        restartComposer.u()?.d = PanelRestarts(state, isOpeningTv, onUseHere, onUnpin, onSignOut, changed, 9)
    }

    @JvmStatic
    fun SourceToggleButton(
        changed: Int,
        defaults: Int,
        modifier: androidx.compose.ui.Modifier,
        label: String,
        composer: androidx.compose.runtime.Composer,
        onClick: () -> Unit,
        enabled: Boolean,
        large: Boolean,
        selected: Boolean,
    ) {
        val restartComposer = composer as androidx.compose.runtime.ComposerImpl
        restartComposer.d0(-1657080929)
        // The label's change bits are computed here only when the caller left bits 6 clear.
        var dirty = (if ((changed and 6) == 0) (if (restartComposer.f(label)) 4 else 2) or changed else changed) or
            (if (restartComposer.g(enabled)) 32 else 16) or (if (restartComposer.g(large)) 256 else 128)
        if ((changed and 0xc00) == 0) {
            dirty = dirty or (if (restartComposer.f(modifier)) 2048 else 1024)
        }
        // Bit 0x10 of defaults means selected was omitted, and it is then treated as false.
        val selectedDefault = defaults and 0x10
        if (selectedDefault != 0) {
            dirty = dirty or 0x6000
        } else if ((changed and 0x6000) == 0) {
            dirty = dirty or (if (restartComposer.g(selected)) 16384 else 8192)
        }
        val dirtyAll = dirty or (if (restartComposer.h(onClick)) 131072 else 65536)
        var isSelected = selected
        // 74898 is 0x12492, the unchanged pattern for all six tracked parameters.
        if ((0x12493 and dirtyAll) == 74898 && restartComposer.E()) {
            restartComposer.V()
        } else {
            if (selectedDefault != 0) {
                isSelected = false
            }
            restartComposer.b0(-1040339663)
            var focused = restartComposer.P()
            val empty = androidx.compose.runtime.Composer.Empty
            if (focused === empty) {
                // Focus starts false and is kept across passes in the stored state.
                focused = androidx.compose.runtime.mutableStateOf(false)
                restartComposer.m0(focused)
            }
            val focusedState = focused as androidx.compose.runtime.MutableState<Boolean>
            var onFocusChanged = f.e_2.i(-1040335607, restartComposer, false)
            if (onFocusChanged === empty) {
                onFocusChanged = StateUpdaters(focusedState, 28)
                restartComposer.m0(onFocusChanged)
            }
            restartComposer.p(false)
            val buttonModifier = androidx.compose.foundation.layout.d_2.k(
                if (large) 56f else 44f,
                0.0f,
                2,
                androidx.compose.ui.focus.a_2.d(modifier, onFocusChanged as (Any?) -> Any?),
            )
            val shape = x1.g_2.b(8f)
            // Only a focused button gets a border.
            val border = if (focusedState.value) kd.ld_2.a(2f, k3.r_2.e) else null
            val contentPadding: o1.j1_2 = o2.e0_2.a
            o2.y5_2.b(
                onClick,
                buttonModifier,
                enabled,
                shape,
                o2.e0_2.a(
                    if (!isSelected && !focusedState.value) androidx.compose.ui.graphics.Color(4280887593L) else k3.r_2.e,
                    if (!isSelected && !focusedState.value) k3.r_2.e else k3.r_2.b,
                    androidx.compose.ui.graphics.Color(4280887593L),
                    k3.r_2.c(0.45f, k3.r_2.e),
                    restartComposer,
                    0,
                ),
                null,
                border,
                null,
                androidx.compose.runtime.internal.rememberComposableLambda(-2124845649, true, LabelContents(label, large, 7), restartComposer, 54),
                restartComposer,
                dirtyAll shl 3 and 0x380 or (dirtyAll shr 15 and 0xe or 0x30000000),
                416,
            )
        }
        // The restart receives isSelected after the default for selected has been applied.
        restartComposer.u()?.d = ToggleButtonRestart(label, enabled, large, modifier, isSelected, onClick, changed, defaults)
    }
}
