/*
 * Renders one of two channel UIs, chosen by the kind set at construction. Kind 0, from the first
 * constructor, emits a single button whose remembered click handler is a ChannelsListAction
 * holding the host, source, title and shared states. Kind 1, from the second constructor, dims the
 * whole screen and shows a scrolling panel listing every entry of ChannelCatalog.channels. It
 * highlights the entry held in activeChannel and gives each entry a cached ChannelSelectAction
 * click handler. Both kinds store their inputs in the same fields, whose runtime types differ by
 * kind, and both skip their work when the composer reports nothing changed and allows skipping.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.media2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.runtime.Updater
import app.tv.MaterialCalls
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.materialize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.State
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.runtime.mutableStateOf

/**
 * Fields typed Any hold different types per kind. In kind 0 they hold the scope, callbacks, title
 * and host. In kind 1, coroutineScope holds the ChannelsScreenModel, and onSelect, title,
 * onConfirm, onBack and hostContext hold MutableState objects. Each invoke branch casts them back,
 * so reading a field under the other kind throws ClassCastException.
 */
class ChannelsListContent : Function2<Any?, Any?, Any?> {
    /**
     * Set to 0 by the first constructor and 1 by the second; invoke treats any value other than 0
     * like 1.
     */
    val kind: Int
    val selectedState: MutableState<Any?>
    val searchState: MutableState<Any?>
    val filterState: MutableState<Any?>
    val coroutineScope: Any
    val onSelect: Any
    val title: Any
    val onConfirm: Any
    val expandedState: MutableState<Any?>
    val activeChannel: MutableState<Any?>
    val onBack: Any
    val hostContext: Any

    /**
     * Kind 0 constructor: stores each argument in the field of the same name.
     */
    constructor(
        hostContext: ChannelsHost,
        coroutineScope: CoroutineScope,
        selectedState: MutableState<Any?>,
        searchState: MutableState<Any?>,
        onSelect: Function3<Any?, Any?, Any?, Any?>,
        title: String,
        onConfirm: ChannelSource,
        onBack: Function0<Any?>,
        filterState: MutableState<Any?>,
        expandedState: MutableState<Any?>,
        activeChannel: MutableState<Any?>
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
     * Kind 1 constructor: the model goes into coroutineScope and the five trailing states into
     * fields named for callbacks, title and host; the else branch of invoke reads them back with
     * matching casts.
     */
    constructor(
        model: ChannelsScreenModel,
        selectedState: MutableState<Any?>,
        searchState: MutableState<Any?>,
        filterState: MutableState<Any?>,
        expandedState: MutableState<Any?>,
        activeChannel: MutableState<Any?>,
        onSelect: MutableState<Any?>,
        title: MutableState<Any?>,
        onConfirm: MutableState<Any?>,
        onBack: MutableState<Any?>,
        hostContext: MutableState<Any?>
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
                // These casts hold only when the first constructor built this instance.
                val host = hostContext as ChannelsHost
                val source = onConfirm as ChannelSource
                val titleText = title as String
                val composer = composerParam as Composer
                // Skip when nothing changed and the composer allows skipping.
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val composerImpl = composer
                    // Every input keys the remembered handler, so a change to any of them rebuilds
                    // ChannelsListAction. The title is compared with equals and the rest by
                    // identity: an equal title in a new String object counts as unchanged, but a
                    // new lambda for onSelect counts as changed.
                    composerImpl.startReplaceGroup(-1944086004)
                    val changed = composerImpl.changed(selectedState) or composerImpl.changed(searchState) or
                            composerImpl.changed(filterState) or composerImpl.changedInstance(coroutineScope as CoroutineScope) or
                            composerImpl.changedInstance(onSelect as Function3<Any?, Any?, Any?, Any?>) or composerImpl.changed(titleText) or composerImpl.changedInstance(source) or
                            composerImpl.changed(expandedState) or composerImpl.changed(activeChannel) or
                            composerImpl.changed(onBack as Function0<Any?>) or composerImpl.changedInstance(host)
                    val scope = coroutineScope as CoroutineScope
                    val select = onSelect as Function3<Any?, Any?, Any?, Any?>
                    val back = onBack as Function0<Any?>
                    var click = composerImpl.rememberedValue()
                    if (changed || click === Composer.Empty) {
                        val action = ChannelsListAction(host, selectedState, scope, searchState, select, titleText,
                                source, back, expandedState, activeChannel, filterState)
                        composerImpl.updateRememberedValue(action)
                        click = action
                    }
                    val onClick = click as Function0<Any?>
                    composerImpl.endReplaceGroup()
                    // The label is a shared singleton, so between uses only the click handler
                    // differs.
                    ComposerCalls.Button(onClick, null, false, null, null, null, null, null, ChannelsComposableSingletons.listButtonContent,
                            composerImpl, 805306368, 510)
                }
                return Unit
            }
            else -> {
                val composer = composerParam as Composer
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val base = Modifier
                    // The backdrop fills all available space with black at 78% alpha in a plain
                    // rectangle, dimming what lies beneath.
                    val backdrop = (base.fillMaxSize(1.0f)).background(Color.Black.copy(alpha = 0.78f), RectangleShape)
                    val verticalAlignment = Alignment.CenterVertically
                    val model = coroutineScope as ChannelsScreenModel
                    val onSelectState = onSelect as MutableState<Any?>
                    val titleState = title as MutableState<Any?>
                    val onConfirmState = onConfirm as MutableState<Any?>
                    val onBackState = onBack as MutableState<Any?>
                    val hostState = hostContext as MutableState<Any?>
                    // The row uses start arrangement and centers children vertically, so the panel
                    // sits at the start edge, midway top to bottom.
                    val rowPolicy = MaterialCalls.rowMeasurePolicy(Arrangement.Start, verticalAlignment, composer, 48)
                    val composerImpl = composer
                    val compositeKeyHash = composerImpl.compoundKeyHash
                    val localMap = composerImpl.currentCompositionLocalMap
                    val modifier = composer.materialize(backdrop)
                    val constructor = ComposeUiNode.Constructor
                    // A node is created only while inserting; otherwise the existing one is
                    // reused.
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor)
                    } else {
                        composerImpl.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater<ComposeUiNode>(composer).set(rowPolicy, setMeasurePolicy)
                    val setLocalMap = ComposeUiNode.SetResolvedCompositionLocals
                    Updater<ComposeUiNode>(composer).set(localMap, setLocalMap)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is pushed to the node only on insertion or when it differs from
                    // the remembered value.
                    if (composerImpl.inserting || composerImpl.rememberedValue() != compositeKeyHash) {
                        composerImpl.updateRememberedValue(compositeKeyHash); composerImpl.apply(compositeKeyHash, setCompositeKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    Updater<ComposeUiNode>(composer).set(modifier, setModifier)
                    // The panel is 320dp wide and 92% of the available height; for 1000dp of
                    // height that is 920dp.
                    val panelSize = (base.width(320f.dp)).fillMaxHeight(0.92f)
                    val padding = 18f
                    // The modifier order sets the layout. The first 18dp padding leaves a margin
                    // outside the painted background, and the last insets the content. Of the
                    // 320dp width, 284dp is painted and 248dp holds content. The rounded
                    // background comes before verticalScroll, so it stays fixed while the content
                    // scrolls. The scroll state starts at 0 and is remembered.
                    val panel = ((panelSize.padding(padding.dp)).background(Color(if (ThemeState.isDark) 4279834905L else 4294967295L), RoundedCornerShape(20f.dp))
                            .verticalScroll(ComposerCalls.rememberScrollState(0, composer, 0, 1))).padding(padding.dp)
                    val spacing = 8f
                    // The column stacks the heading and items with 8dp between children. With the
                    // heading's own 8dp bottom padding, the gap below the heading is 16dp.
                    val columnPolicy = ComposerCalls.columnMeasurePolicy(Arrangement.spacedBy(spacing.dp), Alignment.Start, composer, 6)
                    val columnKeyHash = composerImpl.compoundKeyHash
                    val columnLocalMap = composerImpl.currentCompositionLocalMap
                    val columnModifier = composer.materialize(panel)
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor)
                    } else {
                        composerImpl.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(columnPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(columnLocalMap, setLocalMap)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != columnKeyHash) {
                        composerImpl.updateRememberedValue(columnKeyHash); composerImpl.apply(columnKeyHash, setCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(columnModifier, setModifier)
                    // The heading is looked up through Strings.localized with the composer, then
                    // drawn at 22sp semi-bold in a theme-dependent color.
                    val heading = Strings.localized("Channels", composer)
                    val headingColor = Color(if (ThemeState.isDark) 4294309624L else 4278913804L)
                    val headingSize = 22.sp
                    val headingWeight = FontWeight.SemiBold
                    ComposerCalls.Text(heading, base.padding(bottom = spacing.dp),
                            headingColor, headingSize, null, headingWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            composer, 199728, 0, 131024)
                    // The outer group wraps the whole loop. Because no per-channel key is used,
                    // each item's remembered slots are matched by position. If the catalog changes
                    // order, a remembered focus flag stays with the index rather than the channel.
                    composerImpl.startReplaceGroup(-1733622372)
                    ChannelCatalog.channels.forEachIndexed { index, channel ->
                        val focusRequester = ChannelItemUi.rememberFocus(composer)
                        composerImpl.startReplaceGroup(-921443693)
                        // Each item keeps its own focus flag, created once as false. Only the
                        // empty slot is checked, so nothing rebuilds it.
                        var focusedSlot = composerImpl.rememberedValue()
                        val empty = Composer.Empty
                        if (focusedSlot === empty) {
                            focusedSlot = mutableStateOf(false)
                            composerImpl.updateRememberedValue(focusedSlot)
                        }
                        val focused = focusedSlot as MutableState<Any?>
                        composerImpl.endReplaceGroup()
                        // Only the first entry requests focus.
                        val itemModifier = base.fillMaxWidth(1.0f)
                                .then(if (index == 0) ChannelItemUi.initialFocus(base, focusRequester) else base)
                        val shape = RoundedCornerShape(12f.dp)
                        // The highlight test uses identity, so only the exact object stored in
                        // activeChannel is highlighted, not an equal copy; each branch still picks
                        // one of two colors by theme.
                        val containerColor = if (activeChannel.value === channel)
                            Color(if (ThemeState.isDark) 4280098334L else 4293915382L)
                        else
                            Color(if (ThemeState.isDark) 4280624421L else 4294046453L)
                        val foregroundColor = Color.White
                        val borderColor = Color.Transparent
                        composerImpl.startReplaceGroup(-921438326)
                        // The handler is rebuilt when the model instance, the channel, or the
                        // selected, search, filter or expanded state objects change; activeChannel
                        // and the other states passed in are not among the keys.
                        val clickChanged = composerImpl.changedInstance(model) or composerImpl.changed(selectedState) or
                                composerImpl.changed(searchState) or composerImpl.changed(filterState) or
                                composerImpl.changed(channel) or composerImpl.changed(expandedState)
                        var click = composerImpl.rememberedValue()
                        if (clickChanged || click === empty) {
                            click = ChannelSelectAction(model, channel, onSelectState, activeChannel, selectedState,
                                    searchState, filterState, titleState, onConfirmState, onBackState, expandedState,
                                    hostState)
                            composerImpl.updateRememberedValue(click)
                        }
                        val onClick = click as Function0<Any?>
                        composerImpl.endReplaceGroup()
                        composerImpl.startReplaceGroup(-921373951)
                        // The focus callback wraps the item's focused state and is built once per
                        // item, since only the empty slot is checked.
                        var focusChange = composerImpl.rememberedValue()
                        if (focusChange === empty) {
                            focusChange = StateCallbacks(focused, 29)
                            composerImpl.updateRememberedValue(focusChange)
                        }
                        val onFocusChange = focusChange as Function1<Any?, Any?>
                        composerImpl.endReplaceGroup()
                        // Item content is a remembered composable built from the channel and its
                        // focus flag. The foreground is white and the border transparent in both
                        // themes.
                        ChannelItemUi.channelItem(onClick, null, itemModifier, false, shape, containerColor,
                                foregroundColor, 1.0f, borderColor, null, onFocusChange,
                                ComposerCalls.rememberComposableLambda(-128849037, true, ItemContentLambdas(2, channel, focused), composer, 54), composer,
                                114819072, 54, 522)
                    }
                    composerImpl.endReplaceGroup()
                    // The first endNode closes the column and the second closes the backdrop row,
                    // mirroring the two startReusableNode calls in reverse.
                    composerImpl.endNode()
                    composerImpl.endNode()
                }
                return Unit
            }
        }
    }
}
