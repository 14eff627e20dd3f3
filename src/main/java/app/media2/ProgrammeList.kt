package app.media2

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.ui.unit.sp

/**
 * Row content for one channel: a notice when listings lack the channel, one card per kept
 * programme, and a marker when progress is set.
 */
class ProgrammeList(
    @JvmField val modifier: i1.o1_2,
    @JvmField val listingsState: GuideState,
    @JvmField val channel: Channel,
    @JvmField val programmes: List<*>,
    @JvmField val progress: Float?,
    @JvmField val windowEnd: Long,
    @JvmField val selectedId: String,
    @JvmField val selectedProgramme: TimedEntry?,
    @JvmField val clock: androidx.compose.runtime.MutableLongState,
    @JvmField val timeWindow: androidx.compose.runtime.State,
    @JvmField val focusState: androidx.compose.runtime.MutableState,
    @JvmField val anchor: Any,
    @JvmField val selectionState: androidx.compose.runtime.MutableState,
    @JvmField val focusManager: d4.f2_2,
    @JvmField val onClick: Function0<*>,
    @JvmField val onAction: Function2<*, *, *>,
    @JvmField val focusTarget: SelectionState?,
    @JvmField val focusRequester: androidx.compose.ui.focus.FocusRequester,
    @JvmField val selectable: Boolean,
    @JvmField val highlightState: androidx.compose.runtime.MutableLongState,
    @JvmField val tags: List<*>,
    @JvmField val onKeyEvent: Function1<*, *>,
    @JvmField val onFocusKey: Function1<*, *>,
    @JvmField val hasFocus: androidx.compose.runtime.MutableState,
    @JvmField val isPressed: androidx.compose.runtime.MutableState,
    @JvmField val cornerRadius: Float,
    @JvmField val scope: kotlinx.coroutines.CoroutineScope,
    @JvmField val scrollBehavior: androidx.compose.runtime.MutableIntState,
    @JvmField val hoverState: androidx.compose.runtime.MutableState,
) : Function2<androidx.compose.runtime.Composer, Int, Unit> {

    final override fun invoke(composer: androidx.compose.runtime.Composer, changed: Int) {
        if ((changed and 3) == 2 && (composer as androidx.compose.runtime.ComposerImpl).E()) {
            composer.V()
        } else {
            if (!(1.0f > 0.0)) {
                p1.a_2.a("invalid weight; must be greater than zero")
            }
            val scrolledModifier: androidx.compose.ui.Modifier = kd.rd_2.d(LayoutWeightElement(true, 1.0f), modifier, false, true, false)
            val topStart: d3.j = d3.c_2.U
            val measurePolicy: a4.t0 = o1.r_2.d(topStart, false)
            val composerImpl = composer as androidx.compose.runtime.ComposerImpl
            val compositeKeyHash = composerImpl.T.hashCode()
            val localMap: r2.n1_2 = composerImpl.l()
            val materialized: androidx.compose.ui.Modifier = d3.a_2.c(scrolledModifier, composer)
            val constructor: c4.j = c4.k_2.b
            composerImpl.f0()
            if (composerImpl.S) {
                composerImpl.k(constructor)
            } else {
                composerImpl.p0()
            }
            val setMeasurePolicy: c4.i_2 = c4.k_2.f
            r2.b_2.F(measurePolicy, composer, setMeasurePolicy)
            val setLocalMap: c4.i_2 = c4.k_2.e
            r2.b_2.F(localMap, composer, setLocalMap)
            val setCompositeKeyHash: c4.i_2 = c4.k_2.g
            if (composerImpl.S || composerImpl.P() != compositeKeyHash) {
                f.e_2.q(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
            }
            val setModifier: c4.i_2 = c4.k_2.d
            r2.b_2.F(materialized, composer, setModifier)
            val gridUnit = 12f
            val companionModifier: androidx.compose.ui.Modifier.Companion = androidx.compose.ui.Modifier
            // With gridUnit at 12, 300.0f * gridUnit is 3600.
            val sizedModifier: androidx.compose.ui.Modifier = androidx.compose.foundation.layout.d_2.u(companionModifier, 300.0f * gridUnit)
            val rowHeight = 42f
            val rowModifier: androidx.compose.ui.Modifier = androidx.compose.foundation.layout.d_2.i(sizedModifier, rowHeight)
            val innerPolicy: a4.t0 = o1.r_2.d(topStart, false)
            val innerKeyHash = composerImpl.T.hashCode()
            val innerLocalMap: r2.n1_2 = composerImpl.l()
            val innerModifier: androidx.compose.ui.Modifier = d3.a_2.c(rowModifier, composer)
            composerImpl.f0()
            if (composerImpl.S) {
                composerImpl.k(constructor)
            } else {
                composerImpl.p0()
            }
            r2.b_2.F(innerPolicy, composer, setMeasurePolicy)
            r2.b_2.F(innerLocalMap, composer, setLocalMap)
            if (composerImpl.S || composerImpl.P() != innerKeyHash) {
                f.e_2.q(innerKeyHash, composerImpl, innerKeyHash, setCompositeKeyHash)
            }
            r2.b_2.F(innerModifier, composer, setModifier)
            composerImpl.b0(1957976167)
            // The notice does not stop the row; programmes are still filtered and drawn after it.
            if (!listingsState.listings.containsKey(channel.guideKey)) {
                val text = StringResources.translate("Programme listings unavailable", composer)
                val color = androidx.compose.ui.graphics.Color(if (SyncUtils.isDarkTheme) 4286283913L else 4287270550L)
                val fontSize = 12.sp
                ea.j0_2.a(text, androidx.compose.foundation.layout.a_2.m(companionModifier, gridUnit), color, fontSize, null, null, 0L, null, 0L, 0,
                        false, 0, 0, null, null, composer, 3120, 0, 131056)
            }
            composerImpl.p(false)
            composerImpl.b0(1958014719)
            // Keep programmes overlapping the visible hour range, plus the focused and the selected one.
            val visible = ArrayList<TimedEntry>()
            val iterator = programmes.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next() as TimedEntry
                val end = entry.endTime
                val key = entry.key
                val clockState = clock as androidx.compose.runtime.MutableLongState
                val now = clockState.h()
                // The window is counted in whole hours from the clock's current reading, which is
                // read again for every entry.
                val firstHour = (timeWindow.value as aj.j).U
                // Keep by window: end must pass now + U hours, and start must fall before
                // min(windowEnd, now + (V + 1) hours). With U = 1 and V = 2, end must exceed now +
                // 3,600,000 ms and start must be before now + 10,800,000 ms.
                if (end > firstHour * 3600000L + now) {
                    val start = entry.startTime
                    val nowAgain = clockState.h()
                    if (start < Math.min(windowEnd, ((timeWindow.value as aj.j).V + 1) * 3600000L + nowAgain)) {
                        visible.add(entry)
                        continue
                    }
                }
                // Outside the window, an entry survives if it is the focused programme on
                // selectedId's channel; a null focus value never matches.
                val selection = focusState.value as ChannelSelection?
                if (selection?.channelKey == selectedId) {
                    val selectionAgain = focusState.value as ChannelSelection?
                    if (selectionAgain?.programmeKey == key) {
                        visible.add(entry)
                        continue
                    }
                }
                // The selected programme is also kept, so the tile that later receives
                // focusRequester is composed even when it lies outside the window.
                if (selectedProgramme?.key != key) {
                    continue
                }
                visible.add(entry)
            }
            val empty: Any = androidx.compose.runtime.Composer.Empty
            for (entry in visible) {
                val key = entry.key
                val start = entry.startTime
                composerImpl.Z(1747993221, key)
                val programme: Programme = entry.programme
                val programmeKey = entry.key
                composerImpl.b0(1747996647)
                val selectionChanged = composerImpl.f(selectionState)
                var rememberedSelect = composerImpl.P()
                // A new SelectionStateAction is stored only when the check on selectionState is
                // true or the slot holds the empty value; otherwise the stored instance is reused.
                if (selectionChanged || rememberedSelect === empty) {
                    rememberedSelect = SelectionStateAction(selectionState, 0)
                    composerImpl.m0(rememberedSelect)
                }
                val onSelect = rememberedSelect as Function0<*>
                composerImpl.p(false)
                composerImpl.b0(1747999339)
                val focusManagerChanged = composerImpl.f(focusManager)
                var rememberedFocus = composerImpl.P()
                if (focusManagerChanged || rememberedFocus === empty) {
                    rememberedFocus = FocusManagerAction(focusManager, 0)
                    composerImpl.m0(rememberedFocus)
                }
                val onFocusAction = rememberedFocus as Function0<*>
                composerImpl.p(false)
                ChannelRegistry.rememberChannel(anchor, selectedId, programmeKey, onSelect, onFocusAction, composer, 0)
                val clockState = clock as androidx.compose.runtime.MutableLongState
                // A programme already running is clipped to the current time, so it starts at x =
                // 0. One starting 30 minutes ahead gets 1,800,000 / 3,600,000 * 300 = 150.
                val offset = (Math.max(clockState.h(), start) - clockState.h()).toFloat()
                val hourMillis = 3600000f
                // 300 units per hour
                val x = offset / hourMillis * 300.0f
                // Width runs from the clipped start to the earlier of windowEnd and the
                // programme's end. For example, 90 minutes of remaining airtime gives 450.
                val width = (Math.min(windowEnd, entry.endTime) - Math.max(clockState.h(), start)) / hourMillis * 300.0f
                // Six units are taken off each tile. When that leaves less than min(1, width), the
                // tile gets that floor instead: width 4 gives 1, and width 0.5 stays 0.5.
                var tileWidth = width - 6
                val minWidth = Math.min(1.0f, width)
                if (tileWidth < minWidth) {
                    tileWidth = minWidth
                }
                composerImpl.b0(1748015686)
                val clickChanged = composerImpl.h(null) or composerImpl.f(onClick) or composerImpl.f(onAction) or
                        composerImpl.h(channel) or composerImpl.h(programme)
                var rememberedClick = composerImpl.P()
                if (clickChanged || rememberedClick === empty) {
                    rememberedClick = ActionThunk2(null, onClick, onAction, channel, programme)
                    composerImpl.m0(rememberedClick)
                }
                val onTileClick = rememberedClick as Function0<*>
                composerImpl.p(false)
                val tileModifier: androidx.compose.ui.Modifier = androidx.compose.foundation.layout.d_2.i(androidx.compose.foundation.layout.d_2.u(androidx.compose.foundation.layout.a_2.k(x,
                        0.0f, 2, companionModifier), tileWidth), rowHeight)
                // focusRequester goes only on the selected programme's tile, and only when
                // focusTarget is non-null.
                val focusModifier: androidx.compose.ui.Modifier = if (focusTarget != null && selectedProgramme?.key == entry.key) {
                    androidx.compose.ui.focus.a_2.b(companionModifier, focusRequester)
                } else {
                    companionModifier
                }
                val combined: androidx.compose.ui.Modifier = tileModifier.f(focusModifier)
                composerImpl.b0(1748037957)
                val keyChanged = composerImpl.g(selectable) or composerImpl.f(selectionState) or composerImpl.f(highlightState) or
                        composerImpl.f(selectedId) or composerImpl.h(entry) or composerImpl.f(focusState) or
                        composerImpl.h(tags) or composerImpl.f(onKeyEvent)
                var rememberedKey = composerImpl.P()
                if (keyChanged || rememberedKey === empty) {
                    rememberedKey = ProgrammeKeyHandler(selectable, selectedId, entry, tags, onKeyEvent, selectionState, highlightState, focusState, clock)
                    composerImpl.m0(rememberedKey)
                }
                val keyHandler = rememberedKey as Function1<*, *>
                composerImpl.p(false)
                val keyModifier: androidx.compose.ui.Modifier = androidx.compose.ui.input.key.a_2.b(combined, keyHandler)
                composerImpl.b0(1748093648)
                val focusChanged = composerImpl.h(null) or composerImpl.f(onFocusKey) or composerImpl.h(channel) or
                        composerImpl.h(focusTarget) or composerImpl.f(selectionState) or composerImpl.h(selectedProgramme) or
                        composerImpl.h(entry) or composerImpl.f(focusState) or composerImpl.f(selectedId) or
                        composerImpl.f(hasFocus) or composerImpl.h(programme) or
                        composerImpl.f(isPressed) or composerImpl.f(highlightState) or composerImpl.h(null) or composerImpl.f(focusManager) or
                        composerImpl.f(modifier) or composerImpl.c(x) or
                        composerImpl.c(cornerRadius) or composerImpl.c(tileWidth) or
                        composerImpl.h(scope)
                var rememberedFocusChange = composerImpl.P()
                if (focusChanged || rememberedFocusChange === empty) {
                    rememberedFocusChange = ChannelProgramme3(null, onFocusKey, channel, focusTarget, selectedProgramme, entry, selectedId, programme,
                            focusManager, modifier, x, cornerRadius, tileWidth, scope, selectionState, focusState, clock, hasFocus, isPressed,
                            highlightState, scrollBehavior, hoverState)
                    composerImpl.m0(rememberedFocusChange)
                }
                val onFocusChanged = rememberedFocusChange as Function1<*, *>
                composerImpl.p(false)
                // The click thunk and modifier chain are rebuilt only when their own checks above
                // fire, so the card sees stable instances across recompositions.
                GuideCards.ProgrammeCard(onTileClick, androidx.compose.ui.focus.a_2.d(keyModifier, onFocusChanged), null, null, null,
                        androidx.compose.runtime.internal.rememberComposableLambda(-823800949, true, d2.q_2(9, programme), composer, 54), composer, 196608, 28)
                composerImpl.p(false)
            }
            composerImpl.p(false)
            composerImpl.b0(1958205228)
            val progress = progress
            // progress is passed as the x offset, in the same place where tiles pass x.
            if (progress != null) {
                // Current-time marker
                o1.r_2.a(androidx.compose.foundation.a_2.b(androidx.compose.foundation.layout.d_2.c(androidx.compose.foundation.layout.d_2.u(androidx.compose.foundation.layout.a_2.k(progress,
                        0.0f, 2, companionModifier), 2f), 1.0f), k3.r_2.c(0.85f, k3.r_2.e), androidx.compose.ui.graphics.RectangleShape), composer, 0)
            }
            kotlin.jvm.internal.k_2.t(composerImpl, false, true, true)
        }
    }
}
