/*
 * Draws one channel's row of programme cards in a TV guide as a composable. An outer box fills the
 * parent through a weight of 1 and scrolls horizontally with the given scroll state. It holds an
 * inner box 3600dp wide and 42dp tall. The inner box shows a notice when the guide state has no
 * programmes for the channel, then one card for each programme that overlaps the current hour
 * window or is the focused or selected one. Each card is placed by its time offset from the shared
 * clock, and its click, key and focus handlers are remembered, then rebuilt only when their inputs
 * change. A thin current-time line is drawn last when a progress offset is given.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.materialize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.tv.material3.Text

/**
 * Holds every value the row reads while composing. Compose calls invoke with the composer and the
 * change flags. The fields feed the remembered per-card handlers, and some mutable states, such as
 * clock, are passed to those handlers.
 */
class ProgrammeList(
    @JvmField val modifier: androidx.compose.foundation.ScrollState,
    @JvmField val listingsState: GuideState,
    @JvmField val channel: Channel,
    @JvmField val programmes: List<TimedEntry>,
    @JvmField val progress: Float?,
    @JvmField val windowEnd: Long,
    @JvmField val selectedId: String,
    @JvmField val selectedProgramme: TimedEntry?,
    @JvmField val clock: androidx.compose.runtime.MutableLongState,
    @JvmField val timeWindow: androidx.compose.runtime.State<Any?>,
    @JvmField val focusState: androidx.compose.runtime.MutableState<ChannelSelection?>,
    @JvmField val anchor: Any?,
    @JvmField val selectionState: androidx.compose.runtime.MutableState<SelectionState?>,
    @JvmField val focusManager: androidx.compose.ui.platform.WindowInfo,
    @JvmField val onClick: () -> Unit,
    @JvmField val onAction: (Any?, Any?) -> Unit,
    @JvmField val focusTarget: SelectionState?,
    @JvmField val focusRequester: androidx.compose.ui.focus.FocusRequester,
    @JvmField val selectable: Boolean,
    @JvmField val highlightState: androidx.compose.runtime.MutableLongState,
    @JvmField val tags: List<TimedEntry>,
    @JvmField val onKeyEvent: (Any?) -> Unit,
    @JvmField val onFocusKey: (Any?) -> Unit,
    @JvmField val hasFocus: androidx.compose.runtime.MutableState<CacheEntry?>,
    @JvmField val isPressed: androidx.compose.runtime.MutableState<Pair<Channel, CacheEntry?>?>,
    @JvmField val cornerRadius: Float,
    @JvmField val scope: kotlinx.coroutines.CoroutineScope,
    @JvmField val scrollBehavior: androidx.compose.runtime.MutableIntState,
    @JvmField val hoverState: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>,
) : Function2<androidx.compose.runtime.Composer, Int, Unit> {

    final override fun invoke(composer: androidx.compose.runtime.Composer, changed: Int) = ComposerCalls.run(composer) { content(composer, changed) }

    @androidx.compose.runtime.Composable
    private fun content(composer: androidx.compose.runtime.Composer, changed: Int) {
        // In the change flags, a low-bit value of 2 means no argument changed. If the composer
        // also allows skipping, the previous output is kept and nothing below runs.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (!(1.0f > 0.0)) {
                throw IllegalArgumentException("invalid weight; must be greater than zero")
            }
            // A weight of 1 with fill set makes the outer box take the parent's remaining space.
            // The horizontalScroll then lets the wide inner box slide inside it, driven by the
            // ScrollState held in the modifier field.
            val scrolledModifier: androidx.compose.ui.Modifier = LayoutWeightElement(1.0f, true).horizontalScroll(modifier)
            val topStart: Alignment = Alignment.TopStart
            val measurePolicy = maybeCachedBoxMeasurePolicy(topStart, false)
            val composerImpl = composer
            // The key hash, the composition locals and the materialized modifier are read before
            // startReusableNode, so they describe this call site rather than the new node.
            val compositeKeyHash = composerImpl.compoundKeyHash
            val localMap = composerImpl.currentCompositionLocalMap
            val materialized: androidx.compose.ui.Modifier = composer.materialize(scrolledModifier)
            val constructor = ComposeUiNode.Constructor
            composerImpl.startReusableNode()
            // On first composition a new layout node is created. On recomposition the node already
            // at this position is reused, and only the setters below update it.
            if (composerImpl.inserting) {
                composerImpl.createNode(constructor)
            } else {
                composerImpl.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            Updater<ComposeUiNode>(composer).set(measurePolicy, setMeasurePolicy)
            val setLocalMap = ComposeUiNode.SetResolvedCompositionLocals
            Updater<ComposeUiNode>(composer).set(localMap, setLocalMap)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written only when the node is new or the stored hash differs, which
            // avoids a redundant apply on every recomposition.
            if (composerImpl.inserting || composerImpl.rememberedValue() != compositeKeyHash) {
                run { composerImpl.updateRememberedValue(compositeKeyHash); composerImpl.apply(compositeKeyHash, setCompositeKeyHash) }
            }
            val setModifier = ComposeUiNode.SetModifier
            Updater<ComposeUiNode>(composer).set(materialized, setModifier)
            // At 300dp per hour, the inner width of 300 × 12 = 3600dp spans twelve hours of
            // programmes.
            val gridUnit = 12f
            val companionModifier: androidx.compose.ui.Modifier.Companion = androidx.compose.ui.Modifier
            val sizedModifier: androidx.compose.ui.Modifier = companionModifier.width((300.0f * gridUnit).dp)
            // The same 42dp height is used for the row and for each card, so the cards fill the
            // row vertically.
            val rowHeight = 42f
            val rowModifier: androidx.compose.ui.Modifier = sizedModifier.height(rowHeight.dp)
            val innerPolicy = maybeCachedBoxMeasurePolicy(topStart, false)
            val innerKeyHash = composerImpl.compoundKeyHash
            val innerLocalMap = composerImpl.currentCompositionLocalMap
            val innerModifier: androidx.compose.ui.Modifier = composer.materialize(rowModifier)
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(constructor)
            } else {
                composerImpl.useNode()
            }
            Updater<ComposeUiNode>(composer).set(innerPolicy, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(innerLocalMap, setLocalMap)
            if (composerImpl.inserting || composerImpl.rememberedValue() != innerKeyHash) {
                run { composerImpl.updateRememberedValue(innerKeyHash); composerImpl.apply(innerKeyHash, setCompositeKeyHash) }
            }
            Updater<ComposeUiNode>(composer).set(innerModifier, setModifier)
            composerImpl.startReplaceGroup(1957976167)
            // The notice only adds to the row. The programme loop below still runs, and with no
            // listings it normally produces nothing.
            if (!listingsState.programmesByKey.containsKey(channel.guideKey)) {
                val text = translate("Programme listings unavailable")
                // The text colour follows SyncUtils.isDarkTheme.
                val color = androidx.compose.ui.graphics.Color(if (SyncUtils.isDarkTheme) 4286283913L else 4287270550L)
                val fontSize = 12.sp
                Text(text, companionModifier.padding(gridUnit.dp), color, fontSize)
            }
            composerImpl.endReplaceGroup()
            composerImpl.startReplaceGroup(1958014719)
            // Keep programmes overlapping the visible hour range, plus the focused and the selected one.
            val visible = ArrayList<TimedEntry>()
            val iterator = programmes.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val end = entry.endsAtMs
                val key = entry.key
                val clockState = clock as androidx.compose.runtime.MutableLongState
                val now = clockState.longValue
                // timeWindow must hold an IntRange of hour offsets from now, or the cast throws.
                // Example: now = 0 and a window of 0..2 keep entries that end after 0 and start
                // before min(windowEnd, 10,800,000 ms).
                val firstHour = (timeWindow.value as IntRange).first
                if (end > firstHour * 3600000L + now) {
                    val start = entry.startsAtMs
                    val nowAgain = clockState.longValue
                    if (start < Math.min(windowEnd, ((timeWindow.value as IntRange).last + 1) * 3600000L + nowAgain)) {
                        visible.add(entry)
                        continue
                    }
                }
                // Outside the window, an entry is still kept when the focused selection is on this
                // channel's selectedId and names the entry's key. A null selection fails both
                // checks through the safe calls.
                val selection = focusState.value as ChannelSelection?
                if (selection?.channelKey == selectedId) {
                    val selectionAgain = focusState.value as ChannelSelection?
                    if (selectionAgain?.programmeKey == key) {
                        visible.add(entry)
                        continue
                    }
                }
                // As a last case, an entry survives only if it is the selected programme. Every
                // other entry is dropped.
                if (selectedProgramme?.key != key) {
                    continue
                }
                visible.add(entry)
            }
            // Composer.Empty is the marker for a slot that has never been written. Each remember
            // block below treats it like a changed input.
            val empty: Any = androidx.compose.runtime.Composer.Empty
            for (entry in visible) {
                val key = entry.key
                val start = entry.startsAtMs
                // The movable group is keyed by the programme key, so each card's remembered state
                // follows its programme when entries are added, removed or reordered.
                composerImpl.startMovableGroup(1747993221, key)
                val programme: ChannelProgramme = entry.programme
                val programmeKey = entry.key
                composerImpl.startReplaceGroup(1747996647)
                // SelectionStateAction is rebuilt only when selectionState changes, so the
                // callback identity stays stable across recompositions.
                val selectionChanged = composerImpl.changed(selectionState)
                var rememberedSelect = composerImpl.rememberedValue()
                if (selectionChanged || rememberedSelect === empty) {
                    rememberedSelect = SelectionStateAction(selectionState, 0)
                    composerImpl.updateRememberedValue(rememberedSelect)
                }
                val onSelect = rememberedSelect as Function0<*>
                composerImpl.endReplaceGroup()
                composerImpl.startReplaceGroup(1747999339)
                // FocusManagerAction is rebuilt only when focusManager changes.
                val focusManagerChanged = composerImpl.changed(focusManager)
                var rememberedFocus = composerImpl.rememberedValue()
                if (focusManagerChanged || rememberedFocus === empty) {
                    rememberedFocus = FocusManagerAction(focusManager, 0)
                    composerImpl.updateRememberedValue(rememberedFocus)
                }
                val onFocusAction = rememberedFocus as Function0<*>
                composerImpl.endReplaceGroup()
                ChannelRegistry.rememberChannel(anchor, selectedId, programmeKey, onSelect, onFocusAction)
                val clockState = clock as androidx.compose.runtime.MutableLongState
                // A start time earlier than now is clamped to now, so programmes already running
                // begin at x = 0. Example: a start 30 minutes ahead gives an offset of 1,800,000
                // ms, and x = 0.5 × 300 = 150dp.
                val offset = (Math.max(clockState.longValue, start) - clockState.longValue).toFloat()
                val hourMillis = 3600000f
                // 300 units per hour
                val x = offset / hourMillis * 300.0f
                // The width runs from the clamped start to whichever comes first, the programme
                // end or windowEnd. Example: a show from 10 minutes ago to 1 hour ahead is 300dp
                // wide.
                val width = (Math.min(windowEnd, entry.endsAtMs) - Math.max(clockState.longValue, start)) / hourMillis * 300.0f
                // Subtracting 6 leaves a gap between neighbouring cards. Very short programmes are
                // floored at min(1, width). Example: width 4 gives -2, so tileWidth becomes 1;
                // width 0.5 stays 0.5.
                var tileWidth = width - 6
                val minWidth = Math.min(1.0f, width)
                if (tileWidth < minWidth) {
                    tileWidth = minWidth
                }
                composerImpl.startReplaceGroup(1748015686)
                // The click thunk is rebuilt when onClick, onAction, the channel or the programme
                // changes, and it captures those values.
                val clickChanged = composerImpl.changedInstance(null) or composerImpl.changed(onClick) or composerImpl.changed(onAction) or
                        composerImpl.changedInstance(channel) or composerImpl.changedInstance(programme)
                var rememberedClick = composerImpl.rememberedValue()
                if (clickChanged || rememberedClick === empty) {
                    rememberedClick = ActionThunk2(null, onClick, onAction, channel, programme)
                    composerImpl.updateRememberedValue(rememberedClick)
                }
                val onTileClick = rememberedClick as Function0<*>
                composerImpl.endReplaceGroup()
                val tileModifier: androidx.compose.ui.Modifier = companionModifier.offset(x.dp).width(tileWidth.dp).height(rowHeight.dp)
                // Only the card matching selectedProgramme, and only while focusTarget is set,
                // takes the focusRequester, so focus requests land on that one card.
                val focusModifier: androidx.compose.ui.Modifier = if (focusTarget != null && selectedProgramme?.key == entry.key) {
                    companionModifier.focusRequester(focusRequester)
                } else {
                    companionModifier
                }
                val combined: androidx.compose.ui.Modifier = tileModifier.then(focusModifier)
                composerImpl.startReplaceGroup(1748037957)
                // The key handler is rebuilt when its flag, the selection, highlight or focus
                // states, the channel id, the entry, the tags or onKeyEvent change.
                val keyChanged = composerImpl.changed(selectable) or composerImpl.changed(selectionState) or composerImpl.changed(highlightState) or
                        composerImpl.changed(selectedId) or composerImpl.changedInstance(entry) or composerImpl.changed(focusState) or
                        composerImpl.changedInstance(tags) or composerImpl.changed(onKeyEvent)
                var rememberedKey = composerImpl.rememberedValue()
                if (keyChanged || rememberedKey === empty) {
                    rememberedKey = ProgrammeKeyHandler(selectable, selectedId, entry, tags, onKeyEvent, selectionState, highlightState, focusState, clock)
                    composerImpl.updateRememberedValue(rememberedKey)
                }
                val keyHandler = rememberedKey as ProgrammeKeyHandler
                composerImpl.endReplaceGroup()
                // A preview key handler sees key events before the card does. Its Boolean result
                // decides whether the event is consumed.
                val keyModifier: androidx.compose.ui.Modifier = combined.onPreviewKeyEvent { keyHandler(it) as Boolean }
                composerImpl.startReplaceGroup(1748093648)
                // The focus-change callback captures the card's x and tileWidth with the scroll
                // state and scope. Geometry is part of the change check, so a moved or resized
                // card gets a fresh callback.
                val focusChanged = composerImpl.changedInstance(null) or composerImpl.changed(onFocusKey) or composerImpl.changedInstance(channel) or
                        composerImpl.changedInstance(focusTarget) or composerImpl.changed(selectionState) or composerImpl.changedInstance(selectedProgramme) or
                        composerImpl.changedInstance(entry) or composerImpl.changed(focusState) or composerImpl.changed(selectedId) or
                        composerImpl.changed(hasFocus) or composerImpl.changedInstance(programme) or
                        composerImpl.changed(isPressed) or composerImpl.changed(highlightState) or composerImpl.changedInstance(null) or composerImpl.changed(focusManager) or
                        composerImpl.changed(modifier) or composerImpl.changed(x) or
                        composerImpl.changed(cornerRadius) or composerImpl.changed(tileWidth) or
                        composerImpl.changedInstance(scope)
                var rememberedFocusChange = composerImpl.rememberedValue()
                if (focusChanged || rememberedFocusChange === empty) {
                    rememberedFocusChange = ChannelProgramme3(null, onFocusKey, channel, focusTarget, selectedProgramme, entry, selectedId, programme,
                            focusManager, modifier, x, cornerRadius, tileWidth, scope, selectionState, focusState, clock, hasFocus, isPressed,
                            highlightState, scrollBehavior, hoverState)
                    composerImpl.updateRememberedValue(rememberedFocusChange)
                }
                val onFocusChanged = rememberedFocusChange as ChannelProgramme3
                composerImpl.endReplaceGroup()
                // The card receives the click thunk and a modifier chain, applied in order:
                // offset, width, height, optional focus requester, key handler and focus listener.
                GuideCards.ProgrammeCard(onTileClick, keyModifier.onFocusChanged(onFocusChanged), programmeTileContent(programme))
                composerImpl.endMovableGroup()
            }
            composerImpl.endReplaceGroup()
            composerImpl.startReplaceGroup(1958205228)
            // The local copy lets the null check smart-cast the progress value.
            val progress = progress
            if (progress != null) {
                // Current-time marker
                Box(companionModifier.offset(progress.dp).width(2f.dp).fillMaxHeight(1.0f).background(Color.White.copy(alpha = 0.85f), androidx.compose.ui.graphics.RectangleShape))
            }
            composerImpl.endReplaceGroup()
            // The two endNode calls close the inner box and then the outer box. They mirror the
            // two startReusableNode calls, so their order must match.
            composerImpl.endNode()
            composerImpl.endNode()
        }
    }
}
