/*
 * Lazy-list item content, invoked with the item scope, the index, the composer and the change
 * flags, that draws one of two item kinds picked by the constructor. Phase 0 reads a RayChannel
 * from the list in arg0 at that index and shows it as a focusable TV card. It remembers a per-row
 * Boolean state and its callbacks, so they are rebuilt only when their inputs change. Phase 1
 * draws a date-picker month inside a box node: item 0 is the first month, and each later index is
 * that many months on. It is rendered by material3's Month through hiddenCall. Both phases share
 * the same skip test on the flags, and each constructor fills the argN slots with the types its
 * phase casts back.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.media2

import java.time.Instant
import java.util.Locale
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.Updater
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.materialize as materializeModifier
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.focus.focusRequester
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DatePickerColors
import androidx.compose.material3.DatePickerFormatter
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.internal.CalendarDate
import androidx.compose.material3.internal.CalendarModel
import androidx.compose.material3.internal.CalendarModelImpl
import androidx.compose.material3.internal.CalendarMonth
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import java.time.LocalDate

class ListItemRenderer : Function4<Any?, Any?, Any?, Any?, Any?> {
    /**
     * Fixed by the constructor used: 0 for the playlist one and 1 for the calendar one. invoke
     * sends every value except 0 to the calendar branch.
     */
    private val phase: Int
    private val arg0: Any?
    private val arg1: Any?
    private val arg2: Any?
    private val arg3: Function1<*, *>
    private val arg4: Any?
    private val arg5: Any?
    private val arg6: Any?
    private val arg7: Any?

    constructor(
        playlists: List<*>,
        currentPlaylist: RayChannel,
        containerInfo: FocusRequester,
        onOpen: Function1<*, *>,
        onAddNew: Function1<*, *>,
        onPickFile: Function1<*, *>,
        onConfirm: PlayerController,
        expiredDialogController: Function1<*, *>
    ) {
        phase = 0
        arg0 = playlists
        arg1 = currentPlaylist
        arg2 = containerInfo
        arg3 = onOpen
        arg4 = onAddNew
        arg5 = onPickFile
        arg6 = onConfirm
        arg7 = expiredDialogController
    }

    internal constructor(
        uiState: CalendarModel,
        selectedPlaylist: CalendarMonth,
        onMonthFocused: Function1<*, *>,
        playlistIndexController: CalendarDate,
        onMonthChanged: Long?,
        expiredDialogState: DatePickerFormatter,
        screenTitleColor: SelectableDates,
        onMonthSelected: DatePickerColors
    ) {
        // Here the CalendarDate goes into arg2 and the callback into arg3, so arg3 holds a
        // Function1 in both phases. arg6 takes the colors and arg7 the selectable dates.
        phase = 1
        arg0 = uiState
        arg1 = selectedPlaylist
        arg3 = onMonthFocused
        arg2 = playlistIndexController
        arg4 = onMonthChanged
        arg5 = expiredDialogState
        arg7 = screenTitleColor
        arg6 = onMonthSelected
    }

    override fun invoke(
        p1: Any?, p2: Any?, p3: Any?, p4: Any?
    ): Any? {
        val lazyItemScope = p1 as LazyItemScope
        val index = (p2 as Number).toInt()
        val composer = p3 as Composer
        val changedFlags = (p4 as Number).toInt()
        when (phase) {
            0 -> {
                val onPickFile = arg5 as Function1<*, *>
                val onAddNew = arg4 as Function1<*, *>
                var flags: Int
                // Bits 0x6 describe the scope and bits 0x30 the index. When the caller left them
                // at 0, the composer is asked whether each changed, giving 4 or 2 and 32 or 16.
                if (changedFlags and 6 == 0) {
                    flags = (if ((composer as ComposerImpl).changed(lazyItemScope)) 4 else 2) or changedFlags
                } else {
                    flags = changedFlags
                }
                if (changedFlags and 0x30 == 0) {
                    flags = flags or if ((composer as ComposerImpl).changed(index)) 32 else 16
                }
                // When the flags masked by 0x93 equal 146, impl.inserting receives false; if it also
                // returns false, the row is skipped through impl.skipToGroupEnd().
                val shouldRender = flags and 0x93 != 146
                val impl = composer as ComposerImpl
                // Example: changedFlags 0x80 with the scope and index unchanged yields 0x80 | 2 |
                // 16 = 146, so the row may be skipped. changedFlags 0 yields 18, which always
                // draws. When skipped, skipToGroupEnd keeps this group's previous output.
                if ((shouldRender || !impl.skipping)) {
                    val playlists = arg0 as List<*>
                    // The index must be inside the list and the entry must be a RayChannel, or the
                    // get or the cast throws.
                    val playlist = playlists[index] as RayChannel
                    // This group is closed by the endReplaceGroup after the card call, so both
                    // must stay on the same path.
                    impl.startReplaceGroup(287042241)
                    val playlistId = playlist.id
                    impl.startReplaceGroup(-1099120524)
                    val changedStart = impl.changed(playlistId)
                    var nextMonthTarget = impl.rememberedValue()
                    val emptyMarker = Composer.Empty
                    // The Boolean state is created as false on first composition and again
                    // whenever the playlist id changes, so row state does not carry over to a
                    // different playlist at the same position.
                    if (changedStart || nextMonthTarget === emptyMarker) {
                        nextMonthTarget = mutableStateOf(false)
                        impl.updateRememberedValue(nextMonthTarget)
                    }
                    val previousMonthTarget = nextMonthTarget as MutableState<Boolean>
                    impl.endReplaceGroup()
                    val baseRowModifier: Modifier = Modifier
                    val selectedPlaylist = arg1 as RayChannel
                    // Only the row whose id equals the selected playlist's id gets the shared
                    // FocusRequester, so a focus request on it lands on that row.
                    val rowModifier = baseRowModifier.fillMaxWidth(1f)
                        .then(
                            if (playlist.id == selectedPlaylist.id) {
                                baseRowModifier.focusRequester(arg2 as FocusRequester)
                            } else {
                                baseRowModifier
                            }
                        )
                    val shape = RoundedCornerShape(14)
                    val enabledColor = Color(4279242769L)
                    val focusedColor = Color.White
                    val textColor = Color.Transparent
                    impl.startReplaceGroup(-1099117028)
                    val onItemFocused = arg3
                    val focusedChanged = impl.changed(onItemFocused) or impl.changedInstance(playlist)
                    var onItemClicked = impl.rememberedValue()
                    // The wrapper around arg3 and the playlist is rebuilt only when that callback
                    // or the playlist instance changes. Otherwise the same Function0 instance is
                    // reused across recompositions. It becomes the card's first argument.
                    if (focusedChanged || onItemClicked === emptyMarker) {
                        onItemClicked = DelegatingAction2(onItemFocused, playlist, 4)
                        impl.updateRememberedValue(onItemClicked)
                    }
                    val onFocused = onItemClicked as Function0<*>
                    impl.endReplaceGroup()
                    impl.startReplaceGroup(-1099115815)
                    val clickedChanged = impl.changed(onAddNew) or impl.changedInstance(playlist)
                    var onItemLongClicked = impl.rememberedValue()
                    if (clickedChanged || onItemLongClicked === emptyMarker) {
                        // Same pattern for arg4 wrapped with the playlist. This one becomes the
                        // card's second argument.
                        onItemLongClicked = DelegatingAction2(onAddNew, playlist, 5)
                        impl.updateRememberedValue(onItemLongClicked)
                    }
                    val onClicked = onItemLongClicked as Function0<*>
                    impl.endReplaceGroup()
                    impl.startReplaceGroup(-1099108464)
                    val longClickedChanged =
                        impl.changed(previousMonthTarget) or impl.changed(onPickFile) or impl.changedInstance(playlist)
                    var onItemMenuTriggered = impl.rememberedValue()
                    // Rebuilt when the row state, arg5 or the playlist changes, so the handler
                    // always holds the current row's state object.
                    if (longClickedChanged || onItemMenuTriggered === emptyMarker) {
                        onItemMenuTriggered = KeyEventHandler6(1, onPickFile, playlist, previousMonthTarget)
                        impl.updateRememberedValue(onItemMenuTriggered)
                    }
                    val onLongClicked = onItemMenuTriggered as Function1<*, *>
                    impl.endReplaceGroup()
                    // The card content is a remembered composable lambda keyed 779971469. It gets
                    // the index, the PlayerController in arg6, the playlist, the row state and the
                    // lookup function in arg7.
                    ChipComponents.FocusableTvCard(
                        onFocused, onClicked, rowModifier, false, shape, enabledColor, focusedColor, 1f, textColor,
                        null, onLongClicked, ComposerCalls.rememberComposableLambda(779971469, true, TvCardContent2(
                                index,
                                arg6 as PlayerController,
                                playlist,
                                previousMonthTarget,
                                arg7 as (Channel) -> ChannelProgramme?
                            ), impl, 54), impl, 115015680, 48, 520
                    )
                    impl.endReplaceGroup()
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }

            else -> {
                val uiState = arg0 as CalendarModel
                var flags: Int
                if (changedFlags and 6 == 0) {
                    flags = (if ((composer as ComposerImpl).changed(lazyItemScope)) 4 else 2) or changedFlags
                } else {
                    flags = changedFlags
                }
                if (changedFlags and 0x30 == 0) {
                    flags = flags or if ((composer as ComposerImpl).changed(index)) 32 else 16
                }
                val shouldRender = flags and 0x93 != 146
                val impl = composer as ComposerImpl
                if ((shouldRender || !impl.skipping)) {
                    val firstMonth = arg1 as CalendarMonth
                    // getMonth is private, so it is reached by reflection and made accessible.
                    // Example: if the first month is March and the index is 2, its start date plus
                    // two months falls in May, and getMonth returns that month.
                    val calendarModel = uiState as CalendarModelImpl
                    // Items after the first show the months that follow it
                    val displayedMonth = if (index > 0) {
                        // Converts through the model's zone (utcTimeZoneId), so the month is found in that zone
                        // rather than in UTC.
                        CalendarModelImpl::class.java.getDeclaredMethod("getMonth", LocalDate::class.java)
                            .apply { isAccessible = true }.invoke(
                                calendarModel,
                                Instant.ofEpochMilli(firstMonth.startUtcTimeMillis).atZone(CalendarModelImpl.utcTimeZoneId).toLocalDate()
                                    .plusMonths(index.toLong())
                            ) as CalendarMonth
                    } else {
                        // Index 0 reuses the first month as given, with no lookup.
                        firstMonth
                    }
                    // fillParentMaxWidth makes each month as wide as the lazy list's viewport.
                    val parentScope = with(lazyItemScope) { Modifier.fillParentMaxWidth() }
                    val playlistIndexController = arg2 as CalendarDate
                    val onMonthChanged = arg4 as Long?
                    val expiredDialogState = arg5 as DatePickerFormatter
                    val screenTitleColor = arg7 as SelectableDates
                    val onMonthSelected = arg6 as DatePickerColors
                    // On the node created or reused below, the measure policy (content at top
                    // start), the composition locals, the key hash and the materialized modifier
                    // are set in that order.
                    val boxMeasurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    val keyHash = impl.compoundKeyHash.hashCode()
                    val remembered = impl.currentCompositionLocalMap
                    val materialized = impl.materializeModifier(parentScope)
                    val constructGuide = ComposeUiNode.Constructor
                    // impl.startReusableNode() is closed by impl.endNode() below; keep the two calls paired.
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructGuide)
                    } else {
                        impl.useNode()
                    }
                    Updater<ComposeUiNode>(impl).set(boxMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(impl).set(remembered, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written only on insert or when the remembered hash differs,
                    // so unchanged positions skip reapplying it.
                    if (impl.inserting || impl.rememberedValue() != keyHash) {
                        impl.updateRememberedValue(keyHash); impl.apply(keyHash, setKeyHash)
                    }
                    Updater<ComposeUiNode>(impl).set(materialized, ComposeUiNode.SetModifier)
                    // dayColor holds the CalendarDate's utcTimeMillis, which is passed as the
                    // third argument to Month.
                    val dayColor = playlistIndexController.utcTimeMillis
                    val locale: Locale = uiState.locale
                    // material3's Month (R8 dropped its two constant nulls: endDateMillis, rangeSelectionInfo).
                    hiddenCall(
                        Class.forName("androidx.compose.material3.DatePickerKt"), null, "Month",
                        displayedMonth,
                        arg3,
                        dayColor,
                        onMonthChanged,
                        null,
                        null,
                        expiredDialogState,
                        screenTitleColor,
                        onMonthSelected,
                        locale,
                        impl,
                        221184
                    )
                    // Closes the node opened by startReusableNode, after Month has emitted its
                    // content into it.
                    impl.endNode()
                } else {
                    // Skipping leaves the previously composed month in place.
                    impl.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
