package app.media2

/**
 * One class serves two layouts chosen by kind. Kind 0 is a single list button and kind 1 is the
 * channel panel. Fields are typed Any because each constructor stores different types in them. The
 * casts in invoke rely on kind matching the constructor that was used.
 */
class ChannelsListContent : vi.e_2 {
    val kind: Int
    val selectedState: r2.b1_2
    val searchState: r2.b1_2
    val filterState: r2.b1_2
    val coroutineScope: Any
    val onSelect: Any
    val title: Any
    val onConfirm: Any
    val expandedState: r2.b1_2
    val activeChannel: r2.b1_2
    val onBack: Any
    val hostContext: Any

    /**
     * Sets kind 0. Here onConfirm holds a ChannelSource, title holds a String and coroutineScope
     * holds a scope.
     */
    constructor(
        hostContext: ChannelsHost,
        coroutineScope: gj.y_2,
        selectedState: r2.b1_2,
        searchState: r2.b1_2,
        onSelect: vi.f_2,
        title: String,
        onConfirm: ChannelSource,
        onBack: vi.a_2,
        filterState: r2.b1_2,
        expandedState: r2.b1_2,
        activeChannel: r2.b1_2
    ) {
        kind = 0
        this.selectedState = selectedState
        this.searchState = searchState
        this.filterState = filterState
        this.coroutineScope = coroutineScope
        this.onSelect = onSelect
        this.title = title
        this.onConfirm = onConfirm
        this.expandedState = expandedState
        this.activeChannel = activeChannel
        this.onBack = onBack
        this.hostContext = hostContext
    }

    /**
     * Sets kind 1. Here coroutineScope holds the screen model, and onSelect, title, onConfirm,
     * onBack and hostContext hold state holders rather than plain values.
     */
    constructor(
        model: ChannelsScreenModel,
        selectedState: r2.b1_2,
        searchState: r2.b1_2,
        filterState: r2.b1_2,
        expandedState: r2.b1_2,
        activeChannel: r2.b1_2,
        onSelect: r2.b1_2,
        title: r2.b1_2,
        onConfirm: r2.b1_2,
        onBack: r2.b1_2,
        hostContext: r2.b1_2
    ) {
        kind = 1
        this.coroutineScope = model
        this.selectedState = selectedState
        this.searchState = searchState
        this.filterState = filterState
        this.expandedState = expandedState
        this.activeChannel = activeChannel
        this.onSelect = onSelect
        this.title = title
        this.onConfirm = onConfirm
        this.onBack = onBack
        this.hostContext = hostContext
    }

    override fun invoke(composerParam: Any?, changedFlags: Any?): Any? {
        when (kind) {
            0 -> {
                val host = hostContext as ChannelsHost
                val source = onConfirm as ChannelSource
                val titleText = title as String
                val composer = composerParam as r2.n_2
                // Skip when nothing changed and the composer allows skipping.
                if (((changedFlags as Number).toInt() and 3) == 2 && (composer as r2.r_2).E()) {
                    (composer as r2.r_2).V()
                } else {
                    val composerImpl = composer as r2.r_2
                    composerImpl.b0(-1944086004)
                    // The list action is rebuilt if any of these eleven inputs changes, or if the
                    // slot is empty on first composition. `or` evaluates every check.
                    val changed = composerImpl.f(selectedState) or composerImpl.f(searchState) or
                            composerImpl.f(filterState) or composerImpl.h(coroutineScope as gj.y_2) or
                            composerImpl.h(onSelect as vi.f_2) or composerImpl.f(titleText) or composerImpl.h(source) or
                            composerImpl.f(expandedState) or composerImpl.f(activeChannel) or
                            composerImpl.f(onBack as vi.a_2) or composerImpl.h(host)
                    val scope = coroutineScope as gj.y_2
                    val select = onSelect as vi.f_2
                    val back = onBack as vi.a_2
                    var click = composerImpl.P()
                    if (changed || click === r2.m_2.a) {
                        val action = ChannelsListAction(host, selectedState, scope, searchState, select, titleText,
                                source, back, expandedState, activeChannel, filterState)
                        composerImpl.m0(action)
                        click = action
                    }
                    val onClick = click as vi.a_2
                    composerImpl.p(false)
                    o2.y5_2.q(onClick, null, false, null, null, null, ChannelsComposableSingletons.listButtonContent,
                            composerImpl, 805306368, 510)
                }
                return hi.a0_2.a
            }
            else -> {
                val composer = composerParam as r2.n_2
                if (((changedFlags as Number).toInt() and 3) == 2 && (composer as r2.r_2).E()) {
                    (composer as r2.r_2).V()
                } else {
                    val base = d3.p_2.U
                    val backdrop = androidx.compose.foundation.a_2.b(
                            androidx.compose.foundation.layout.d_2.e(base, 1.0f),
                            k3.r_2.c(0.78f, k3.r_2.b), k3.l0_2.a)
                    val verticalAlignment = d3.c_2.e0
                    val model = coroutineScope as ChannelsScreenModel
                    val onSelectState = onSelect as r2.b1_2
                    val titleState = title as r2.b1_2
                    val onConfirmState = onConfirm as r2.b1_2
                    val onBackState = onBack as r2.b1_2
                    val hostState = hostContext as r2.b1_2
                    val rowPolicy = o1.o1_2.a(o1.m_2.a, verticalAlignment, composer, 48)
                    val composerImpl = composer as r2.r_2
                    val compositeKeyHash = composerImpl.T.hashCode()
                    val localMap = composerImpl.l()
                    val modifier = d3.a_2.c(backdrop, composer)
                    val constructor = c4.k_2.b
                    composerImpl.f0()
                    if (composerImpl.S) {
                        composerImpl.k(constructor)
                    } else {
                        composerImpl.p0()
                    }
                    val setMeasurePolicy = c4.k_2.f
                    r2.b_2.F(rowPolicy, composer, setMeasurePolicy)
                    val setLocalMap = c4.k_2.e
                    r2.b_2.F(localMap, composer, setLocalMap)
                    val setCompositeKeyHash = c4.k_2.g
                    if (composerImpl.S || composerImpl.P() != compositeKeyHash) {
                        f.e_2.q(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
                    }
                    val setModifier = c4.k_2.d
                    r2.b_2.F(modifier, composer, setModifier)
                    val panelSize = androidx.compose.foundation.layout.d_2.c(
                            androidx.compose.foundation.layout.d_2.u(base, 320f), 0.92f)
                    val padding = 18f
                    // The same 18 padding value is applied twice: once before the rounded 20
                    // background and once around the wrapped result.
                    val panel = androidx.compose.foundation.layout.a_2.m(kd.rd_2.d(androidx.compose.foundation.a_2.b(
                            androidx.compose.foundation.layout.a_2.m(panelSize, padding),
                            k3.l0_2.d(if (ThemeState.isDark) 4279834905L else 4294967295L), x1.g_2.b(20f)),
                            kd.rd_2.c(0, composer, 1), false, true, true), padding)
                    val spacing = 8f
                    val columnPolicy = o1.w.a(o1.m_2.g(spacing), d3.c_2.g0, composer, 6)
                    val columnKeyHash = composerImpl.T.hashCode()
                    val columnLocalMap = composerImpl.l()
                    val columnModifier = d3.a_2.c(panel, composer)
                    composerImpl.f0()
                    if (composerImpl.S) {
                        composerImpl.k(constructor)
                    } else {
                        composerImpl.p0()
                    }
                    r2.b_2.F(columnPolicy, composer, setMeasurePolicy)
                    r2.b_2.F(columnLocalMap, composer, setLocalMap)
                    if (composerImpl.S || composerImpl.P() != columnKeyHash) {
                        f.e_2.q(columnKeyHash, composerImpl, columnKeyHash, setCompositeKeyHash)
                    }
                    r2.b_2.F(columnModifier, composer, setModifier)
                    val heading = Strings.localized("Channels", composer)
                    val headingColor = k3.l0_2.d(if (ThemeState.isDark) 4294309624L else 4278913804L)
                    val headingSize = kd.wd_2.b(22)
                    val headingWeight = r4.s_2.c0
                    // The heading's bottom gap reuses the 8 spacing, matching the gap between
                    // items in the column.
                    ea.j0_2.a(heading, androidx.compose.foundation.layout.a_2.q(base, 0.0f, 0.0f, 0.0f, spacing, 7),
                            headingColor, headingSize, headingWeight, null, 0L, null, 0L, 0, false, 0, 0, null, null,
                            composer, 199728, 0, 131024)
                    composerImpl.b0(-1733622372)
                    // Items come from ChannelCatalog.channels in list order. An empty catalog
                    // leaves only the heading in the panel.
                    ChannelCatalog.channels.forEachIndexed { index, channel ->
                        val focusRequester = ChannelItemUi.rememberFocus(composer)
                        composerImpl.b0(-921443693)
                        // Each item's focused flag starts false and is created only when its slot
                        // is empty. It is never rebuilt, so it survives recomposition.
                        var focusedSlot = composerImpl.P()
                        val empty = r2.m_2.a
                        if (focusedSlot === empty) {
                            focusedSlot = r2.b_2.y(false)
                            composerImpl.m0(focusedSlot)
                        }
                        val focused = focusedSlot as r2.b1_2
                        composerImpl.p(false)
                        // Only the first entry requests focus.
                        val itemModifier = androidx.compose.foundation.layout.d_2.g(base, 1.0f)
                                .f(if (index == 0) ChannelItemUi.initialFocus(base, focusRequester) else base)
                        val shape = x1.g_2.b(12f)
                        // The highlight compares by identity (===). Only the very instance held by
                        // activeChannel is marked; an equal copy is not.
                        val containerColor = if (activeChannel.value === channel)
                            k3.l0_2.d(if (ThemeState.isDark) 4280098334L else 4293915382L)
                        else
                            k3.l0_2.d(if (ThemeState.isDark) 4280624421L else 4294046453L)
                        val foregroundColor = k3.r_2.e
                        val borderColor = k3.r_2.l
                        composerImpl.b0(-921438326)
                        // The select action is rebuilt when the model, these states or the item
                        // itself changes. activeChannel and the other held states are captured but
                        // not compared.
                        val clickChanged = composerImpl.h(model) or composerImpl.f(selectedState) or
                                composerImpl.f(searchState) or composerImpl.f(filterState) or
                                composerImpl.f(channel) or composerImpl.f(expandedState)
                        var click = composerImpl.P()
                        if (clickChanged || click === empty) {
                            click = ChannelSelectAction(model, channel, onSelectState, activeChannel, selectedState,
                                    searchState, filterState, titleState, onConfirmState, onBackState, expandedState,
                                    hostState)
                            composerImpl.m0(click)
                        }
                        val onClick = click as vi.a_2
                        // The focus callback is created once per item slot and kept across
                        // recompositions. It is bound to this item's focused state.
                        var focusChange = f.e_2.i(-921373951, composerImpl, false)
                        if (focusChange === empty) {
                            focusChange = StateCallbacks(focused, 29)
                            composerImpl.m0(focusChange)
                        }
                        val onFocusChange = focusChange as vi.c_2
                        composerImpl.p(false)
                        ChannelItemUi.channelItem(onClick, null, itemModifier, false, shape, containerColor,
                                foregroundColor, 1.0f, borderColor, null, onFocusChange,
                                z2.d_2.e(-128849037, ItemContentLambdas(2, channel, focused), composer), composer,
                                114819072, 54, 522)
                    }
                    kotlin.jvm.internal.k_2.t(composerImpl, false, true, true)
                }
                return hi.a0_2.a
            }
        }
    }
}
