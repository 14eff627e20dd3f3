@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.material3.DatePickerColors
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import java.text.SimpleDateFormat

// The pieces the per-channel programme guide (ProgrammeGuideScreen) names: its rows
// (SourceItemContent), the programme it opens on, its header button and its colours.

/** The programme the guide opens on: it is scrolled to and takes the focus; null for the one on air. */
typealias FocusSelection = ChannelProgramme?

val SurfaceColor: Color get() = SyncUtils.getSurfaceColor()
val OverlayColor: Color get() = SyncUtils.getMutedSurfaceColor()
val Cream: Color get() = SyncUtils.textColor()
val FaintText: Color get() = SyncUtils.secondaryTextColor()

/** The header's action: watch the channel live. */
val HeaderActionIcon: ImageVector get() = Icons.Filled.PlayArrow

/** The header's row of buttons moves the focus among its own buttons first. */
fun Modifier.headerRow(): Modifier = focusGroup()

/** A round icon button of the guide's header; [onClick] says whether it acted. */
@Composable
fun HeaderIconButton(icon: ImageVector, enabled: Boolean, onClick: () -> Boolean) {
    ClickableSurface(
        onClick = { onClick() },
        modifier = Modifier.size(52.dp),
        enabled = enabled,
        shape = RoundedCornerShape(26.dp),
        containerColor = Color(0xFF107EF2),
        focusedContainerColor = Color(0xFF3A99FF),
        focusedScale = 1.05f,
    ) {
        Icon(icon, contentDescription = localized("Watch live"), modifier = Modifier.align(Alignment.Center), tint = Color.White)
    }
}

/**
 * Scrolls the guide to the programme it opens on ([selection], else the one on air at the time the
 * list starts from, else the first) and gives it the focus, once: [initialFocusState] says it is done.
 */
suspend fun focusInitialProgramme(
    programmes: List<ChannelProgramme>,
    listState: LazyListState,
    selection: FocusSelection,
    initialFocusState: MutableState<*>,
    focusRequester: FocusRequester,
) {
    if (programmes.isEmpty() || initialFocusState.value == true) return
    val index = programmes.indexOfFirst { titleOf(it) == selection?.let(::titleOf) }.takeIf { it >= 0 } ?: 0
    listState.scrollToItem(index)
    // The row takes the focus once it is laid out, a frame or so after the scroll.
    repeat(5) {
        withFrameNanos { }
        if (runCatching { focusRequester.requestFocus() }.isSuccess) {
            @Suppress("UNCHECKED_CAST")
            (initialFocusState as MutableState<Any?>).value = true
            return
        }
    }
}

/** The phone guide's (ProgrammeGuideContent's) background. */
fun guideBackgroundColor(): Color = SyncUtils.backgroundColor()

/** The labels of the phone guide's two header buttons: close it, and watch the channel live. */
object GuideButtonContents {
    val leading: @Composable RowScope.() -> Unit = { Text(localized("Close")) }
    val trailing: @Composable RowScope.() -> Unit = { Text(localized("Watch live")) }
}

/**
 * The phone guide's rows: one [TimedEntryItem] a programme; tapping one opens or closes its
 * details ([selectedId] holds the open one's title).
 */
fun ProgrammeListContent(programmes: List<ChannelProgramme>, nowMillis: Long, selectedId: MutableState<String?>): LazyListScope.() -> Unit = {
    val row = TimedEntryItem(programmes, nowMillis, selectedId)
    items(programmes.size, key = { rayGuideProgrammeKey(programmes[it]) }) { row(it) }
}

/** A row of [guideProgrammeRows]: [TimedEntryItem]'s row of [programme], open while [selectedProgramme] holds it. */
@Composable
internal fun LazyItemScope.GuideProgrammeRow(programme: ChannelProgramme, nowMs: Long, selectedProgramme: MutableState<ChannelProgramme?>) {
    val selectedTitle = object : MutableState<String?> {
        override var value: String?
            get() = selectedProgramme.value?.let(::titleOf)
            set(title) { selectedProgramme.value = if (title == null) null else programme }
        override fun component1() = value
        override fun component2(): (String?) -> Unit = { value = it }
    }
    TimedEntryItem(listOf(programme), nowMs, selectedTitle)(this, 0)
}

/** The span of a catch-up stream that can be sought, in wall-clock milliseconds. */
internal data class GuideSeekWindow(val startMs: Long, val endMs: Long)

/** The player position of [targetMs] (null: the live edge) kept inside [window]; position 0 is at [baseMs]. */
internal fun resolveSeekPositionMs(window: GuideSeekWindow, baseMs: Long, targetMs: Long?): Long =
    ((targetMs ?: window.endMs).coerceIn(window.startMs, window.endMs) - baseMs).coerceAtLeast(0)

/** A year grid's cells ([range], one a year): the shown year marked, the current year in its colour; a tap picks it. */
fun yearGridContent(range: IntRange, displayedYear: Int, currentYear: Int, onSelect: (Int) -> Unit, colors: DatePickerColors): LazyGridScope.() -> Unit = {
    items(range.count()) { index ->
        val year = range.first + index
        val selected = year == displayedYear
        Box(
            Modifier.clickable { onSelect(year) }
                .background(if (selected) colors.selectedYearContainerColor else Color.Transparent, RoundedCornerShape(18.dp))
                .padding(vertical = 8.dp),
            contentAlignment = Alignment.Center,
        ) {
            androidx.compose.material3.Text(
                year.toString(),
                color = when {
                    selected -> colors.selectedYearContentColor
                    year == currentYear -> colors.currentYearContentColor
                    else -> colors.yearContentColor
                },
            )
        }
    }
}

/**
 * A year picker (ProgrammeGuideContent's kind 1, the year grid): [yearRange]'s years three a row, the
 * year of [displayedMonthMillis] marked; [onYearSelected] gets the year tapped.
 */
internal fun YearPicker(
    modifier: Modifier,
    displayedMonthMillis: Long,
    onYearSelected: (Int) -> Unit,
    selectableDates: androidx.compose.material3.SelectableDates,
    calendarModel: androidx.compose.material3.internal.CalendarModel,
    yearRange: IntRange,
    colors: DatePickerColors,
    composer: androidx.compose.runtime.Composer,
    changed: Int,
) = ProgrammeGuideContent(
    calendarModel, displayedMonthMillis, yearRange, modifier, colors, onYearSelected, androidx.compose.material3.DatePickerDefaults.dateFormatter(),
).invoke(composer, changed)
