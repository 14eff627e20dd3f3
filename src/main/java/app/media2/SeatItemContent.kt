/*
 * Renders one cell of a channel grid: a Box holding a channel thumbnail and an optional numbered
 * badge. invoke looks up the channel by index, builds a focus modifier and two remembered
 * callbacks, and finds the title of the programme airing now in the guide held by soldState. It
 * then passes everything to one of two BrowseScreen thumbnail calls, chosen by showLabels. Many
 * MutableState<Any?> fields are read through casts, so each must hold the type its read site
 * expects or the cast throws.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.text.font.FontWeight

/**
 * The fields read directly are items, selectedSeat, focusManager, soldState, heldState,
 * reservedSeatsState, loadingState, showLabels, rowSeats and indexState. Every other field is only
 * forwarded into the ChannelItem16 or ChannelItem17 callbacks.
 */
internal class SeatItemContent(
    private val items: List<RayChannel>,
    private val selectedSeat: RayChannel?,
    private val focusManager: FocusRequester,
    private val seatMapState: MutableState<Any?>,
    private val coroutineScope: SectionStore,
    private val hoverState: MutableState<Any?>,
    private val selectedState: MutableState<Any?>,
    private val rowSeats: MutableState<Any?>,
    private val onSeatClick: PlayerController,
    private val seatKey: Any,
    private val enabledState: MutableState<Any?>,
    private val seatLabel: String,
    private val seatStyle: RayApiClient,
    private val countState: MutableState<Any?>,
    private val focusedState: MutableState<Any?>,
    private val pressedState: MutableState<Any?>,
    private val reservedSeatsState: MutableState<Any?>,
    private val seatColors: RayGuardianState,
    private val priceState: MutableState<Any?>,
    private val rowLabels: List<Any?>,
    private val availabilityState: MutableState<Any?>,
    private val disabledState: MutableState<Any?>,
    private val seatIdState: MutableState<Any?>,
    private val seatContentFactory: Function2<*, *, *>,
    private val seatShape: ChannelControlStore,
    private val labelState: MutableState<Any?>,
    private val titleState: MutableState<Any?>,
    private val itemContentFactory: Function1<*, *>,
    private val visibleState: MutableState<Any?>,
    private val hiddenState: MutableState<Any?>,
    private val keyboardActions: CoroutineScope,
    private val selectedRowState: MutableState<Any?>,
    private val rowIndexState: MutableState<Any?>,
    private val columnIndexState: MutableState<Any?>,
    private val zoneState: MutableState<Any?>,
    private val sectionState: MutableState<Any?>,
    private val showLabels: Boolean,
    private val loadingState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
    private val indexState: MutableState<Any?>,
    private val tooltipState: MutableState<Any?>,
    private val animState: MutableState<Any?>,
    private val soldState: MutableState<Any?>,
    private val heldState: MutableState<Any?>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // index must lie within items, or the lookup throws IndexOutOfBoundsException.
        val channel = items[index]
        Box {
            val guideKey = channel.guideKey
            // Only a cell whose id equals selectedSeat's id gets the focusManager requester. A
            // null selectedSeat compares against null, so ordinary cells get the plain Modifier.
            val baseModifier =
                if (channel.id == selectedSeat?.id) Modifier.focusRequester(focusManager) else Modifier
            // The focus handler is rebuilt only when one of these keys changes. Including channel
            // gives each cell its own handler rather than one reused across positions.
            val onFocusChange = remember(seatMapState, coroutineScope, hoverState, selectedState, channel) {
                ChannelItem16(channel, coroutineScope, seatMapState, errorState, hoverState, selectedState)
            }
            val itemModifier = baseModifier.onFocusChanged(onFocusChange)
            // The click handler is cached against every value listed here, so a change to any of
            // them builds a fresh ChannelItem17. indexState, errorState, tooltipState and
            // animState are passed in but are not keys, so changes to them alone do not rebuild
            // it.
            val onSelect = remember(
                rowSeats, channel, onSeatClick, seatKey, enabledState, seatLabel, seatStyle, countState,
                selectedState, focusedState, pressedState, reservedSeatsState, seatColors, priceState, rowLabels,
                availabilityState, disabledState, seatIdState, seatContentFactory, seatShape, labelState,
                titleState, itemContentFactory, visibleState, hiddenState, keyboardActions, selectedRowState,
                rowIndexState, columnIndexState, zoneState, sectionState,
            ) {
                ChannelItem17(
                    channel, onSeatClick, indexState, rowSeats, keyboardActions, seatKey, seatLabel, seatStyle,
                    enabledState, seatColors, rowLabels, itemContentFactory, countState, errorState, tooltipState,
                    selectedState, focusedState, pressedState, animState, reservedSeatsState, priceState,
                    availabilityState, seatIdState, seatContentFactory, seatShape, disabledState, labelState,
                    titleState, visibleState, hiddenState, selectedRowState, rowIndexState, columnIndexState,
                    zoneState, sectionState,
                )
            }

            // With showLabels the preview thumbnail is shown; otherwise the full thumbnail also
            // receives the current programme and the current time.
            if (showLabels) {
                // Title of the programme airing at the current time, if any
                val title = if (guideKey != null) {
                    ((soldState.value as RayChannelGuideResult).programmesByKey[guideKey] as List<CacheEntry>?)
                        ?.firstOrNull {
                            // The window is half-open. With entries spanning [0,100) and [100,200)
                            // and a current time of 100, the second title wins, because the first
                            // end bound 100 is not greater than 100. A missing key or no match
                            // gives a null title.
                            it.startsAtMs <= BrowseScreen.currentTimeMs(heldState) &&
                                it.endsAtMs > (heldState.value as Number).toLong()
                        }
                        ?.title
                } else {
                    null
                }
                // reservedSeatsState must hold a Set, or the cast throws.
                val favorite = MediaUtils.isFavorite(channel, reservedSeatsState.value as Set<*>)
                // Keyed on loadingState and channel; the two branches pass different trailing
                // constants, 2 here and 3 below.
                val stateCallback = remember(loadingState, channel) {
                    ChannelStateCallback(channel, loadingState, 2)
                }
                BrowseScreen.showPreviewThumbnail(channel, title, favorite, itemModifier, stateCallback, onSelect)
            } else {
                // currentProgram and nowMs are only used by showThumbnail, so only this branch
                // computes them.
                val currentProgram = BrowseScreen.findCurrentProgram(soldState, heldState, channel)
                val nowMs = BrowseScreen.currentTimeMs(heldState)
                // Title of the programme airing at the current time, if any
                val title = if (guideKey != null) {
                    ((soldState.value as RayChannelGuideResult).programmesByKey[guideKey] as List<CacheEntry>?)
                        ?.firstOrNull {
                            // Same window as the other branch, but here both bounds compare
                            // against heldState.value read as a Long.
                            it.startsAtMs <= (heldState.value as Number).toLong() &&
                                it.endsAtMs > (heldState.value as Number).toLong()
                        }
                        ?.title
                } else {
                    null
                }
                val favorite = MediaUtils.isFavorite(channel, reservedSeatsState.value as Set<*>)
                val stateCallback = remember(loadingState, channel) {
                    ChannelStateCallback(channel, loadingState, 3)
                }
                BrowseScreen.showThumbnail(
                    channel, title, currentProgram, nowMs, favorite, itemModifier, stateCallback, onSelect
                )
            }

            // 1-based position badge of this channel within rowSeats
            val position = (rowSeats.value as List<RayChannel>).indexOfFirst { it.id == channel.id }
            // position is -1 when the channel is absent from rowSeats, and then no badge is drawn
            // even if indexState is visible. For example, a channel at index 2 of rowSeats gets
            // badgeIndex 2 and shows 3.
            val badgeIndex = if (BrowseScreen.isVisible(indexState) && position >= 0) position else null

            if (badgeIndex != null) {
                // Aligned to the top-right of the enclosing Box, so it overlays the thumbnail. A
                // 36dp square with an 18dp corner radius draws as a circle.
                Box(
                    Modifier.align(Alignment.TopEnd)
                        .padding(10.dp)
                        .size(36.dp)
                        .background(Color.White.copy(alpha = 0.22f), RoundedCornerShape(18.dp)),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = (badgeIndex + 1).toString(),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}
