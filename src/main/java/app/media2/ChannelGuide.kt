package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import handlers.GuideAction
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Where the guide stands: the focused channel row and the hour column its time line shows first. */
data class GuidePosition(val row: Int = 0, val column: Int = 0)

/** 300 dp of time line an hour, as the guide's tiles and key steps measure it. */
private const val HOUR_WIDTH = 300f
private const val HOUR_MS = 3_600_000L
/** Channels whose guide one load asks for; the next page loads as the list reaches its end. */
private const val GUIDE_PAGE = 60

/**
 * The Guide section of browse: one row per channel with its programmes on a time line that starts
 * at the current hour ([timeOffset] hours on), the programme on air marked with its progress and a
 * line at the current time. The remote's left and right step between a channel's programmes
 * (DpadFocusHandler), up and down keep the time on the next channel; Up from the first row hands
 * the focus to the Browse chip. Selecting the programme on air watches the channel live
 * ([onPlay]); one not on air yet says so. The menu key opens the channel's menu.
 */
@Composable
fun ChannelGuide(
    channels: List<Any?>,
    position: GuidePosition,
    timeOffset: Int,
    onScroll: (GuidePosition) -> Unit,
    onPlay: (Any?) -> Unit,
    summary: String,
    onShowFilters: () -> Unit,
    onRefresh: () -> Unit,
    onFocusBrowse: () -> Unit,
    onScrollTarget: (String) -> Unit,
    guideAction: GuideAction,
    hasMenuChannel: Boolean,
    isMenuOpen: Boolean,
    onMenuAction: (Any?) -> Unit,
    modifier: Modifier = Modifier,
) {
    val rows = channels.filterIsInstance<RayChannel>()
    val windowStart = remember(timeOffset) { guideAction.clock() / HOUR_MS * HOUR_MS + timeOffset * HOUR_MS }
    val windowEnd = windowStart + GuideLoader.WINDOW_HOURS * HOUR_MS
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
    val guide = guideAction.guide.value
    // The rows' programmes on the time line (ChannelGroupingCoroutine: one entry per start).
    val timelines by produceState(emptyMap<String, List<TimedEntry>>(), guide, windowStart, channels) {
        value = rows.mapNotNull { channel ->
            val programmes = (guideAction(channel) as List<*>).filterIsInstance<ChannelProgramme>()
            val entries = ChannelGroupingCoroutine.groupChannels(programmes).filter { it.endsAtMs > windowStart && it.startsAtMs < windowEnd }
            if (entries.isEmpty()) null else channel.cacheKey to entries
        }.toMap()
    }
    val selection = remember { mutableStateOf<ChannelSelection?>(null) }
    val pending = remember { mutableStateOf<SelectionState?>(null) }
    val revision = remember { mutableLongStateOf(0L) }
    val requesters = remember { HashMap<String, FocusRequester>() }
    val message = remember { mutableStateOf<Any?>(null) }
    val scroll = remember { mutableFloatStateOf(position.column * HOUR_WIDTH) }
    val viewport = remember { mutableFloatStateOf(0f) }
    val listState = rememberLazyListState(position.row)
    val density = LocalDensity.current
    val timeFormat = remember { SimpleDateFormat("HH:mm", Locale.getDefault()) }

    // A new target takes the focus once its row is on screen.
    LaunchedEffect(pending.value) {
        val target = pending.value?.target ?: return@LaunchedEffect
        val row = rows.indexOfFirst { it.cacheKey == target.channelKey }
        if (row < 0) return@LaunchedEffect
        if (listState.layoutInfo.visibleItemsInfo.none { it.index == row }) listState.scrollToItem(row)
        repeat(5) {
            val requester = requesters[target.channelKey + "\n" + target.programmeKey]
            if (requester != null && runCatching { requester.requestFocus() }.isSuccess) return@LaunchedEffect
            androidx.compose.runtime.withFrameNanos { }
        }
    }
    val select: (ChannelSelection) -> Unit = { target ->
        selection.value = target
        revision.longValue += 1
        pending.value = SelectionState(guideAction, revision.longValue, target)
    }
    // Up and down keep the time: the next channel's programme nearest it; from a channel's button
    // (no time) the next channel's button. Up from the first row goes back to the Browse chip.
    val moveRow: (Int, Long?) -> Unit = { next, anchor ->
        if (next < 0) onFocusBrowse()
        else rows.getOrNull(next)?.let { other ->
            val target = ChannelSelection(other.cacheKey, timeAnchorMs = anchor)
            val found = if (anchor == null) null else findNearestEntry(timelines[other.cacheKey].orEmpty(), target)
            select(target.copy(programmeKey = found?.key))
            if (anchor != null) selection.value = target
        }
    }

    Column(modifier.fillMaxSize().background(GuideBackground).padding(horizontal = 12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(summary, color = GuideText, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                val note = (message.value as String?) ?: guide.message.takeIf { it == GUIDE_UNREACHABLE || timelines.isEmpty() }
                if (!note.isNullOrEmpty()) Text(note, color = GuideFaint, fontSize = 12.sp)
            }
            TextButton(onClick = onShowFilters) { Text(localized("Filters"), color = GuideText) }
            TextButton(onClick = onRefresh) { Text(localized("Refresh"), color = GuideText) }
        }
        // The hours along the top, moved with the time line.
        Row(Modifier.fillMaxWidth().height(22.dp)) {
            Box(Modifier.width(ChannelColumn))
            Box(Modifier.weight(1f).fillMaxHeight().clipToBounds()) {
                for (hour in 0 until GuideLoader.WINDOW_HOURS) {
                    Text(
                        timeFormat.format(Date(windowStart + hour * HOUR_MS)), color = GuideFaint, fontSize = 12.sp,
                        modifier = Modifier.offset(x = (hour * HOUR_WIDTH - scroll.floatValue).dp),
                    )
                }
            }
        }
        val showMore by remember(rows) { derivedStateOf { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index == listState.layoutInfo.totalItemsCount - 1 } }
        LaunchedEffect(showMore, rows.size) {
            if (showMore && pages.intValue * GUIDE_PAGE < rows.size) pages.intValue += 1
        }
        LazyColumn(Modifier.weight(1f).fillMaxWidth(), state = listState, verticalArrangement = Arrangement.spacedBy(4.dp)) {
            itemsIndexed(rows, key = { _, channel -> channel.cacheKey }) { row, channel ->
                val entries = timelines[channel.cacheKey].orEmpty()
                Row(Modifier.fillMaxWidth().height(RowHeight)) {
                    // The channel's button watches it; stepping left from its first programme lands here.
                    val buttonFocused = remember { mutableStateOf(false) }
                    Box(
                        Modifier.width(ChannelColumn).fillMaxHeight().padding(end = 8.dp)
                            .focusRequester(requesters.getOrPut(channel.cacheKey + "\n" + null) { FocusRequester() })
                            .onFocusChanged {
                                buttonFocused.value = it.isFocused
                                if (it.isFocused) onScrollTarget(channel.cacheKey)
                            }
                            .onPreviewKeyEvent { event ->
                                val down = event.type == KeyEventType.KeyDown
                                if (isMenuOpen) false else when (event.key) {
                                    Key.Menu -> { if (down) onMenuAction(channel); true }
                                    Key.DirectionRight -> {
                                        val first = entries.firstOrNull()
                                        if (down && first != null) select(ChannelSelection(channel.cacheKey, first.key, maxOf(now.longValue, first.startsAtMs)))
                                        first != null
                                    }
                                    Key.DirectionUp, Key.DirectionDown -> {
                                        val next = row + if (event.key == Key.DirectionUp) -1 else 1
                                        if (down) moveRow(next, null)
                                        next < rows.size
                                    }
                                    else -> false
                                }
                            }
                            .clickable { onPlay(channel) }
                            .background(GuideTile, RoundedCornerShape(6.dp))
                            .border(2.dp, if (buttonFocused.value) GuideFocus else Color.Transparent, RoundedCornerShape(6.dp))
                            .padding(horizontal = 8.dp),
                        contentAlignment = androidx.compose.ui.Alignment.CenterStart,
                    ) {
                        Text(channel.name, color = GuideText, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
                    }
                    Box(Modifier.weight(1f).fillMaxHeight().clipToBounds().onSizeChanged { viewport.floatValue = with(density) { it.width.toDp().value } }) {
                        if (entries.isEmpty()) {
                            Text(localized("Programme listings unavailable"), color = GuideFaint, fontSize = 12.sp, modifier = Modifier.padding(12.dp))
                        }
                        for (entry in entries) {
                            val requester = requesters.getOrPut(channel.cacheKey + "\n" + entry.key) { FocusRequester() }
                            val from = maxOf(windowStart, entry.startsAtMs)
                            val x = (from - windowStart).toFloat() / HOUR_MS * HOUR_WIDTH
                            val width = (minOf(windowEnd, entry.endsAtMs) - from).toFloat() / HOUR_MS * HOUR_WIDTH
                            val tileWidth = maxOf(width - 6, minOf(1f, width))
                            val onAir = entry.startsAtMs <= now.longValue && now.longValue < entry.endsAtMs
                            val focused = remember { mutableStateOf(false) }
                            val keys = DpadFocusHandler(false, channel.cacheKey, entry, entries, select, pending, revision, selection, now)
                            Box(
                                Modifier.offset(x = (x - scroll.floatValue).dp).width(tileWidth.dp).fillMaxHeight()
                                    .focusRequester(requester)
                                    .onFocusChanged {
                                        focused.value = it.isFocused
                                        if (it.isFocused) {
                                            // The time line scrolls to keep the focused tile in view.
                                            if (x < scroll.floatValue || viewport.floatValue <= 0f) scroll.floatValue = x
                                            else if (x + tileWidth > scroll.floatValue + viewport.floatValue) scroll.floatValue = minOf(x, x + tileWidth - viewport.floatValue)
                                            onScroll(GuidePosition(row, (scroll.floatValue / HOUR_WIDTH).toInt()))
                                            onScrollTarget(channel.cacheKey)
                                        }
                                    }
                                    .onPreviewKeyEvent { event ->
                                        when {
                                            isMenuOpen -> false
                                            event.key == Key.Menu -> { if (event.type == KeyEventType.KeyDown) onMenuAction(channel); true }
                                            event.key == Key.DirectionUp || event.key == Key.DirectionDown -> {
                                                val next = row + if (event.key == Key.DirectionUp) -1 else 1
                                                if (event.type == KeyEventType.KeyDown) {
                                                    moveRow(next, selection.value?.timeAnchorMs ?: maxOf(now.longValue, entry.startsAtMs))
                                                }
                                                next < rows.size
                                            }
                                            else -> keys(event) as Boolean
                                        }
                                    }
                                    .clickable {
                                        NowPlayingAction(
                                            entry.programme, { onPlay(channel) }, false,
                                            "\u201c${entry.programme.title}\u201d starts at ${timeFormat.format(Date(entry.startsAtMs))}.", message,
                                        ).invoke()
                                    }
                                    .background(if (onAir) GuideOnAir else GuideTile, RoundedCornerShape(6.dp))
                                    .border(2.dp, if (focused.value) GuideFocus else Color.Transparent, RoundedCornerShape(6.dp))
                                    .padding(horizontal = 8.dp, vertical = 4.dp),
                            ) {
                                Column {
                                    Text(entry.programme.title, color = GuideText, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                    Text(
                                        "${timeFormat.format(Date(entry.startsAtMs))}\u2013${timeFormat.format(Date(entry.endsAtMs))}",
                                        color = GuideFaint, fontSize = 11.sp, maxLines = 1,
                                    )
                                    if (onAir) {
                                        // The part of the programme that has aired.
                                        val fraction = (now.longValue - entry.startsAtMs).toFloat() / (entry.endsAtMs - entry.startsAtMs)
                                        Box(Modifier.padding(top = 3.dp).fillMaxWidth().height(3.dp).background(GuideTile)) {
                                            Box(Modifier.fillMaxWidth(fraction.coerceIn(0f, 1f)).fillMaxHeight().background(GuideFocus))
                                        }
                                    }
                                }
                            }
                        }
                        // The current time.
                        val marker = (now.longValue - windowStart).toFloat() / HOUR_MS * HOUR_WIDTH
                        if (marker >= 0f) Box(Modifier.offset(x = (marker - scroll.floatValue).dp).width(2.dp).fillMaxHeight().background(GuideFocus.copy(alpha = 0.85f)))
                    }
                }
            }
            if (pages.intValue * GUIDE_PAGE < rows.size || guideAction.loading.value) {
                item(key = "guide-load-more") {
                    TextButton(onClick = { if (!guideAction.loading.value) pages.intValue += 1 }, modifier = Modifier.fillMaxWidth()) {
                        Text(localized(if (guideAction.loading.value) "Loading guide\u2026" else "Load more channels"), color = GuideText)
                    }
                }
            }
        }
    }
}

private val ChannelColumn: Dp = 150.dp
private val RowHeight: Dp = 56.dp
private val GuideBackground = Color(0xFF101318)
private val GuideTile = Color(0xFF262B33)
private val GuideOnAir = Color(0xFF2F4A6B)
private val GuideFocus = Color(0xFFF2C14E)
private val GuideText = Color(0xFFF4F1EA)
private val GuideFaint = Color(0xFFA7ADB7)
