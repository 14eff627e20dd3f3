/*
 * Renders the browse screen as one composable. It draws a header with the section title and action
 * chips, an optional status line, a search-and-filter row, a row of source, category and group
 * chips, and a multiview selection bar, then one of three channel layouts. Most visible choices
 * come from the MutableState holders given to the constructor: chips set flags such as showFilters
 * or searchExpanded, and reading those flags on the next recomposition decides what appears. The
 * bottom layout is the list when listMode is set, the guide when the Guide section has visible
 * channels, and a grid otherwise. Handlers are built with remember from the state holders
 * themselves, not their current values, and passed down, while shared FocusRequesters move focus
 * between areas.
 */
package app.media2

import actions.FocusAction
import actions.SectionResetAction
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import handlers.GuideAction
import kotlinx.coroutines.CoroutineScope
import theme.accent
import theme.highlight

/** Browse screen body: header toolbar, filter chips, multiview bar and the channel list, guide or grid. */
class ChannelBrowserScreen(
    private val listMode: Boolean,
    private val controller: PlayerController,
    private val guidePosition: MutableState<GuidePosition>,
    private val selectedChannelId: MutableState<String>,
    private val sectionStore: SectionStore,
    private val selectedSource: MutableState<String?>,
    private val selectedGroup: MutableState<String?>,
    private val guideScrollTarget: MutableState<Any?>,
    private val playbackState: MutableState<Any?>,
    private val appContext: Any,
    private val streamState: MutableState<Any?>,
    private val serverUrl: String,
    private val apiClient: ApiClient,
    private val scope: CoroutineScope,
    private val controlStore: ChannelControlStore,
    private val playingChannel: MutableState<Any?>,
    private val playerVisible: MutableState<Any?>,
    private val playerError: MutableState<Any?>,
    private val multiviewSessions: MutableState<Any?>,
    private val streamInfo: MutableState<Any?>,
    private val lastPlayed: MutableState<Any?>,
    private val pendingAction: MutableState<Any?>,
    private val multiviewActive: MutableState<Any?>,
    private val favoritesState: MutableState<Any?>,
    private val categoryFilter: MutableState<String?>,
    private val languageFilter: MutableState<String?>,
    private val viewMode: MutableState<Any?>,
    private val playbackMonitor: GuardianState,
    private val allChannels: List<Any?>,
    private val visibleChannels: MutableState<List<Any?>>,
    private val channelStats: MutableState<Any?>,
    private val menuChannelId: MutableState<String?>,
    private val onEvent: (Any?, Any?) -> Unit,
    private val playerPaused: MutableState<Any?>,
    private val recentChannels: MutableState<List<Any?>>,
    private val onChannelChanged: (Any?) -> Unit,
    private val history: MutableState<Any?>,
    private val lastFocusedIndex: MutableState<Any?>,
    private val listFocusRequester: FocusRequester,
    private val menuOpen: MutableState<Boolean>,
    private val owner: Any,
    private val menuTarget: MutableState<Any?>,
    private val guideChannels: MutableState<List<Any?>>,
    private val menuState: MutableState<Any?>,
    private val providerName: String,
    private val guideLoader: GuideLoader,
    private val guideScrollRow: MutableState<Any?>,
    private val guideScrollColumn: MutableState<Any?>,
    private val guideWindowStart: MutableState<Any?>,
    private val guideRefresh: MutableState<Any?>,
    private val singleColumn: Boolean,
    private val focusRegistry: FocusRegistry,
    private val gridState: LazyGridState,
    private val compactCards: Boolean,
    private val cardStyle: ChannelCardStyle,
    private val cardFocus: MutableState<Any?>,
    private val gridChannel: Channel,
    private val multiviewSelection: MutableState<List<Any?>>,
    private val showNumbers: Boolean,
    private val sources: MutableState<List<Any?>>,
    private val sourceFilter: MutableState<Any?>,
    private val sourceStatus: MutableState<Any?>,
    private val statusMessage: String?,
    private val headerFocusRequester: FocusRequester,
    private val browseFocusRequester: FocusRequester,
    private val onModes: () -> Unit,
    private val onSettings: () -> Unit,
    private val currentSection: MutableState<BrowseSection>,
    private val showBrowseMenu: MutableState<Boolean>,
    private val showAddChannels: MutableState<Boolean>,
    private val searchExpanded: MutableState<Boolean>,
    private val keyboard: SoftwareKeyboardController?,
    private val searchFocusRequester: FocusRequester,
    private val onClearRecents: () -> List<Any?>,
    private val multiviewAvailable: Boolean,
    private val guideLoading: MutableState<Boolean>,
    private val guideRefreshing: MutableState<Boolean>,
    private val searchText: MutableState<String>,
    private val searchPlaceholder: String,
    private val searchHint: String,
    private val sourcesLoading: MutableState<Boolean>,
    private val showFilters: MutableState<Boolean>,
    private val showViewMenu: MutableState<Boolean>,
    private val multiviewSelecting: MutableState<Boolean>,
    private val currentSource: ChannelSource?,
    private val groupsFocusRequester: FocusRequester,
    private val showSourcePicker: MutableState<Boolean>,
    private val showDetails: MutableState<Boolean>,
    private val showGroupPicker: MutableState<Boolean>,
    private val multiviewOpening: MutableState<Boolean>,
    private val guideTimeOffset: MutableState<Long>,
    private val favoriteIds: MutableState<Any?>,
    private val menuAnchor: MutableState<Any?>,
    private val previewChannel: MutableState<Any?>,
    private val gridScrollTarget: MutableState<Any?>,
) {
    // The operator form lets a caller render the screen by calling the instance like a function.
    // All layout decisions are made inside this one composable, so each recomposition re-reads the
    // states it touches.
    @Composable
    operator fun invoke() {
        // The outer column stacks the header block above the channel area. The channel area below
        // takes weight(1f), so it fills whatever height the header leaves.
        Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = 44.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The header block holds the toolbar, status line, search row, chip row and multiview
            // bar. It uses its own 14dp spacing, separate from the 12dp between the header and the
            // channel area.
            Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                // Top toolbar: the section title on the left and the Browse, Add Channels, Modes
                // and Settings chips on the right.
                Row(
                    modifier = Modifier.fillMaxWidth().focusRow(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) makes the title take all spare width, which pushes the four chips
                    // against the right edge however long the section title is.
                    Text(
                        currentSection.value.title,
                        Modifier.weight(1f),
                        color = AppColors.textPrimary,
                        fontSize = 28.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // browseFocusRequester is attached to the Browse chip. The search row handler,
                    // the search field handler and the guide's onFocusBrowse action are all given
                    // this requester, so it serves as the common place focus returns to. The key
                    // handler is rebuilt only when the onModes callback changes.
                    BrowseChip(
                        Icons.Default.List,
                        "Browse",
                        true,
                        modifier = Modifier
                            .restoreFocus(headerFocusRequester)
                            .focusRequester(browseFocusRequester)
                            .onPreviewKeyEvent(remember(onModes) { BrowseKeyHandler(onModes, 0) }),
                        onClick = remember { StateAction(showBrowseMenu, 9) },
                    )
                    // Opens the add-channels flow by handing the showAddChannels flag to a
                    // StateAction that is created once per composition.
                    BrowseChip(
                        Icons.Default.Add,
                        "Add Channels",
                        compact = true,
                        onClick = remember { StateAction(showAddChannels, 11) },
                    )
                    // Modes and Settings call the screen's callbacks directly instead of going
                    // through a remembered state action.
                    BrowseChip(Icons.Default.Dashboard, "Modes", compact = true, onClick = onModes)
                    BrowseChip(Icons.Default.Settings, "Settings", compact = true, onClick = onSettings)
                }

                // The sign-in hint is hidden once guide channels have loaded
                var status = statusMessage
                // && binds tighter than ||, so the status is dropped when it is null, or when
                // guide channels exist and it is the sign-in hint. For example, "Sign in to browse
                // channels" with 3 guide channels is hidden, but with 0 guide channels it is
                // shown.
                if (status == null || guideChannels.value.isNotEmpty() && status.contains("Sign in to browse")) {
                    status = null
                }
                // A local copy is used so the hiding rule above never changes the statusMessage
                // property.
                if (status != null) {
                    Text(status, color = AppColors.textSecondary, fontSize = 13.sp)
                }

                // The search and filter row is skipped when the Guide section is showing channels.
                // In that case the guide receives the summary, filter and refresh callbacks
                // itself. With an empty guide the row is drawn and shows the guide summary in
                // place of search.
                if (currentSection.value != BrowseSection.Guide || visibleChannels.value.isEmpty()) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRow()
                            .onPreviewKeyEvent(remember { RowKeyHandler(6, searchExpanded, browseFocusRequester) }),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // This branch is reached only for the Guide section with no visible
                        // channels, because of the check above.
                        if (currentSection.value == BrowseSection.Guide) {
                            Row(
                                modifier = Modifier.weight(1f).height(44.dp),
                                horizontalArrangement = Arrangement.spacedBy(14.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Summary built from the guide channel count, provider name and
                                // both loading flags. The same call feeds the guide layout further
                                // down.
                                Text(
                                    guideSummaryText(
                                        guideChannels.value.size,
                                        providerName,
                                        guideLoading.value,
                                        guideRefreshing.value,
                                    ),
                                    Modifier.weight(1f),
                                    color = AppColors.textSecondary,
                                    fontSize = 14.sp,
                                )
                                // The count button is rebuilt only when the guideChannels or
                                // guideRefresh holder itself changes. Reading or writing their
                                // values does not rebuild it.
                                FocusSurface(
                                    onClick = remember(guideChannels, guideRefresh) {
                                        ClickAction(9, guideChannels, showAddChannels, guideRefresh)
                                    },
                                    shape = RoundedCornerShape(12.dp),
                                    color = AppColors.accent,
                                    focusedScale = 1.03f,
                                ) {
                                    // While a refresh runs, the button shows an ellipsis instead
                                    // of a count that may be stale.
                                    Text(if (guideRefreshing.value) "\u2026" else "${guideChannels.value.size}")
                                }
                            }
                        } else if (searchExpanded.value) {
                            // This requester belongs to the expanded text field and is separate
                            // from searchFocusRequester. That one sits on the collapsed search
                            // surface and is handed to SearchKeyHandler.
                            val searchFocus = remember { FocusRequester() }
                            // Reading searchText.value here subscribes this composition to the
                            // text, so each keystroke written by onTextChange redraws the field
                            // with the new value.
                            val text = searchText.value
                            // The container colours match the collapsed surface, so expanding
                            // search does not change the row's background. Only the border and
                            // cursor pick up accent colours.
                            val fieldColors = OutlinedTextFieldDefaults.colors(
                                focusedTextColor = AppColors.textPrimary,
                                unfocusedTextColor = AppColors.textPrimary,
                                focusedContainerColor = AppColors.surface,
                                unfocusedContainerColor = AppColors.surface,
                                cursorColor = Color(0xFF3A99FF),
                                focusedBorderColor = Color.accent,
                            )
                            // The field takes the remaining row width. Key events pass through
                            // SearchKeyHandler before the text field sees them.
                            val fieldModifier = Modifier
                                .weight(1f)
                                .focusRequester(searchFocus)
                                .onPreviewKeyEvent(
                                    remember(keyboard) {
                                        // The handler is keyed on the keyboard controller, so it
                                        // is rebuilt when a different controller instance is
                                        // supplied. It holds both focus requesters and the
                                        // expanded flag.
                                        SearchKeyHandler(
                                            keyboard,
                                            searchExpanded,
                                            browseFocusRequester,
                                            searchFocusRequester,
                                            0,
                                        )
                                    },
                                )
                            // Text edits go through a single remembered StateSetter that writes
                            // into searchText. The field therefore has no local text state of its
                            // own.
                            val onTextChange = remember { StateSetter(searchText, 27) }
                            OutlinedTextField(
                                value = text,
                                onValueChange = onTextChange,
                                modifier = fieldModifier,
                                placeholder = { Text(searchPlaceholder) },
                                trailingIcon = { Text(searchHint) },
                                singleLine = true,
                                shape = RoundedCornerShape(12.dp),
                                colors = fieldColors,
                            )
                            // Unit as the key makes the effect run once each time the expanded
                            // field enters composition, and not on later recompositions.
                            // Collapsing and reopening search runs it again and refocuses the
                            // field, so typing can start without an extra click.
                            LaunchedEffect(Unit) { searchFocus.requestFocus() }
                        } else {
                            // Collapsed search appears as a clickable surface. Clicking it goes
                            // through a StateAction on searchExpanded, and searchFocusRequester
                            // lets key handlers return focus here.
                            FocusSurface(
                                onClick = remember { StateAction(searchExpanded, 13) },
                                modifier = Modifier.weight(1f).focusRequester(searchFocusRequester),
                                shape = RoundedCornerShape(12.dp),
                                color = AppColors.surface,
                                focusedScale = 1.01f,
                            ) {
                                Row {
                                    // ifEmpty shows the placeholder while no text has been typed.
                                    // Once text exists, the current query is shown, so the
                                    // collapsed box still reflects an active search.
                                    Text(searchText.value.ifEmpty { searchPlaceholder }, Modifier.weight(1f))
                                    Text(searchHint)
                                }
                            }
                        }

                        // The spinner is tied to whichever list the section shows: sources for
                        // Sources, guide channels otherwise. In both cases it needs data already
                        // present. For example, guideLoading true with 0 guide channels shows no
                        // spinner here, while the same flag with 40 channels shows it.
                        val loading = if (currentSection.value == BrowseSection.Sources) {
                            sourcesLoading.value && sources.value.isNotEmpty()
                        } else {
                            guideLoading.value && guideChannels.value.isNotEmpty()
                        }
                        if (loading) {
                            CircularProgressIndicator(Modifier.size(18.dp), color = Color.highlight, strokeWidth = 2.dp)
                        }

                        // The Filters, View, Clear recents and Multiview chips are all left out of
                        // the Sources section.
                        if (currentSection.value != BrowseSection.Sources) {
                            // Counts how many of the three filters (group, category, language) are
                            // set. For example, group "News", no category and language "en" gives
                            // 2, so the label becomes "Filters (2)".
                            val filterCount = listOf(selectedGroup.value, categoryFilter.value, languageFilter.value)
                                .count { it != null }
                            // With no active filters the label is the bare word, so a zero count
                            // is never shown.
                            val filtersLabel = if (filterCount == 0) {
                                "Filters"
                            } else {
                                val activeCount = listOf(selectedGroup.value, categoryFilter.value, languageFilter.value)
                                    .count { it != null }
                                "Filters ($activeCount)"
                            }
                            // True when at least one filter is set. It is passed as the chip's
                            // third argument, as the Browse chip passes true and the Clear recents
                            // chip false.
                            val filtersActive = listOf(selectedGroup.value, categoryFilter.value, languageFilter.value)
                                .any { it != null }
                            BrowseChip(
                                Icons.Default.Tune,
                                filtersLabel,
                                filtersActive,
                                onClick = remember { StateAction(showFilters, 14) },
                            )
                            // View is offered outside the Guide and Sources sections. Sources is
                            // already excluded by the check around this block.
                            if (currentSection.value !in listOf(BrowseSection.Guide, BrowseSection.Sources)) {
                                BrowseChip(
                                    Icons.Default.Dashboard,
                                    "View",
                                    false,
                                    onClick = remember { StateAction(showViewMenu, 15) },
                                )
                            }
                            // Clear recents appears only in the Recents section, and only while
                            // the recent list has entries.
                            if (currentSection.value == BrowseSection.Recents && recentChannels.value.isNotEmpty()) {
                                BrowseChip(
                                    Icons.Default.History,
                                    "Clear recents",
                                    false,
                                    true,
                                    onClick = remember(recentChannels, onClearRecents) {
                                        // The action gets the clear callback and the
                                        // recentChannels holder. It is rebuilt only if either of
                                        // those objects is replaced.
                                        CallbackAction(onClearRecents, recentChannels, 5)
                                    },
                                )
                            }
                            // Without multiview support, no entry point to selection mode is
                            // drawn. The selection bar below is still driven by multiviewSelecting
                            // alone.
                            if (multiviewAvailable) {
                                // While selecting, the label changes to "Selecting…" and the
                                // chip's state argument follows the same flag, so the chip
                                // reflects the mode it toggles.
                                BrowseChip(
                                    Icons.Default.Dashboard,
                                    if (multiviewSelecting.value) "Selecting\u2026" else "Multiview",
                                    multiviewSelecting.value,
                                    onClick = remember(multiviewSelection) {
                                        ClickAction(10, multiviewSelecting, multiviewSelection, currentSection)
                                    },
                                )
                            }
                        }
                    }
                }

                // Source, category and group chips scroll horizontally. They are shown only
                // outside the Sources and Guide sections.
                if (currentSection.value !in listOf(BrowseSection.Sources, BrowseSection.Guide)) {
                    Row(
                        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).focusRow(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // The source chip appears only when sourcesOf yields a non-empty result
                        // for the loaded sources.
                        if (sourcesOf(sources.value).isNotEmpty()) {
                            // With no current source, the chip falls back to the "All sources"
                            // label.
                            val sourceLabel = currentSource?.label ?: translated("All sources")
                            BrowseChip(
                                null,
                                sourceLabel,
                                selectedSource.value != null,
                                onClick = remember { StateAction(showSourcePicker, 16) },
                            )
                        }
                        // In Favorites the reset chip is labelled "Favorites" instead of "All
                        // categories". It runs the same SectionResetAction in both cases.
                        val categoriesLabel = translated(
                            if (currentSection.value == BrowseSection.Favorites) "Favorites" else "All categories",
                        )
                        // This chip's state argument is true exactly when no group is selected. It
                        // therefore mirrors the Groups chip, whose argument is true when a group
                        // is selected.
                        BrowseChip(
                            null,
                            categoriesLabel,
                            selectedGroup.value == null,
                            onClick = remember(sectionStore, selectedSource, selectedGroup, selectedChannelId) {
                                // The reset action receives the section, source, group and
                                // selected-channel holders plus the details flag, so one click can
                                // act on all of them together.
                                SectionResetAction(
                                    sectionStore,
                                    currentSection,
                                    selectedSource,
                                    selectedGroup,
                                    selectedChannelId,
                                    showDetails,
                                    8,
                                )
                            },
                        )
                        val group = selectedGroup.value
                        // A selected group is appended to the label. For example, group "News"
                        // gives "Groups: News", while no group gives plain "Groups".
                        val groupsLabel = group?.let { translated("Groups") + ": " + it } ?: "Groups"
                        // groupsFocusRequester is attached to the Groups chip. This lets other
                        // code move focus straight to it.
                        BrowseChip(
                            Icons.Default.List,
                            groupsLabel,
                            selectedGroup.value != null,
                            modifier = Modifier.focusRequester(groupsFocusRequester),
                            onClick = remember { StateAction(showGroupPicker, 17) },
                        )
                    }
                }

                // The selection bar is shown only while multiviewSelecting is true. It reads the
                // live selection size on every recomposition.
                if (multiviewSelecting.value) {
                    // The background colour follows AppColors.isDark, picking a dark or light grey
                    // panel.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                Color(if (AppColors.isDark) 0xFF252525 else 0xFFF1F2F5),
                                RoundedCornerShape(14.dp),
                            )
                            .padding(16.dp),
                        horizontalArrangement = Arrangement.spacedBy(14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The count in the text comes from multiviewSelection, so it updates as
                        // channels are added or removed.
                        Text(
                            "Choose 2\u20138 channels \u00b7 ${multiviewSelection.value.size} selected",
                            Modifier.weight(1f),
                            color = Color(if (AppColors.isDark) 0xFFF5F6F8 else 0xFF0B0B0C),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                        )
                        // The secondary Cancel button gets a PairAction over the selecting flag
                        // and the selection list. It is rebuilt only when the selection holder is
                        // replaced.
                        SelectionButton(
                            "Cancel",
                            secondary = true,
                            onClick = remember(multiviewSelection) {
                                PairAction(10, multiviewSelecting, multiviewSelection)
                            },
                        )
                        // While an open is in progress, the label shows "Opening…" instead of the
                        // call to action.
                        val openLabel = if (multiviewOpening.value) "Opening\u2026" else "Open Multiview"
                        // The button is enabled only with at least two channels and no open
                        // already in progress. One selected channel keeps it disabled, and two
                        // enable it. Only the lower bound of two is checked here.
                        val canOpen = multiviewSelection.value.size >= 2 && !multiviewOpening.value
                        // The large key list means OpenMultiviewAction is rebuilt whenever any of
                        // the playback, network or session holders it uses is replaced. Changes to
                        // their values do not rebuild it.
                        SelectionButton(
                            openLabel,
                            canOpen,
                            onClick = remember(
                                multiviewSelection, playbackState, appContext, streamState, serverUrl, apiClient,
                                scope, controlStore, playingChannel, playerVisible, playerError, multiviewSessions,
                                streamInfo, multiviewActive,
                            ) {
                                // The action receives the selection, the opening and selecting
                                // flags, the coroutine scope and all player state holders. It can
                                // therefore run its work in scope and update those holders from
                                // there.
                                OpenMultiviewAction(
                                    multiviewSelection, multiviewOpening, scope, multiviewSelecting, apiClient,
                                    multiviewActive, playbackState, appContext, serverUrl, streamState, controlStore,
                                    playingChannel, playerVisible, playerError, multiviewSessions, streamInfo,
                                )
                            },
                        )
                    }
                }
            }

            // Exactly one channel layout is drawn: the list when listMode is set, the guide for a
            // non-empty Guide section, and the grid in every other case.
            if (listMode) {
                // Reading both values here subscribes the list branch to the visible channels and
                // the selection, so either change recomposes it.
                val channels = visibleChannels.value
                val channelId = selectedChannelId.value
                // Guide cursor updates from the list are routed through GuideCursorSetter, which
                // holds both the position and the time offset holders.
                val onGuidePosition = remember(guidePosition) { GuideCursorSetter(guidePosition, guideTimeOffset) }
                val onChannelFocus = remember(
                    selectedChannelId, sectionStore, selectedSource, selectedGroup, guidePosition, guideScrollTarget,
                ) {
                    // The focus handler gets the section, source and group holders along with the
                    // guide position and scroll target. The trailing 3 is passed as given.
                    ChannelFocusHandler(
                        sectionStore, selectedChannelId, currentSection, selectedSource, selectedGroup,
                        guidePosition, guideScrollTarget, 3,
                    )
                }
                val onChannelPlay = remember(
                    selectedChannelId, sectionStore, selectedSource, selectedGroup, playbackState, appContext,
                    streamState, serverUrl, apiClient, scope, controlStore, playingChannel, playerVisible,
                    playerError, multiviewSessions, streamInfo, lastPlayed, pendingAction, multiviewActive,
                    controller,
                ) {
                    // The play handler gets everything needed to start playback from a list row.
                    // This covers the player controller, the network client, the stream and player
                    // state holders, and the multiview flags.
                    ChannelPlayHandler(
                        sectionStore, selectedChannelId, currentSection, selectedSource, selectedGroup, scope,
                        controller, appContext, serverUrl, apiClient, streamState, playbackState, lastPlayed,
                        pendingAction, multiviewActive, multiviewSelecting, controlStore, playingChannel,
                        playerVisible, playerError, multiviewSessions, streamInfo,
                    )
                }
                val onChannelOptions = remember(
                    appContext, streamState, serverUrl, apiClient, favoritesState, controller, selectedGroup,
                    categoryFilter, languageFilter, viewMode, playbackMonitor, playingChannel, allChannels,
                    visibleChannels, channelStats, menuChannelId, onEvent, controlStore, playerPaused,
                    recentChannels, onChannelChanged, pendingAction, history, scope, playerVisible, playbackState,
                    playerError, multiviewSessions, streamInfo,
                ) {
                    // Channel options in the list use the same handler type as in the guide, with
                    // the final argument set to 1 here and 0 there.
                    ChannelOptionsHandler(
                        scope, appContext, serverUrl, apiClient, streamState, controller, playbackMonitor,
                        allChannels, onChannelChanged, favoritesState, currentSection, searchText, selectedGroup,
                        categoryFilter, languageFilter, favoriteIds, viewMode, playingChannel, visibleChannels,
                        menuChannelId, onEvent, controlStore, channelStats, playerPaused, recentChannels,
                        pendingAction, history, playerVisible, playbackState, playerError, multiviewSessions,
                        streamInfo, 1,
                    )
                }
                // The index of the last focused row is stored through a StateSetter. This keeps it
                // in lastFocusedIndex after the list leaves composition.
                val onFocusedIndex = remember(lastFocusedIndex) { StateSetter(lastFocusedIndex, 28) }
                // The details flag and both menu flags are read as plain values at this point. The
                // list therefore receives snapshots, and it is recomposed when they change.
                val detailsVisible = showDetails.value
                // The details toggle is created once and works on the showDetails holder, so the
                // list never owns that state.
                val onToggleDetails = remember { StateAction(showDetails, 18) }
                val hasMenuChannel = menuChannelId.value != null
                val isMenuOpen = menuOpen.value
                val onMenuAction = remember(
                    menuChannelId, menuOpen, selectedGroup, categoryFilter, languageFilter, allChannels, owner,
                    scope, onEvent, menuTarget, apiClient, controlStore, guideChannels, playingChannel,
                    playerVisible, menuState, playbackState,
                ) {
                    // The menu action built here is used by the menu lambda passed to the list.
                    // That lambda looks up the row whose id equals the current selectedChannelId
                    // and calls the action only if one is found.
                    ChannelMenuAction(
                        owner, scope, menuChannelId, menuOpen, allChannels, searchText, selectedGroup,
                        categoryFilter, languageFilter, currentSection, onEvent, menuTarget, apiClient, controlStore,
                        guideChannels, playingChannel, playerVisible, menuState, playbackState, menuAnchor, 2,
                    )
                }
                // Long presses use their own handler. It also receives previewChannel and
                // showDetails, which the menu action does not.
                val onLongPress = remember(
                    visibleChannels, menuOpen, selectedChannelId, menuChannelId, selectedGroup, categoryFilter,
                    languageFilter, allChannels, owner, scope, onEvent, menuTarget, apiClient, controlStore,
                    guideChannels, playingChannel, playerVisible, menuState, playbackState, sectionStore,
                    selectedSource,
                ) {
                    ChannelLongPressHandler(
                        visibleChannels, menuOpen, previewChannel, selectedChannelId, menuChannelId, owner, scope,
                        allChannels, searchText, selectedGroup, categoryFilter, languageFilter, currentSection,
                        onEvent, menuTarget, apiClient, controlStore, guideChannels, playingChannel, playerVisible,
                        menuState, playbackState, menuAnchor, sectionStore, selectedSource, showDetails,
                    )
                }
                // The list gets the channels, the selected id, the focus requester and every
                // handler above. It takes weight(1f), so it fills the height left under the
                // header.
                ImportCounts.ItemListScreen(
                    channels,
                    channelId,
                    controller,
                    onGuidePosition,
                    onChannelFocus,
                    onChannelPlay,
                    onChannelOptions,
                    onFocusedIndex,
                    listFocusRequester,
                    detailsVisible,
                    onToggleDetails,
                    hasMenuChannel,
                    isMenuOpen,
                    // Menu opens the sheet of the channel selected in the list (the row focused).
                    { channels.firstOrNull { (it as? RayChannel)?.id == selectedChannelId.value }?.let(onMenuAction) },
                    onLongPress,
                    Modifier.weight(1f).fillMaxWidth(),
                    currentComposer,
                    0,
                )
            } else if (currentSection.value == BrowseSection.Guide && visibleChannels.value.isNotEmpty()) {
                // In the guide branch the channel list, cursor position and time offset are read
                // once per composition and handed to the guide.
                val channels = visibleChannels.value
                val position = guidePosition.value
                val timeOffset = guideTimeOffset.value
                // The summary is computed again here because the search row, where it is otherwise
                // shown, is hidden while the guide has channels.
                val summary = guideSummaryText(
                    guideChannels.value.size,
                    providerName,
                    guideLoading.value,
                    guideRefreshing.value,
                )
                // The same GuideAction object serves as the guide's event handler and as the
                // source of its guide data through guide.value. It is rebuilt only when the
                // guideLoader changes.
                val onGuideEvent = remember(guideLoader) { GuideAction(20, guideLoader) }
                val hasMenuChannel = menuChannelId.value != null
                val isMenuOpen = menuOpen.value
                val guideModifier = Modifier.weight(1f).fillMaxWidth()
                // Scrolling in the guide writes the row, column, window start and cursor position
                // through one handler.
                val onGuideScroll = remember(guideScrollRow, guidePosition, guideScrollColumn, guideWindowStart) {
                    GuideScrollHandler(guidePosition, guideScrollRow, guideScrollColumn, guideWindowStart)
                }
                val onChannelOptions = remember(
                    appContext, streamState, serverUrl, apiClient, favoritesState, controller, selectedGroup,
                    categoryFilter, languageFilter, viewMode, playbackMonitor, playingChannel, allChannels,
                    visibleChannels, channelStats, menuChannelId, onEvent, controlStore, playerPaused,
                    recentChannels, onChannelChanged, pendingAction, history, scope, playerVisible, playbackState,
                    playerError, multiviewSessions, streamInfo,
                ) {
                    ChannelOptionsHandler(
                        scope, appContext, serverUrl, apiClient, streamState, controller, playbackMonitor,
                        allChannels, onChannelChanged, favoritesState, currentSection, searchText, selectedGroup,
                        categoryFilter, languageFilter, favoriteIds, viewMode, playingChannel, visibleChannels,
                        menuChannelId, onEvent, controlStore, channelStats, playerPaused, recentChannels,
                        pendingAction, history, playerVisible, playbackState, playerError, multiviewSessions,
                        streamInfo, 0,
                    )
                }
                // These replace the Filters chip and the refresh button that are hidden above
                // while the guide is shown. Filters sets showFilters, and refresh acts on
                // guideRefresh.
                val onShowFilters = remember { StateAction(showFilters, 10) }
                val onRefresh = remember(guideRefresh) { StateAction(guideRefresh, 12) }
                // onFocusBrowse lets the guide send focus back to the Browse chip through
                // browseFocusRequester.
                val onFocusBrowse = remember { FocusAction(18, browseFocusRequester) }
                // The guide reports the key of its focused channel through this setter. The menu
                // lambda passed to the guide compares that key with each channel's cacheKey to
                // pick the menu target.
                val onScrollTarget = remember(guideScrollTarget) { StateSetter(guideScrollTarget, 26) }
                val onMenuAction = remember(
                    menuChannelId, menuOpen, selectedGroup, categoryFilter, languageFilter, allChannels, owner,
                    scope, onEvent, menuTarget, apiClient, controlStore, guideChannels, playingChannel,
                    playerVisible, menuState, playbackState,
                ) {
                    // This is the same menu action as in the list branch, except the final
                    // argument is 0 instead of 2.
                    ChannelMenuAction(
                        owner, scope, menuChannelId, menuOpen, allChannels, searchText, selectedGroup,
                        categoryFilter, languageFilter, currentSection, onEvent, menuTarget, apiClient, controlStore,
                        guideChannels, playingChannel, playerVisible, menuState, playbackState, menuAnchor, 0,
                    )
                }
                ImportCounts.channelGuide(
                    channels,
                    onGuideEvent.guide.value,
                    timeOffset,
                    onGuideScroll,
                    onChannelOptions,
                    summary,
                    onShowFilters,
                    onRefresh,
                    onFocusBrowse,
                    onScrollTarget,
                    onGuideEvent,
                    hasMenuChannel,
                    isMenuOpen,
                    // Menu opens the sheet of the channel focused in the guide (its key in guideScrollTarget).
                    { channels.firstOrNull { (it as? RayChannel)?.cacheKey == guideScrollTarget.value }?.let(onMenuAction) },
                    guideModifier,
                    currentComposer,
                    0,
                )
            } else {
                // singleColumn switches the grid from four fixed columns to one.
                val columns = GridCells.Fixed(if (singleColumn) 1 else 4)
                val gridModifier = Modifier.weight(1f).fillMaxWidth()
                // Grid key handling is turned off while an action is pending or while multiview
                // channels are being picked. For example, a non-null pendingAction disables it
                // even when selection mode is off.
                val keyHandlingEnabled = pendingAction.value == null && !multiviewSelecting.value
                val onGridKey = remember(
                    visibleChannels, menuOpen, selectedChannelId, menuChannelId, selectedGroup, categoryFilter,
                    languageFilter, allChannels, owner, scope, onEvent, menuTarget, apiClient, controlStore,
                    guideChannels, playingChannel, playerVisible, menuState, playbackState, sectionStore,
                    selectedSource,
                ) {
                    // The grid's key handler takes the same inputs as the list's long-press
                    // handler. It is installed through the focus area instead of on a single row.
                    GridKeyHandler(
                        visibleChannels, menuOpen, previewChannel, selectedChannelId, menuChannelId, owner, scope,
                        allChannels, searchText, selectedGroup, categoryFilter, languageFilter, currentSection,
                        onEvent, menuTarget, apiClient, controlStore, guideChannels, playingChannel, playerVisible,
                        menuState, playbackState, menuAnchor, sectionStore, selectedSource, showDetails,
                    )
                }
                // The grid is registered in focusRegistry as the ChannelList area, and the
                // key-handling flag and handler computed above are passed along with it.
                val areaModifier = gridModifier.focusArea(
                    FocusArea.ChannelList,
                    focusRegistry,
                    keyHandlingEnabled,
                    onGridKey,
                )
                // The grid content lambda is remembered against every holder it uses, so the
                // LazyVerticalGrid receives the same content object between recompositions unless
                // one of those holders is replaced.
                val gridContent = remember(
                    compactCards, guideChannels, cardStyle, cardFocus, visibleChannels, gridChannel,
                    selectedChannelId, sectionStore, selectedSource, selectedGroup, multiviewSelection, controller,
                    appContext, streamState, serverUrl, apiClient, favoritesState, categoryFilter, languageFilter,
                    viewMode, playbackMonitor, playingChannel, allChannels, channelStats, menuChannelId, onEvent,
                    controlStore, playerPaused, recentChannels, onChannelChanged, pendingAction, history, scope,
                    playerVisible, playbackState, playerError, multiviewSessions, streamInfo, singleColumn,
                    guidePosition, lastFocusedIndex, menuOpen, owner, menuTarget, menuState, showNumbers, sources,
                    providerName, sourceFilter, sourceStatus,
                ) {
                    ChannelGridContent(
                        compactCards, cardStyle, showNumbers, currentSection, guideChannels, cardFocus,
                        visibleChannels, gridChannel, listFocusRequester, selectedChannelId, sectionStore,
                        selectedSource, selectedGroup, multiviewSelection, controller, appContext, streamState,
                        serverUrl, apiClient, favoritesState, categoryFilter, languageFilter, viewMode,
                        playbackMonitor, playingChannel, allChannels, channelStats, menuChannelId, onEvent,
                        controlStore, playerPaused, recentChannels, onChannelChanged, pendingAction, history, scope,
                        playerVisible, playbackState, playerError, multiviewSessions, streamInfo, singleColumn,
                        lastFocusedIndex, multiviewSelecting, searchText, favoriteIds, guidePosition,
                        guideTimeOffset, menuOpen, owner, menuTarget, menuState, menuAnchor, providerName, sources,
                        sourceFilter, sourceStatus, gridScrollTarget, showDetails, showAddChannels,
                    )
                }
                // gridState is given by the caller, so the scroll position outlives this grid's
                // composition. The bottom padding of 16dp leaves more room under the last row than
                // the 6dp on the other sides.
                LazyVerticalGrid(
                    columns = columns,
                    modifier = areaModifier,
                    state = gridState,
                    contentPadding = PaddingValues(6.dp, 6.dp, 6.dp, 16.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                    content = gridContent,
                )
            }
        }
    }
}
