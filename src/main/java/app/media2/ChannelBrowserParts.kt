package app.media2

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

// The names ChannelBrowserScreen (the browse body) calls: its chips, surfaces, focus helpers and
// the handlers it remembers, each holding the screen's state holders.

/** The browser's coroutine scope, as the channel click hands it on (RemoveSourceAction). */
typealias ChannelScope = CoroutineScope

/**
 * ListRenderer kind 0's item content, named as the scope is: the first commit's LazyItemLambda
 * (the same four values: the transcript's lines, the lines its index is looked up in, the current
 * line's index, the click on a line).
 */
fun ChannelScope(lines: List<*>, indexed: List<*>, current: Int, onClick: Function1<Any?, Any?>) =
    LazyItemLambda(lines, indexed, current, onClick)

/** ListRenderer kind 0's content types: the first commit's IndexedListFunction (kind 26, none). */
typealias ItemContent = IndexedListFunction

/** The client a channel is opened with, as the channel click names it. */
typealias ChannelSession = RayApiClient

/** A chip of the browse body's header and filter rows ([BrowseScreen.ActionButton]). */
@Composable
fun BrowseChip(
    icon: ImageVector?,
    label: String,
    selected: Boolean = false,
    compact: Boolean = false,
    modifier: Modifier = Modifier,
    onClick: () -> Any?,
) = BrowseScreen.ActionButton(icon, label, selected, compact, modifier) { onClick() }

/** A focusable surface of the browse body (the search surface, the guide's count button). */
@Composable
fun FocusSurface(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(12.dp),
    color: Color = AppColors.secondaryButton,
    focusedScale: Float = 1.02f,
    content: @Composable () -> Unit,
) = TvChip(onClick, modifier, shape, color, focusedScale = focusedScale, content = content)

/** The multiview bar's buttons (Cancel is [secondary]; Open Multiview is off until 2 channels are picked). */
@Composable
fun SelectionButton(label: String, enabled: Boolean = true, secondary: Boolean = false, onClick: () -> Any?) =
    TvChip(
        onClick = { if (enabled) onClick() },
        containerColor = if (secondary || !enabled) AppColors.secondaryButton else AppColors.accent,
    ) { Text(translate(label), color = if (enabled) AppColors.textPrimary else AppColors.textSecondary) }

/** A row of the browse body: the D-pad moves within it before it leaves it. */
fun Modifier.focusRow(): Modifier = focusGroup()

/** The header's focus goes back to [requester] (the Browse chip). */
fun Modifier.restoreFocus(requester: FocusRequester): Modifier = focusRequester(requester)

/** The text in the app language. */
@Composable
fun translated(text: String): String = translate(text)

/** The channel sources among the browser's sources list. */
fun sourcesOf(items: List<Any?>): List<ChannelSource> = items.filterIsInstance<ChannelSource>()

/** The guide's summary line: how many channels it lists and from where, or that it is loading. */
@Composable
fun guideSummaryText(count: Int, providerName: String, loading: Boolean, refreshing: Boolean): String = when {
    refreshing -> translate("Refreshing guide\u2026")
    loading && count == 0 -> translate("Loading channels\u2026")
    else -> listOf("$count " + translate("channels"), providerName).filter { it.isNotBlank() }.joinToString(" \u00b7 ")
}

/** The card of a channel in the browser's grid: the programme on air under its name ([programme]). */
class ChannelCardStyle(val programme: (TvChannel) -> ChannelProgramme?)

/** The browser's focus areas and their requesters (the grid registers as [FocusArea.ChannelList]). */
class FocusRegistry {
    private val requesters = mutableMapOf<FocusArea, FocusRequester>()

    fun requester(area: FocusArea): FocusRequester = requesters.getOrPut(area) { FocusRequester() }
}

/** A focus area of the browser: [registry]'s requester for [area], and its keys while [enabled]. */
fun Modifier.focusArea(area: FocusArea, registry: FocusRegistry, enabled: Boolean, onKey: (KeyEvent) -> Boolean): Modifier =
    focusRequester(registry.requester(area)).onPreviewKeyEvent { enabled && onKey(it) }

private fun KeyEvent.isDown(first: Key, second: Key = first): Boolean = type == KeyEventType.KeyDown && (key == first || key == second)

@Suppress("UNCHECKED_CAST")
private fun MutableState<*>.put(value: Any?) {
    (this as MutableState<Any?>).value = value
}

/** The Browse chip's keys (kind 0): D-pad left from it opens the modes. */
class BrowseKeyHandler(private val onModes: () -> Unit, val kind: Int) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (!event.isDown(Key.DirectionLeft)) return false
        onModes()
        return true
    }
}

/**
 * The search and filter row's keys (kind 6): up goes to the header's Browse chip ([focus]); Back
 * closes an open search field.
 */
fun RowKeyHandler(kind: Int, expanded: MutableState<Boolean>, focus: FocusRequester): (KeyEvent) -> Boolean = { event ->
    when {
        event.isDown(Key.DirectionUp) -> runCatching { focus.requestFocus() }.isSuccess
        event.isDown(Key.Back, Key.Escape) && expanded.value -> {
            expanded.value = false
            true
        }
        else -> false
    }
}

/**
 * The open search field's keys: Back or Escape closes it (the keyboard hides, the focus goes to the
 * search surface); Enter hides the keyboard; up goes to the header.
 */
class SearchKeyHandler(
    private val keyboard: SoftwareKeyboardController?,
    private val expanded: MutableState<Boolean>,
    private val browseFocus: FocusRequester,
    private val searchFocus: FocusRequester,
    val kind: Int,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean = when {
        event.isDown(Key.Back, Key.Escape) -> {
            keyboard?.hide()
            expanded.value = false
            runCatching { searchFocus.requestFocus() }
            true
        }
        event.isDown(Key.Enter, Key.NumPadEnter) -> {
            keyboard?.hide()
            true
        }
        event.isDown(Key.DirectionUp) -> runCatching { browseFocus.requestFocus() }.isSuccess
        else -> false
    }
}

/**
 * Two-state clicks: kind 9, the empty guide's count button (no channels: Add Channels opens;
 * else the guide refreshes); kind 10, the Multiview chip (picking starts, or ends with the
 * selection dropped; the guide has no picking, so it goes to Live TV).
 */
class ClickAction(val kind: Int, private val first: MutableState<*>, private val second: MutableState<*>, private val third: MutableState<*>) : () -> Unit {
    override fun invoke() {
        when (kind) {
            9 -> if ((first.value as List<*>).isEmpty()) second.put(true) else third.put(((third.value as? Int) ?: 0) + 1)
            else -> {
                val selecting = !(first.value as Boolean)
                first.put(selecting)
                if (!selecting) second.put(emptyList<Any?>())
                if (selecting && third.value == BrowseSection.Guide) third.put(BrowseSection.LiveTv)
            }
        }
    }
}

/** The multiview bar's Cancel (kind 10): picking ends and the selection is dropped. */
class PairAction(val kind: Int, private val selecting: MutableState<Boolean>, private val selection: MutableState<List<Any?>>) : () -> Unit {
    override fun invoke() {
        selecting.value = false
        selection.value = emptyList()
    }
}

/**
 * Open Multiview is the first commit's ParentalPinLambda kind 2: the channels picked (2 to 8) go
 * through the lock check (AccountSessionWorker: a hidden one refused, a locked one asks for the
 * PIN), then ReorderAction opens them in multiview.
 */
typealias OpenMultiviewAction = ParentalPinLambda

/** The list pane's guide cursor: the row focused, with the guide's time offset kept. */
class GuideCursorSetter(private val position: MutableState<GuidePosition>, private val timeOffset: MutableState<Long>) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        position.value = value as GuidePosition
    }
}

/** The guide's scroll: its position, and the row, column and window it shows. */
class GuideScrollHandler(
    private val position: MutableState<GuidePosition>,
    private val row: MutableState<Any?>,
    private val column: MutableState<Any?>,
    private val windowStart: MutableState<Any?>,
) : (Any?, Any?) -> Unit {
    override fun invoke(row: Any?, column: Any?) {
        position.value = GuidePosition(row as Int, column as Int)
        this.row.value = row
        this.column.value = column
    }
}

/**
 * A channel focused in the list (kind 3): it becomes the selected channel, remembered for the
 * section, source and group ([SectionStore]).
 */
class ChannelFocusHandler(
    private val store: SectionStore,
    private val channelId: MutableState<String>,
    private val section: MutableState<BrowseSection>,
    private val source: MutableState<String?>,
    private val group: MutableState<String?>,
    private val guidePosition: MutableState<GuidePosition>,
    private val guideScrollTarget: MutableState<Any?>,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val channel = value as RayChannel
        channelId.value = channel.id
        store.putTripleValue(section.value.name, source.value, group.value, channel.id)
        guideScrollTarget.value = channel.id
    }
}

/** The list pane's play: the channel is selected and opened (the parental PIN first when it is locked). */
class ChannelPlayHandler(
    private val store: SectionStore,
    private val channelId: MutableState<String>,
    private val section: MutableState<BrowseSection>,
    private val source: MutableState<String?>,
    private val group: MutableState<String?>,
    private val scope: CoroutineScope,
    private val controller: PlayerController,
    private val context: Any,
    private val serverUrl: String,
    private val client: RayApiClient,
    private val streamState: MutableState<Any?>,
    private val playbackState: MutableState<Any?>,
    private val lastPlayed: MutableState<Any?>,
    private val pendingAction: MutableState<Any?>,
    private val multiviewActive: MutableState<Any?>,
    private val selecting: MutableState<Boolean>,
    private val controls: ChannelControlStore,
    private val playingChannel: MutableState<Any?>,
    private val playerVisible: MutableState<Any?>,
    private val playerError: MutableState<Any?>,
    private val sessions: MutableState<Any?>,
    private val streamInfo: MutableState<Any?>,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val channel = value as RayChannel
        channelId.value = channel.id
        store.putTripleValue(section.value.name, source.value, group.value, channel.id)
        BrowseScreen.watch(client, controls, channel, playingChannel, pendingAction)
        lastPlayed.value = channel
    }
}

/**
 * A channel chosen in the list (kind 1) or the guide (kind 0): the first commit's
 * ChannelOpenReference, which opens it as a tap on its card does (the kind is the pane's only).
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun ChannelOptionsHandler(
    scope: CoroutineScope, context: Any, serverUrl: String, client: RayApiClient, streamState: MutableState<Any?>,
    controller: PlayerController, guardian: RayGuardianState, allChannels: List<Any?>, onChannelChanged: (Any?) -> Unit,
    favoritesState: MutableState<Any?>, section: MutableState<BrowseSection>, searchText: MutableState<String>,
    group: MutableState<String?>, categoryFilter: MutableState<String?>, languageFilter: MutableState<String?>,
    favoriteIds: MutableState<Any?>, viewMode: MutableState<Any?>, playingChannel: MutableState<Any?>,
    visibleChannels: MutableState<List<Any?>>, menuChannelId: MutableState<String?>, onEvent: (Any?, Any?) -> Unit,
    controls: ChannelControlStore, channelStats: MutableState<Any?>, playerPaused: MutableState<Any?>,
    recentChannels: MutableState<List<Any?>>, pendingAction: MutableState<Any?>, history: MutableState<Any?>,
    playerVisible: MutableState<Any?>, playbackState: MutableState<Any?>, playerError: MutableState<Any?>,
    sessions: MutableState<Any?>, streamInfo: MutableState<Any?>, kind: Int,
): (Any?) -> Unit = ChannelOpenReference(
    scope, context, serverUrl, client, streamState as androidx.compose.runtime.State<Boolean>, controller, guardian,
    allChannels as List<RayChannel>, onChannelChanged, favoritesState, section, searchText, group, categoryFilter,
    languageFilter, favoriteIds, viewMode, playingChannel, visibleChannels, menuChannelId, onEvent, controls, channelStats,
    playerPaused, recentChannels, pendingAction, history, playerVisible, playbackState, playerError, sessions,
    streamInfo as MutableState<Boolean>,
) as (Any?) -> Unit

/** A channel's menu (Menu on it, in the list, grid or guide): its actions sheet opens. */
class ChannelMenuAction(
    private val owner: Any,
    private val scope: CoroutineScope,
    private val menuChannelId: MutableState<String?>,
    private val menuOpen: MutableState<Boolean>,
    private val allChannels: List<Any?>,
    private val searchText: MutableState<String>,
    private val group: MutableState<String?>,
    private val categoryFilter: MutableState<String?>,
    private val languageFilter: MutableState<String?>,
    private val section: MutableState<BrowseSection>,
    private val onEvent: (Any?, Any?) -> Unit,
    private val menuTarget: MutableState<Any?>,
    private val client: RayApiClient,
    private val controls: ChannelControlStore,
    private val guideChannels: MutableState<List<Any?>>,
    private val playingChannel: MutableState<Any?>,
    private val playerVisible: MutableState<Any?>,
    private val menuState: MutableState<Any?>,
    private val playbackState: MutableState<Any?>,
    private val menuAnchor: MutableState<Any?>,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val channel = value as? RayChannel ?: return
        menuChannelId.value = channel.id
        menuTarget.value = channel
        menuOpen.value = true
    }
}

/**
 * A long press on a channel of the list, and the grid's keys (as [GridKeyHandler]): the channel's
 * actions sheet opens for it (the one focused, for Menu).
 */
open class ChannelLongPressHandler(
    private val visibleChannels: MutableState<List<Any?>>,
    private val menuOpen: MutableState<Boolean>,
    private val previewChannel: MutableState<Any?>,
    private val channelId: MutableState<String>,
    private val menuChannelId: MutableState<String?>,
    private val owner: Any,
    private val scope: CoroutineScope,
    private val allChannels: List<Any?>,
    private val searchText: MutableState<String>,
    private val group: MutableState<String?>,
    private val categoryFilter: MutableState<String?>,
    private val languageFilter: MutableState<String?>,
    private val section: MutableState<BrowseSection>,
    private val onEvent: (Any?, Any?) -> Unit,
    private val menuTarget: MutableState<Any?>,
    private val client: RayApiClient,
    private val controls: ChannelControlStore,
    private val guideChannels: MutableState<List<Any?>>,
    private val playingChannel: MutableState<Any?>,
    private val playerVisible: MutableState<Any?>,
    private val menuState: MutableState<Any?>,
    private val playbackState: MutableState<Any?>,
    private val menuAnchor: MutableState<Any?>,
    private val store: SectionStore,
    private val source: MutableState<String?>,
    private val details: MutableState<Boolean>,
) : (Any?) -> Unit {
    private val menu = ChannelMenuAction(
        owner, scope, menuChannelId, menuOpen, allChannels, searchText, group, categoryFilter, languageFilter, section,
        onEvent, menuTarget, client, controls, guideChannels, playingChannel, playerVisible, menuState, playbackState,
        menuAnchor, 1,
    )

    override fun invoke(value: Any?) {
        val channel = value as? RayChannel ?: return
        channelId.value = channel.id
        details.value = false
        menu(channel)
    }

    /** Menu on the focused channel ([channelId]) opens its sheet. */
    fun onKey(event: KeyEvent): Boolean {
        if (!event.isDown(Key.Menu)) return false
        visibleChannels.value.filterIsInstance<RayChannel>().firstOrNull { it.id == channelId.value }?.let(::invoke)
        return true
    }
}

/**
 * The grid's keys: the list's previous / next channel keys as the remote assigns them select the
 * channel beside, and Menu opens the selected channel's actions sheet.
 */
class GridKeyHandler(
    visibleChannels: MutableState<List<Any?>>, menuOpen: MutableState<Boolean>, previewChannel: MutableState<Any?>,
    channelId: MutableState<String>, menuChannelId: MutableState<String?>, owner: Any, scope: CoroutineScope,
    allChannels: List<Any?>, searchText: MutableState<String>, group: MutableState<String?>,
    categoryFilter: MutableState<String?>, languageFilter: MutableState<String?>, section: MutableState<BrowseSection>,
    onEvent: (Any?, Any?) -> Unit, menuTarget: MutableState<Any?>, client: RayApiClient, controls: ChannelControlStore,
    guideChannels: MutableState<List<Any?>>, playingChannel: MutableState<Any?>, playerVisible: MutableState<Any?>,
    menuState: MutableState<Any?>, playbackState: MutableState<Any?>, menuAnchor: MutableState<Any?>, store: SectionStore,
    source: MutableState<String?>, details: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    private val press = ChannelLongPressHandler(
        visibleChannels, menuOpen, previewChannel, channelId, menuChannelId, owner, scope, allChannels, searchText, group,
        categoryFilter, languageFilter, section, onEvent, menuTarget, client, controls, guideChannels, playingChannel,
        playerVisible, menuState, playbackState, menuAnchor, store, source, details,
    )

    /** The list's previous / next channel keys (the first commit's ActionDispatcher: selectAdjacentItem). */
    @Suppress("UNCHECKED_CAST")
    private val listKeys = ActionDispatcher(
        visibleChannels as MutableState<Any?>, menuOpen as MutableState<Any?>, previewChannel, channelId as MutableState<Any?>,
        menuChannelId as MutableState<Any?>, owner, scope, allChannels, searchText as MutableState<Any?>, group as MutableState<Any?>,
        categoryFilter as MutableState<Any?>, languageFilter as MutableState<Any?>, section as MutableState<Any?>,
        onEvent as (Any?, Any?) -> Any?, menuTarget, client, controls, guideChannels as MutableState<Any?>, playingChannel,
        playerVisible, menuState, playbackState, menuAnchor, store, source as MutableState<Any?>, details as MutableState<Any?>,
    )
    private val keyPrefs = FilterPreferences(client.store.appContext, REMOTE_KEYS_FILE)

    override fun invoke(event: KeyEvent): Boolean =
        ChannelKeyHandler(true, keyPrefs.loadState(), KeyAction.ChannelList) { listKeys(it) }(event) || press.onKey(event)
}

/**
 * The list pane (the View menu's List): a row a channel; the row focused is the selected channel
 * and the guide's row; a tap plays it, a long press or Menu opens its actions. Details shows the
 * selected channel's details above the list.
 */
@Composable
fun ChannelListPane(
    channels: List<Any?>,
    channelId: String,
    controller: PlayerController,
    onGuidePosition: (Any?) -> Unit,
    onChannelFocus: (Any?) -> Unit,
    onChannelPlay: (Any?) -> Unit,
    onChannelOptions: (Any?) -> Unit,
    onFocusedIndex: (Any?) -> Any?,
    focusRequester: FocusRequester,
    detailsVisible: Boolean,
    onToggleDetails: () -> Unit,
    hasMenuChannel: Boolean,
    isMenuOpen: Boolean,
    onMenuAction: (Any?) -> Unit,
    onLongPress: (Any?) -> Unit,
    modifier: Modifier = Modifier,
) {
    val rows = channels.filterIsInstance<RayChannel>()
    Column(modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        val selected = rows.firstOrNull { it.id == channelId }
        BrowseChip(null, "Details", detailsVisible, onClick = onToggleDetails)
        if (detailsVisible && selected != null) {
            Text(
                listOf(selected.name, selected.group, selected.country, selected.quality).filter { it.isNotBlank() }.joinToString(" \u00b7 "),
                color = AppColors.textSecondary,
                fontSize = 13.sp,
            )
        }
        LazyColumn(Modifier.fillMaxWidth().focusRequester(focusRequester), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            itemsIndexed(rows, key = { _, it -> it.id }) { index, channel ->
                TvChip(
                    onClick = { onChannelPlay(channel) },
                    modifier = Modifier.fillMaxWidth()
                        .onFocusChanged {
                            if (it.isFocused) {
                                onChannelFocus(channel)
                                onFocusedIndex(index)
                                onGuidePosition(GuidePosition(index, 0))
                            }
                        }
                        .onMenuKey { if (!isMenuOpen) onMenuAction(channel) },
                    onLongClick = { onLongPress(channel) },
                    containerColor = if (channel.id == channelId) AppColors.surface else AppColors.secondaryButton,
                ) { cellPadding(1, channel) }
            }
        }
    }
}

/**
 * The grid's content: in Sources, the sources of this device (a tap opens one's card, whose Browse
 * lists its channels here under its name); elsewhere a card a channel, which plays it or, while
 * multiview picking is on, picks it (RemoveSourceAction); a long press opens its actions. With no
 * channel, the list says it is loading (no [channelStats], the count of channels listed, yet) or empty.
 */
class ChannelGridContent(
    private val compactCards: Boolean,
    private val cardStyle: ChannelCardStyle,
    private val showNumbers: Boolean,
    private val section: MutableState<BrowseSection>,
    private val guideChannels: MutableState<List<Any?>>,
    private val cardFocus: MutableState<Any?>,
    private val visibleChannels: MutableState<List<Any?>>,
    private val gridChannel: Channel,
    private val listFocusRequester: FocusRequester,
    private val channelId: MutableState<String>,
    private val store: SectionStore,
    private val source: MutableState<String?>,
    private val group: MutableState<String?>,
    private val multiviewSelection: MutableState<List<Any?>>,
    private val controller: PlayerController,
    private val context: Any,
    private val streamState: MutableState<Any?>,
    private val serverUrl: String,
    private val client: RayApiClient,
    private val favoritesState: MutableState<Any?>,
    private val categoryFilter: MutableState<String?>,
    private val languageFilter: MutableState<String?>,
    private val viewMode: MutableState<Any?>,
    private val guardian: RayGuardianState,
    private val playingChannel: MutableState<Any?>,
    private val allChannels: List<Any?>,
    private val channelStats: MutableState<Any?>,
    private val menuChannelId: MutableState<String?>,
    private val onEvent: (Any?, Any?) -> Unit,
    private val controls: ChannelControlStore,
    private val playerPaused: MutableState<Any?>,
    private val recentChannels: MutableState<List<Any?>>,
    private val onChannelChanged: (Any?) -> Unit,
    private val pendingAction: MutableState<Any?>,
    private val history: MutableState<Any?>,
    private val scope: CoroutineScope,
    private val playerVisible: MutableState<Any?>,
    private val playbackState: MutableState<Any?>,
    private val playerError: MutableState<Any?>,
    private val sessions: MutableState<Any?>,
    private val streamInfo: MutableState<Any?>,
    private val singleColumn: Boolean,
    private val lastFocusedIndex: MutableState<Any?>,
    private val multiviewSelecting: MutableState<Boolean>,
    private val searchText: MutableState<String>,
    private val favoriteIds: MutableState<Any?>,
    private val guidePosition: MutableState<GuidePosition>,
    private val guideTimeOffset: MutableState<Long>,
    private val menuOpen: MutableState<Boolean>,
    private val owner: Any,
    private val menuTarget: MutableState<Any?>,
    private val menuState: MutableState<Any?>,
    private val menuAnchor: MutableState<Any?>,
    private val providerName: String,
    private val sources: MutableState<List<Any?>>,
    private val sourceFilter: MutableState<Any?>,
    private val sourceStatus: MutableState<Any?>,
    private val gridScrollTarget: MutableState<Any?>,
    private val details: MutableState<Boolean>,
    private val showAddChannels: MutableState<Boolean>,
) : (LazyGridScope) -> Unit {
    // The empty item's load error and Sources note: the browser's load sets neither.
    private val loadError = mutableStateOf<String?>(null)
    private val sourcesNote = mutableStateOf<String?>(null)

    override fun invoke(grid: LazyGridScope) {
        val browsed = source.value
        if (section.value == BrowseSection.Sources) {
            if (browsed == null) {
                // The sources' pane (its cards, refresh, edit and removal); [sourceStatus] counts its reloads.
                // A change clears the last import's status line ([playbackState]), which told of the sources before.
                grid.item(span = { GridItemSpan(maxLineSpan) }) {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        SourcesPane(client, (sourceStatus.value as? Int) ?: 0, { playbackState.value = null; sourceStatus.value = ((sourceStatus.value as? Int) ?: 0) + 1 }, Modifier.heightIn(max = 600.dp), { section.value = BrowseSection.LiveTv }) {
                            source.value = it.id
                        }
                    }
                }
                return
            }
            val shown = sourcesOf(sources.value).firstOrNull { it.id == browsed }
            grid.item(span = { GridItemSpan(maxLineSpan) }) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(shown?.label.orEmpty(), Modifier.weight(1f), color = AppColors.textPrimary, fontWeight = FontWeight.SemiBold, maxLines = 1)
                    Text(
                        RayChannelSourceBrowseResult((channelStats.value as? Int) ?: 0, visibleChannels.value.filterIsInstance<RayChannel>()).countLabel() + " " + translate("channels"),
                        color = AppColors.textSecondary,
                        fontSize = 13.sp,
                    )
                    // The first commit's "All sources" chip (ComposeLambda6 kind 2): choosing it clears the source.
                    val allSourcesFocus = androidx.compose.runtime.remember { FocusRequester() }
                    ComposeLambda6(source.value, false, allSourcesFocus, { source.value = it })(null)
                }
            }
        }
        val channels = visibleChannels.value.filterIsInstance<RayChannel>()
        if (channels.isEmpty()) {
            if (channelStats.value == null) {
                grid.item(span = { GridItemSpan(maxLineSpan) }) { Text(translate("Loading channels\u2026"), color = AppColors.textSecondary) }
            } else {
                // The first commit's empty item (EmptyStateContent): the section's title and body,
                // Try Again (another load), Clear search, Clear filters or Add Channels.
                @Suppress("UNCHECKED_CAST")
                val empty = EmptyStateContent(
                    providerName, store, source as MutableState<Any?>, group, channelId as MutableState<Any?>, categoryFilter,
                    languageFilter, section, guideChannels as MutableState<List<*>>, sources as MutableState<List<*>>, searchText,
                    sourcesNote, loadError, sourceStatus, details as MutableState<Any?>, showAddChannels as MutableState<Any?>,
                )
                grid.item(null, { GridItemSpan(maxLineSpan) }, null, composableLambdaInstance(-1851322475, true, empty).asFunction())
            }
            return
        }
        val picking = multiviewSelecting.value
        val picked = multiviewSelection.value.filterIsInstance<RayChannel>().map { it.id }.toSet()
        grid.items(channels, key = { it.id }) { channel ->
            @Suppress("UNCHECKED_CAST")
            val open = RemoveSourceAction(
                channel, controller, multiviewSelecting, multiviewSelection as MutableState<List<RayChannel>>, scope, context,
                serverUrl, client, streamState, guardian, allChannels, onChannelChanged, favoritesState,
                section as MutableState<Any?>, searchText as MutableState<Any?>, group as MutableState<Any?>,
                categoryFilter as MutableState<Any?>, languageFilter as MutableState<Any?>, favoriteIds, viewMode,
                playingChannel, visibleChannels as MutableState<Any?>, menuChannelId as MutableState<Any?>, onEvent,
                controls, channelStats, playerPaused, recentChannels as MutableState<Any?>, pendingAction, history,
                playerVisible, playbackState, playerError, sessions, streamInfo,
            )
            val menu = ChannelMenuAction(
                owner, scope, menuChannelId, menuOpen, allChannels, searchText, group, categoryFilter, languageFilter, section,
                onEvent, menuTarget, client, controls, guideChannels, playingChannel, playerVisible, menuState, playbackState,
                menuAnchor, 1,
            )
            TvChip(
                onClick = {
                    channelId.value = channel.id
                    open()
                },
                modifier = Modifier.fillMaxWidth().onFocusChanged { if (it.isFocused) channelId.value = channel.id },
                onLongClick = { menu(channel) },
                containerColor = if (picking && channel.id in picked) AppColors.accent else AppColors.secondaryButton,
            ) {
                Column {
                    cellPadding(if (compactCards) 1 else 0, channel)
                    cardStyle.programme(channel)?.let {
                        Text(translate("Now") + ": " + it.title, Modifier.padding(start = 14.dp, bottom = 10.dp), color = AppColors.accent, fontSize = 12.sp)
                    }
                }
            }
        }
    }
}

/** A source as the source chip names it: its name, else its address, else its kind. */
val ChannelSource.label: String get() = name ?: url ?: type
