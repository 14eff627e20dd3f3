@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package app.media2

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.WindowInfo
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

// The pieces the guide grid's rows name (LazyListContent3 -> GuideRowContent -> ChannelEntryItem ->
// ChannelProgramsContent -> ProgrammeList), joined to the first commit's classes that do their jobs
// where those stand under another name.

/** A programme as the guide's rows cache it. */
typealias CacheEntry = ChannelProgramme

/** The selected programme kept in a row after it leaves the time line's window. */
typealias MenuItem = RayGuideTimelineEntry

/** A focus request's revision (LongValueSupplier kinds 0 and 1), as the rows and tiles read it. */
typealias PlaybackStateActions = LongValueSupplier
typealias SelectionStateAction = LongValueSupplier

/** A tile's and a button's key and focus handlers. */
typealias ProgrammeKeyHandler = DpadFocusHandler
typealias ButtonFocusHandler = SeatSelectAction
typealias ChannelProgramme3 = RayPlaybackLoader
typealias FocusManagerAction = WindowInfoActions

/** A row's timeline entries, made for one owner and revision of its programmes. */
data class LoadedEntries(val owner: Any, val revision: Any, val entries: List<RayGuideTimelineEntry>)

/** A guide row's lazy key: the key [keyOf] gives its channel. */
class ItemKeyLambda(private val kind: Int, private val keyOf: (Any?) -> Any, private val items: List<*>) : (Int) -> Any {
    override fun invoke(index: Int): Any = keyOf(items[index])
}

/** A guide row's content type: every row is a channel row. */
class ItemTypeLambda(private val kind: Int, private val items: List<*>, private val flag: Boolean) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = "guide-channel"
}

/** Whether the window has the focus (kind 1 and 0 alike): focus moves only then. */
class WindowInfoActions(private val window: WindowInfo, private val kind: Int) : () -> Boolean {
    override fun invoke(): Boolean = window.isWindowFocused
}

/** A long click on a channel's button selects the channel (kind 2). */
class SelectionActions(private val kind: Int, private val channelKey: String, private val state: MutableState<ChannelSelection?>) : () -> Unit {
    override fun invoke() {
        state.value = ChannelSelection(channelKey)
    }
}

/** A channel's button: it watches the channel ([onStart], then [onSelect] with no programme). */
fun ChannelClickAction(guideUi: Any?, onStart: () -> Unit, onSelect: (Any?, Any?) -> Unit, channel: RayChannel): () -> Any? =
    ActionThunk2(guideUi, onStart, onSelect, channel, null)

/** The keys of a channel's button: left and right (KeyStepHandler). */
class ButtonKeyHandler(
    private val reversed: Boolean,
    private val onReset: () -> Unit,
    private val channelKey: String,
    private val minTimeMs: Long,
    private val scrollState: androidx.compose.foundation.ScrollState,
    private val density: Float,
    private val entries: List<TimedEntry>,
    private val selection: MutableState<ChannelSelection?>,
    private val clock: MutableLongState,
    private val onSelect: (Any?) -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean =
        KeyStepHandler(reversed, onReset, channelKey, minTimeMs, scrollState, density, entries, selection, clock, onSelect, event)
}

/**
 * A row's programme that left the time line while selected: the selection moves on by its time
 * ([restored]) once, for [token], while the row's entries are current and the window has the focus.
 */
fun ProgramSyncEffect(
    isCurrent: Boolean,
    restored: ChannelSelection?,
    token: Any,
    window: WindowInfo,
    enabled: Boolean,
    channelKey: String,
    extraEntry: RayGuideTimelineEntry?,
    onSelect: (Any?) -> Unit,
    served: MutableState<Any?>,
    selection: MutableState<ChannelSelection?>,
    request: MutableState<SelectionState?>,
    handledRevision: MutableLongState,
    unused: Any?,
): suspend CoroutineScope.() -> Unit = {
    if (isCurrent && enabled && window.isWindowFocused && restored != null && extraEntry != null && served.value !== token) {
        served.value = token
        onSelect(restored)
    }
}

/**
 * A focus request on this row: once its entries are current, the tile it targets ([target]), or
 * the channel's button, takes the focus through [focusRequester] (the focus handlers then mark the
 * request served); [focused] holds the request being served.
 */
fun PlaybackFocusEffect(
    isCurrent: Boolean,
    request: SelectionState?,
    window: WindowInfo,
    latestRevision: MutableLongState,
    handledRevision: MutableLongState,
    enabled: Boolean,
    requestState: MutableState<SelectionState?>,
    focused: MutableState<Any?>,
    target: RayGuideTimelineEntry?,
    focusRequester: FocusRequester,
    unused: Any?,
): suspend CoroutineScope.() -> Unit = {
    if (isCurrent && enabled && request != null && request.revision != handledRevision.longValue && requestState.value === request) {
        focused.value = request
        // The tile is composed in the frame after the request; a few frames are waited for it.
        for (frame in 0 until 5) {
            withFrameNanos { }
            if (requestState.value !== request || runCatching { focusRequester.requestFocus() }.isSuccess) break
        }
    }
}

/**
 * Registers the focus targets a guide composes (a channel's button, with no programme, or a
 * programme's tile) under the guide that shows them ([owner]), so the guide can tell whether a
 * request's row is on screen.
 */
object ChannelRegistry {
    private val composed = HashMap<Any, MutableMap<String, Int>>()

    @Composable
    fun rememberChannel(owner: Any?, channelKey: String, programmeKey: String?, revision: () -> Any?, windowFocused: () -> Any?) {
        DisposableEffect(owner, channelKey, programmeKey) {
            val keys = synchronized(composed) { composed.getOrPut(owner ?: Unit) { HashMap() } }
            synchronized(composed) { keys[channelKey] = (keys[channelKey] ?: 0) + 1 }
            onDispose {
                synchronized(composed) {
                    val left = (keys[channelKey] ?: 1) - 1
                    if (left > 0) keys[channelKey] = left else keys.remove(channelKey)
                    if (keys.isEmpty() && composed[owner ?: Unit] === keys) composed.remove(owner ?: Unit)
                }
            }
        }
    }
}

/** A row's effects on its channel's button ([ChannelRegistry.rememberChannel] with no programme). */
@Composable
fun ChannelEntryEffects(owner: Any?, channelKey: String, programmeKey: String?, revision: () -> Any?, windowFocused: () -> Any?) =
    ChannelRegistry.rememberChannel(owner, channelKey, programmeKey, revision, windowFocused)

/** A channel's button in the guide: a TV surface that shows [color] when focused. */
@Composable
fun ChannelButton(onClick: () -> Any?, modifier: Modifier, color: Color, onLongClick: () -> Unit, content: @Composable BoxScope.() -> Unit) {
    ClickableSurface(
        onClick = { onClick() },
        onLongClick = onLongClick,
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        focusedContainerColor = color,
        focusedScale = 1.03f,
        content = content,
    )
}

/** The label of a channel's button (kind 1: the guide's): its name, two lines at most. */
fun ChannelLabelContent(channel: RayChannel, kind: Int): @Composable BoxScope.() -> Unit = {
    Text(
        channel.name, Modifier.align(Alignment.CenterStart).padding(horizontal = 10.dp), color = TextColor, fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis,
    )
}

/** The guide's programme tiles. */
object GuideCards {
    @Composable
    fun ProgrammeCard(onClick: () -> Any?, modifier: Modifier, content: @Composable BoxScope.() -> Unit) {
        ClickableSurface(
            onClick = { onClick() },
            modifier = modifier,
            shape = RoundedCornerShape(8.dp),
            focusedContainerColor = Color(0xFF3A99FF),
            focusedScale = 1.02f,
            content = content,
        )
    }
}

/** A programme tile's text: its title and its times. */
fun programmeTileContent(programme: ChannelProgramme): @Composable BoxScope.() -> Unit = {
    val format = java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
    Column(Modifier.padding(horizontal = 8.dp, vertical = 3.dp)) {
        // Line heights of their own (the theme's is 24sp) keep both lines inside the 42dp row.
        Text(programme.title, color = TextColor, fontSize = 13.sp, lineHeight = 17.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(
            format.format(Date(programme.startsAtMs)) + "\u2013" + format.format(Date(programme.endsAtMs)),
            color = MutedTextColor, fontSize = 11.sp, lineHeight = 14.sp, maxLines = 1,
        )
    }
}

/** A guide row: the channel row ([ChannelEntryItem]) of the row's index. */
class GuideRowContent(
    val items: List<RayChannel>,
    val cache: GuideState,
    val cutoffTime: Long,
    val key: Any?,
    val window: WindowInfo,
    val enabled: Boolean,
    val selectionState: MutableState<ChannelSelection?>,
    val requestState: MutableState<SelectionState?>,
    val handledRevision: MutableLongState,
    val onSelect: (Any?) -> Unit,
    val latestRevision: MutableLongState,
    val focusedState: MutableState<Any?>,
    val rows: List<Any?>,
    val hasMore: Boolean,
    val onLeave: () -> Unit,
    val clock: MutableLongState,
    val selectedProgramme: MutableState<CacheEntry?>,
    val focusRequester: FocusRequester,
    val onStart: () -> Unit,
    val onOpen: (Any?, Any?) -> Unit,
    val reversed: Boolean,
    val startTime: Long,
    val timeline: androidx.compose.foundation.ScrollState,
    val density: Float,
    val onFocusChannel: (Any?) -> Unit,
    val focused: MutableState<Pair<Channel, CacheEntry?>?>,
    val bringIntoView: ZeroFloatFunction,
    val scrollJob: MutableState<Job?>,
    val marker: Float?,
    val hours: State<Any?>,
    val scope: CoroutineScope,
    val viewport: MutableIntState,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        ChannelEntryItem(
            items, cache, cutoffTime, key, window, enabled, selectionState, requestState, handledRevision, onSelect,
            latestRevision, focusedState, rows, hasMore, onLeave, clock, selectedProgramme, focusRequester, onStart, onOpen,
            reversed, startTime, timeline, density, onFocusChannel, focused, bringIntoView, scrollJob, marker, hours,
            this.scope, viewport,
        ).invoke(scope, index)
    }
}

/** The guide's last row: a card that loads the next channels ([GuideLoadMoreLabel] says which it does). */
@Composable
fun ActionCard(
    onClick: () -> Unit,
    modifier: Modifier,
    containerColor: Color,
    borderWidth: androidx.compose.ui.unit.Dp,
    borderColor: Color,
    content: @Composable BoxScope.() -> Unit,
) {
    ClickableSurface(
        onClick = onClick,
        modifier = modifier.border(borderWidth, borderColor, RoundedCornerShape(12.dp)),
        shape = RoundedCornerShape(12.dp),
        containerColor = containerColor,
        focusedContainerColor = Color(0xFF3A99FF),
        content = content,
    )
}

@Composable
fun GuideLoadMoreLabel(isLoading: Boolean) {
    Text(localizedText(if (isLoading) "Loading\u2026" else "Load more channels"), Modifier.padding(16.dp), color = TextColor, fontSize = 14.sp)
}

/** A plain button of a list's last row ([LoadMoreLabel]). */
@Composable
fun AppButton(onClick: () -> Unit, modifier: Modifier, content: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit) =
    androidx.compose.material3.Button(onClick, modifier, content = content)

@Composable
fun LoadMoreLabel(isLoading: Boolean) {
    androidx.compose.material3.Text(localizedText(if (isLoading) "Loading\u2026" else "Load more"), fontWeight = FontWeight.SemiBold)
}

/**
 * A text selection handle drawn over its content in [color] while [visible] says so: a round
 * handle with its square corner towards the text, on the left of a selection's start ([isLeft]).
 */
fun selectionHandleDrawing(color: Color, visible: () -> Any?, isLeft: Boolean): androidx.compose.ui.draw.CacheDrawScope.() -> androidx.compose.ui.draw.DrawResult = {
    val radius = size.width / 2f
    onDrawWithContent {
        drawContent()
        if (visible() == true) {
            drawCircle(color, radius, androidx.compose.ui.geometry.Offset(radius, radius))
            drawRect(color, androidx.compose.ui.geometry.Offset(if (isLeft) radius else 0f, 0f), androidx.compose.ui.geometry.Size(radius, radius))
        }
    }
}

/** TvScreenCallback kind 0: the programme on air on a channel, under the name it calls. */
fun AuthHelpers.findCurrentProgram(guide: State<*>, clock: State<*>, channel: TvChannel): ChannelProgramme? =
    BrowseScreen.findCurrentProgram(guide, clock, channel)

/** TvScreenCallback kind 1: the segment the library shows, picked by the user, into its state. */
fun saveSegment(context: android.content.Context, state: MutableState<Any?>, segment: LibrarySegment) {
    state.value = segment
}

/** LayoutCallback kind 2: fills the whole draw area with the packed colour. */
fun fillRect(scope: androidx.compose.ui.graphics.drawscope.DrawScope, color: Long) {
    scope.drawRect(Color(color.toULong()))
}
