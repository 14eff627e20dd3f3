package app.media2

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import handlers.GuideAction
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job

/** Where the guide stands: the focused channel row and the hour column its time line shows first. */
data class GuidePosition(val row: Int = 0, val column: Int = 0)

private const val HOUR_MS = 3_600_000L
/** Channels whose guide one load asks for; the next page loads as the list reaches its end. */
private const val GUIDE_PAGE = 60
/** The hours the time line shows (ProgrammeList's rows are 12 hours of 300 dp). */
private const val TIMELINE_HOURS = 12

/**
 * The Guide section of browse, the body of ImportCounts.channelGuide (the signature its restart
 * lambda TrackListLambda calls): [guide] the loaded programmes, [onScroll] (row, column); its header (the summary, Filters,
 * Refresh, the hours) over the first commit's rows (LazyListContent3: a ChannelEntryItem a channel,
 * its programmes a ProgrammeList on a time line from now, 300 dp an hour, shared by every row). The
 * rows' focus moves go through focus requests (owner, revision, target) that this guide issues
 * ([SelectionState]); the row's focus handlers mark a request served. Selecting a channel, or the
 * programme on air, watches it ([onPlay]); another programme opens the channel's own guide
 * (ProgrammeGuideScreen on television, ProgrammeDetailsSheet on the phone) at it. Menu on a
 * focused channel runs [onMenuAction] (the browse screen opens that channel's sheet).
 */
@Composable
internal fun ChannelGuide(
    channels: List<Any?>,
    guide: RayChannelGuideResult,
    timeOffset: Long,
    onScroll: (Any?, Any?) -> Unit,
    onPlay: (Any?) -> Unit,
    summary: String,
    onShowFilters: () -> Unit,
    onRefresh: () -> Unit,
    onFocusBrowse: () -> Unit,
    onScrollTarget: (String) -> Unit,
    onGuideEvent: (Any?) -> Any?,
    hasMenuChannel: Boolean,
    isMenuOpen: Boolean,
    onMenuAction: () -> Unit,
    modifier: Modifier,
) {
    // The browse screens hand the guide's loader as GuideAction (kind 20: a channel's programmes).
    val guideAction = onGuideEvent as GuideAction
    val rows = channels.filterIsInstance<RayChannel>()
    val now = remember { mutableLongStateOf(guideAction.clock()) }
    val pages = remember(channels) { mutableIntStateOf(1) }
    LaunchedEffect(channels, pages.intValue) {
        guideAction.load(rows.take(pages.intValue * GUIDE_PAGE), channels, pages.intValue)
    }
    LaunchedEffect(Unit) {
        while (true) {
            kotlinx.coroutines.delay(30_000L)
            now.longValue = guideAction.clock()
        }
    }
    val owner = remember { Any() }
    val selection = remember { mutableStateOf<ChannelSelection?>(null) }
    val request = remember { mutableStateOf<SelectionState?>(null) }
    val served = remember { mutableLongStateOf(0L) }
    val revision = remember { mutableLongStateOf(0L) }
    val serving = remember { mutableStateOf<Any?>(null) }
    val selectedProgramme = remember { mutableStateOf<CacheEntry?>(null) }
    val focused = remember { mutableStateOf<Pair<Channel, CacheEntry?>?>(null) }
    val scrollJob = remember { mutableStateOf<Job?>(null) }
    val details = remember { mutableStateOf<Pair<RayChannel, ChannelProgramme?>?>(null) }
    val density = LocalDensity.current.density
    val hourPx = 300f * density
    val timeline = rememberScrollState((timeOffset * hourPx).toInt())
    val viewport = remember { mutableIntStateOf(0) }
    val hours = remember { derivedStateOf<Any?> { (timeline.value / hourPx).toInt()..((timeline.value + viewport.intValue) / hourPx).toInt() } }
    val listState = rememberLazyListState()
    val focusRequester = remember { FocusRequester() }
    val scope = rememberCoroutineScope()
    val timeFormat = remember { SimpleDateFormat("HH:mm", Locale.getDefault()) }
    // A focus request (the first commit's DispatchLambda kind 12): the revision counted up first, so
    // the same target asked twice is a new request.
    @Suppress("UNCHECKED_CAST")
    val select = app.dispatch2.DispatchLambda(owner, null, revision, request) as (Any?) -> Unit
    val open: (Any?, Any?) -> Unit = { channel, programme ->
        val shown = programme as ChannelProgramme?
        // The programme on air (start included, end excluded) or the channel itself is watched.
        if (shown == null || shown.startsAtMs <= now.longValue && now.longValue < shown.endsAtMs) onPlay(channel)
        else details.value = channel as RayChannel to shown
    }
    // A request's row comes fully on screen first (the first commit's runSelectionSync): a request
    // while the window is unfocused or a menu is open is dropped; the scrolled revision is recorded.
    val window = LocalWindowInfo.current
    val ownerState = remember { mutableStateOf<Any>(owner) }
    val scrolled = remember { mutableLongStateOf(0L) }
    LaunchedEffect(request.value, window.isWindowFocused, isMenuOpen) {
        runSelectionSync(window, rows, listState, request, scrolled, ownerState, scrolled, !isMenuOpen)
    }
    LaunchedEffect(focused.value) {
        val channel = focused.value?.first ?: return@LaunchedEffect
        onScrollTarget(channel.cacheKey)
        onScroll(rows.indexOf(channel).coerceAtLeast(0), (timeline.value / hourPx).toInt())
    }

    Column(modifier.fillMaxSize().background(GuideBackground).padding(horizontal = 12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(summary, color = GuideText, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                val note = guide.message.takeIf { it == GUIDE_UNREACHABLE || guide.programmesByKey.isEmpty() }
                if (!note.isNullOrEmpty()) Text(note, color = GuideFaint, fontSize = 12.sp)
            }
            TextButton(onClick = onShowFilters) { Text(localized("Filters"), color = GuideText) }
            TextButton(onClick = onRefresh) { Text(localized("Refresh"), color = GuideText) }
        }
        // The hours along the top, on the rows' time line (its start is now).
        Row(Modifier.fillMaxWidth().height(22.dp)) {
            Box(Modifier.width(150.dp))
            Box(Modifier.weight(1f).fillMaxHeight().clipToBounds().onSizeChanged { viewport.intValue = it.width }) {
                val firstHour = now.longValue / HOUR_MS * HOUR_MS
                for (hour in 0..TIMELINE_HOURS) {
                    val x = (firstHour + hour * HOUR_MS - now.longValue).toFloat() / HOUR_MS * 300f
                    Text(
                        timeFormat.format(Date(firstHour + hour * HOUR_MS)), color = GuideFaint, fontSize = 12.sp,
                        modifier = Modifier.offset(x = (x - timeline.value / density).dp),
                    )
                }
            }
        }
        val showMore by remember(rows) { derivedStateOf { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index == listState.layoutInfo.totalItemsCount - 1 } }
        LaunchedEffect(showMore, rows.size) {
            if (showMore && pages.intValue * GUIDE_PAGE < rows.size) pages.intValue += 1
        }
        val content = LazyListContent3(
            rows, pages.intValue * GUIDE_PAGE < rows.size, guide, now.longValue + TIMELINE_HOURS * HOUR_MS, owner,
            LocalWindowInfo.current, !isMenuOpen, selection, request, served, select, revision, serving, onFocusBrowse, now,
            selectedProgramme, focusRequester, { scrollJob.value?.cancel() }, open, LocalLayoutDirection.current == LayoutDirection.Rtl,
            now.longValue, timeline, density, { channel -> (channel as? RayChannel)?.let { onScrollTarget(it.cacheKey) } }, focused,
            ZeroFloatFunction(), scrollJob, 0f, hours, scope, viewport, guideAction.loading.value, { pages.intValue += 1 },
        )
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth().onPreviewKeyEvent { event ->
                // Menu on a focused channel or programme opens the channel's menu.
                val channel = focused.value?.first
                if (isMenuOpen || event.key != Key.Menu || channel == null) false
                else { if (event.type == KeyEventType.KeyDown) onMenuAction(); true }
            },
            state = listState,
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) { content(this) }
    }
    // The channel's own guide, over the screen until it is closed (Back closes it too).
    details.value?.let { (channel, programme) ->
        val programmes = guide.programmesByKey[channel.guideKey].orEmpty().filter { it.endsAtMs > now.longValue }
        val close = { details.value = null }
        val watch = { close(); onPlay(channel) }
        val television = LocalConfiguration.current.uiMode and Configuration.UI_MODE_TYPE_MASK == Configuration.UI_MODE_TYPE_TELEVISION
        Dialog(onDismissRequest = close, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            if (television) {
                ProgrammeGuideScreen(
                    channel, programme, programmes, remember(channel) { mutableStateOf(false) }, rememberLazyListState(),
                    remember { FocusRequester() }, remember(channel) { mutableStateOf<Any?>(null) }, now.longValue,
                    { watch(); true }, timeFormat, remember { SimpleDateFormat("EEE d MMM", Locale.getDefault()) }, close,
                ).Content()
            } else {
                BrowseScreen.ProgrammeDetailsSheet(channel, null, programmes, now.longValue, programme, close, watch, currentComposer, 0)
            }
        }
    }
}

/** A row's programmes ([ProgrammeList]) as the row's content. */
fun ChannelProgramsContent(
    timeline: androidx.compose.foundation.ScrollState,
    guide: GuideState,
    channel: RayChannel,
    entries: List<TimedEntry>,
    marker: Float?,
    windowEnd: Long,
    channelKey: String,
    target: TimedEntry?,
    clock: androidx.compose.runtime.MutableLongState,
    hours: androidx.compose.runtime.State<Any?>,
    selection: androidx.compose.runtime.MutableState<ChannelSelection?>,
    owner: Any?,
    request: androidx.compose.runtime.MutableState<SelectionState?>,
    window: androidx.compose.ui.platform.WindowInfo,
    onStart: () -> Unit,
    onOpen: (Any?, Any?) -> Unit,
    focusTarget: SelectionState?,
    focusRequester: FocusRequester,
    reversed: Boolean,
    served: androidx.compose.runtime.MutableLongState,
    shown: List<TimedEntry>,
    onSelect: (Any?) -> Unit,
    onFocusChannel: (Any?) -> Unit,
    selectedProgramme: androidx.compose.runtime.MutableState<CacheEntry?>,
    focused: androidx.compose.runtime.MutableState<Pair<Channel, CacheEntry?>?>,
    density: Float,
    scope: kotlinx.coroutines.CoroutineScope,
    viewport: androidx.compose.runtime.MutableIntState,
    scrollJob: androidx.compose.runtime.MutableState<Job?>,
): @Composable () -> Unit = {
    ProgrammeList(
        timeline, guide, channel, entries, marker, windowEnd, channelKey, target, clock, hours, selection, owner!!, request,
        window, onStart, onOpen, focusTarget, focusRequester, reversed, served, shown, onSelect, onFocusChannel,
        selectedProgramme, focused, density, scope, viewport, scrollJob,
    ).invoke(currentComposer, 0)
}

private val GuideBackground = Color(0xFF101318)
private val GuideText = Color(0xFFF4F1EA)
private val GuideFaint = Color(0xFFA7ADB7)
