package app.media2

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// Names CueCallback calls that no file holds under them, joined to the ones that do the job.

/**
 * CueCallback kinds 0 and 1 after a track pick: the panel stack, its five states and its row, the
 * seven values CinemaPanelAction's closePanel takes (Reading: the pick's panel closes as Back closes it).
 */
internal fun resetSearch(
    panels: ArrayDeque<*>,
    firstState: MutableState<*>,
    secondState: MutableState<*>,
    thirdState: MutableState<*>,
    extra: MutableState<*>,
    fourthState: MutableState<*>,
    intState: MutableIntState,
) = closePanel(panels, firstState, secondState, thirdState, extra, fourthState, intState)

/** Reading: how the picked nearby device approves a sign-in, its platform (CueCallback kind 2's message). */
val SignInState2.approval: DevicePlatform get() = platform

/** Reading: the picked device's name, as PairingServer's waiting message shows it. */
val SignInState2.deviceName: String get() = name

/**
 * Reading: a Ray device that is neither a phone nor a TV (the PC worker) approves on the computer
 * with "Sign in as me (only for your own devices)", as the approval screen's desktop text says.
 */
fun DevicePlatform.isOwnDevice(): Boolean = this == RayPlatform.Other

/**
 * CueCallback kind 3's month page: material3's HorizontalMonthsList item over the same eight values,
 * which the first commit holds as ListItemRenderer's phase 1; the kind hands it to its LazyRow's items.
 */
@Suppress("FunctionName", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
internal fun ListItemContent(
    calendarModel: androidx.compose.material3.internal.CalendarModel,
    firstMonth: androidx.compose.material3.internal.CalendarMonth,
    onDateSelectionChange: (Any?) -> Any?,
    today: androidx.compose.material3.internal.CalendarDate,
    selectedDateMillis: Long?,
    dateFormatter: androidx.compose.material3.DatePickerFormatter,
    selectableDates: androidx.compose.material3.SelectableDates,
    colors: androidx.compose.material3.DatePickerColors,
): ListItemRenderer = ListItemRenderer(
    calendarModel, firstMonth, onDateSelectionChange, today, selectedDateMillis, dateFormatter, selectableDates, colors,
)
