package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The theme flag the channel cards read. */
object Theme {
    val isDark: Boolean get() = SyncUtils.enabled
}

/** The browser's overlays follow the dark theme (the Cinema "aurora" look). */
val isCinemaAuroraMode: Boolean get() = SyncUtils.enabled

/** The element that takes the focus when the screen opens (the requester asks for it). */
fun Modifier.initialFocus(requester: FocusRequester): Modifier = focusRequester(requester)

/** A channel logo from its address. */
@Composable
fun ThumbnailImage(url: String, contentDescription: String?, modifier: Modifier, contentScale: ContentScale) {
    AsyncImage(model = url, contentDescription = contentDescription, modifier = modifier, contentScale = contentScale)
}

/**
 * A focusable, clickable chip of the channel browser: its colours, its border and its scale when
 * focused; [onFocusChanged] hears the focus.
 */
@Composable
fun TvChip(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(12.dp),
    containerColor: Color = AppColors.secondaryButton,
    contentColor: Color = AppColors.textPrimary,
    focusedScale: Float = 1.04f,
    borderColor: Color = AppColors.accent,
    onFocusChanged: (Boolean) -> Unit = {},
    onLongClick: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    var focused by remember { mutableStateOf(false) }
    Box(
        modifier
            .scale(if (focused) focusedScale else 1f)
            .onFocusChanged {
                focused = it.isFocused
                onFocusChanged(it.isFocused)
            }
            .background(containerColor, shape)
            .then(if (focused) Modifier.border(2.dp, borderColor.takeUnless { it == Color.Transparent } ?: AppColors.accent, shape) else Modifier)
            .combinedClickable(onLongClick = onLongClick, onClick = onClick)
            .focusable()
            .padding(horizontal = 14.dp, vertical = 8.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        androidx.compose.runtime.CompositionLocalProvider(
            androidx.compose.material3.LocalContentColor provides contentColor,
        ) { content() }
    }
}

/**
 * The Channels experience: the channels imported on this device by section (the Browse menu),
 * search, sort and filters, drawn by the first commit's browse body ([ChannelBrowserScreen]) over
 * the state held here; a channel plays in the player and joins the recents. On television the
 * experiences' tabs run along the top ([onTab]); Modes leaves through [onBack].
 */
@Composable
fun ChannelsBrowser(isTv: Boolean, client: RayApiClient, onTab: ((ExperienceType) -> Unit)?, onBack: () -> Unit, accountText: String, onSettings: () -> Unit = onBack) {
    // System Back is the screen's Back (Modes on television, home on phones); what opens over the list takes it first.
    androidx.activity.compose.BackHandler(onBack = onBack)
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val section = remember { mutableStateOf(BrowseSection.LiveTv) }
    val searchText = remember { mutableStateOf("") }
    val sortState = remember { mutableStateOf(ChannelSort.Provider) }
    // The channel playing, and one waiting for the parental PIN (locked, or in a locked group).
    val playing = remember { mutableStateOf<Any?>(null) }
    val pinFor = remember { mutableStateOf<Any?>(null) }
    // The channel whose actions sheet is open (a long press, or Menu on television).
    val actionsFor = remember { mutableStateOf<Any?>(null) }
    // The guide's focused channel (its key), whose actions sheet Menu opens.
    val guideFocus = remember { mutableStateOf<String?>(null) }
    val menuOpen = remember { mutableStateOf(false) }
    val menuChannelId = remember { mutableStateOf<String?>(null) }
    // The filters (the groups page picks the country and the language), the group and the source.
    val country = remember { mutableStateOf<String?>(null) }
    val language = remember { mutableStateOf<String?>(null) }
    val group = remember { mutableStateOf<String?>(null) }
    val source = remember { mutableStateOf<String?>(null) }
    // Multiview: picking, the channels picked, and the ones open in multiview.
    val picking = remember { mutableStateOf(false) }
    val picked = remember { mutableStateOf<List<Any?>>(emptyList()) }
    val multiview = remember { mutableStateOf<Any?>(null) }
    val opening = remember { mutableStateOf(false) }
    // What the screen lists: the section's channels, those of the group chosen, how many (null
    // while loading; a browsed source's own count), the sources, and the list's reloads.
    val sectionChannels = remember { mutableStateOf<List<Any?>>(emptyList()) }
    val listed = remember { mutableStateOf<List<Any?>>(emptyList()) }
    val counted = remember { mutableStateOf<Any?>(null) }
    val sources = remember { mutableStateOf<List<Any?>>(emptyList()) }
    val reloads = remember { mutableStateOf<Any?>(0) }
    val reload = { reloads.value = ((reloads.value as? Int) ?: 0) + 1 }
    val recents = remember { mutableStateOf<List<Any?>>(emptyList()) }
    // The account whose recents are read and cleared (RecentChannelsAction), as the list last loaded.
    val signedIn = remember { mutableStateOf<RayActivationSession?>(client.store.currentSession()) }
    val groups = remember { mutableStateOf<List<String>>(emptyList()) }
    // The channel controls as the list last loaded (the header's hidden and locked controls).
    val management = remember { mutableStateOf(ChannelManagementState()) }
    // The browse body's menus and panes.
    val showBrowseMenu = remember { mutableStateOf(false) }
    val showAddChannels = remember { mutableStateOf(false) }
    val showFilters = remember { mutableStateOf(false) }
    val showViewMenu = remember { mutableStateOf(false) }
    val showSourcePicker = remember { mutableStateOf(false) }
    val showGroupPicker = remember { mutableStateOf(false) }
    val searchExpanded = remember { mutableStateOf(false) }
    val showDetails = remember { mutableStateOf(false) }
    val viewMode = remember { mutableStateOf<Any?>(null) }
    val loading = remember { mutableStateOf(true) }
    // A series opens its seasons and episodes (SeriesDetails), whose episode plays.
    val series = remember { mutableStateOf<TvChannel?>(null) }
    // The guide of the listed channels' source and the time it is read at (the programme on air).
    val guide = remember { mutableStateOf(RayChannelGuideResult(emptyMap(), "")) }
    val clock = remember { mutableStateOf<Long?>(null) }
    var guideSource by remember { mutableStateOf<ChannelSource?>(null) }
    val cardGuide = remember { BrowseScreen.guideLoader { guideSource } }
    // The Guide section's loader: the XMLTV guide of the channels' source, else the backend's guide batches.
    val guideLoader = remember { GuideLoader(GuideKeySelector(9), { guideSource?.epgUrl }, { PageListLambda().fetchGuide(client.store.currentAccount(), it, client) }) }
    val guideRefresh = remember { mutableStateOf<Any?>(null) }
    val guideAction = remember { handlers.GuideAction(20, guideLoader) }
    val controls = remember { channelControls(context, client) }
    val controller = remember { PlayerController(context) }
    // The browse body's request is this screen (its context): Open Multiview's lock check applies
    // while it is current and the account it was made for is signed in (ParentalPinLambda kind 2).
    val state = remember { BrowseBodyState().apply { streamState.value = context } }
    // What importLambda keeps of a finished import that the browser has no state of its own for.
    val imported = remember { ImportedState() }
    // The open of a channel from the list, its actions sheet or the player (the first commit's
    // OpenChannelReference: watched through the PIN check, then the body hears it).
    val openChannel = remember(client, controls) {
        OpenChannelReference(
            scope, null, RayApiClient.accessBaseUrl, client, playing, state.onChannelChanged, pinFor, state.playbackState,
            state.playerError, state.streamInfo, controls, state.streamState, state.sessions, state.history, state.playerVisible,
            state.playerPaused, state.favoritesState, state.menuState, state.previewChannel, 0,
        )
    }
    // The preview's player goes when the app stops (LifecycleObserverAdapter kind 0) and when the
    // browser goes.
    val lifecycleOwner = androidx.lifecycle.compose.LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleObserverAdapter(0, controller)
        lifecycleOwner.lifecycle.addObserver(observer)
        app.dispatch2.DisposeAction(2, lifecycleOwner, observer, controller)
    }
    // The exit context's UI snapshot follows the section shown (ChannelSyncJob kind 0).
    LaunchedEffect(section.value) { ChannelSyncJob(0, mutableStateOf<Any>(HomeSection.valueOf(section.value.name))).invokeSuspend(this) }
    // Signed in, the account's channel preference changes still waiting (refused or offline) go again.
    LaunchedEffect(Unit) { client.store.currentAccount()?.let { ChannelPreferenceSync.send(client, it) } }
    LaunchedEffect(guideRefresh.value) {
        if (guideRefresh.value == null) return@LaunchedEffect
        guideLoader.load()
        reload()
    }
    LaunchedEffect(section.value, searchText.value, sortState.value, group.value, reloads.value, country.value, language.value, source.value) {
        loading.value = true
        val browsing = source.value
        val found = withContext(Dispatchers.IO) {
            val store = client.store
            val account = store.currentAccount()
            val state = ChannelControlStore(context, store.prefs, RayStore.accountKey(account)).reloadState()
            sources.value = store.deviceSources()
            signedIn.value = account
            recents.value = RecentChannelsAction(client, signedIn, 0).invoke() as List<Any?>
            val all = BrowseScreen.sectionChannels(section.value, store.deviceChannels(), store.favorites(account?.email), recents.value as List<TvChannel>, state, searchText.value, sortState.value, ChannelFilter(countries = listOfNotNull(country.value), languages = listOfNotNull(language.value), sourceIds = listOfNotNull(browsing)))
            counted.value = browsing?.let { id -> store.deviceChannels().count { ChannelRules.matchesSources(it, listOf(id)) } } ?: all.size
            groups.value = BrowseScreen.sectionGroups(all, state)
            management.value = state
            sectionChannels.value = all
            all.filter { channel -> group.value.let { it == null || channel.group.equals(it, true) } }
        }
        val live = found.filter { it.live }
        guideSource = withContext(Dispatchers.IO) { BrowseScreen.guideSourceOf(live, client.store.deviceSources()) }
        listed.value = found
        loading.value = false
        if (live.isNotEmpty() && guideSource != null) {
            guide.value = cardGuide.load(guide.value, live) { true }
            clock.value = System.currentTimeMillis()
        }
    }
    val sort = sortState.value
    Box(Modifier.fillMaxSize().background(AppColors.background)) {
        // Multiview (below) stands in place of the browse body while it is open, as does the PIN step.
        @Suppress("UNCHECKED_CAST")
        val opened = multiview.value as List<TvChannel>?
        val locked = pinFor.value as TvChannel?
        // Open Multiview's PIN step (BrowseScreen.startSync from its lock check), and its refusal.
        @Suppress("UNCHECKED_CAST")
        val multiviewPin = state.playerVisible.value as Pair<RayParentalPinMode, () -> Unit>?
        val pinStep: @Composable (Pair<RayParentalPinMode, () -> Unit>) -> Unit = { pin ->
            ParentalPinForm(controls, pin.first, if (pin.first == RayParentalPinMode.Create) "Create a parental PIN" else "Unlock channels", { state.playerVisible.value = null }) {
                state.playerVisible.value = null
                pin.second()
            }
        }
        if (multiviewPin != null && opened == null) {
            pinStep(multiviewPin)
        } else if (locked != null) {
            ParentalPinForm(controls, RayParentalPinMode.Unlock, "Unlock ${locked.name}", { pinFor.value = null }) {
                // The first commit's SessionStartAction: the channel waiting leaves pinFor and starts.
                @Suppress("UNCHECKED_CAST")
                SessionStartAction(
                    locked, pinFor, scope, context, RayApiClient.accessBaseUrl, client, state.streamState, controller,
                    state.guardian, sectionChannels.value, state.onChannelChanged, state.favoritesState,
                    section as MutableState<Any?>, searchText as MutableState<Any?>, group as MutableState<Any?>,
                    country as MutableState<Any?>, language as MutableState<Any?>, state.favoriteIds, viewMode, playing,
                    listed as MutableState<Any?>, menuChannelId as MutableState<Any?>, state.onEvent, controls, counted,
                    state.playerPaused, recents as MutableState<Any?>, pinFor, state.history, state.playerVisible,
                    state.playbackState, state.playerError, state.sessions, state.streamInfo, 0,
                ).invoke()
            }
        } else if (opened == null && isTv) Column(Modifier.fillMaxSize()) {
            // Television: the first commit's browse body.
            if (onTab != null) ExperienceTabBar(ExperienceType.Channels, true, onTab)
            Box(Modifier.weight(1f)) {
                val keyboard = LocalSoftwareKeyboardController.current
                val currentSource = sourcesOf(sources.value).firstOrNull { it.id == source.value }
                ChannelBrowserScreen(
                    viewMode.value == "list", controller, state.guidePosition, state.selectedChannelId, state.sectionStore,
                    source, group, state.guideScrollTarget, state.playbackState, context, state.streamState,
                    RayApiClient.storedAccountKey(client), client, scope, controls, playing, state.playerVisible, state.playerError, state.sessions,
                    state.streamInfo, state.lastPlayed, pinFor, multiview, state.favoritesState, country, language, viewMode,
                    state.guardian, sectionChannels.value, listed, counted, menuChannelId, state.onEvent, state.playerPaused,
                    recents, state.onChannelChanged, state.history, state.lastFocusedIndex, state.listFocus, menuOpen, state,
                    actionsFor, sectionChannels, state.menuState, guideSource?.label.orEmpty(), guideLoader,
                    state.guideScrollRow, state.guideScrollColumn, state.guideWindowStart, guideRefresh, false,
                    state.focusRegistry, state.gridState, false, ChannelCardStyle(TvScreenCallback(guide as MutableState<Any?>, clock as MutableState<Any?>) as (TvChannel) -> ChannelProgramme?),
                    state.cardFocus, state.gridChannel, picked, false, sources, state.sourceFilter, reloads,
                    listOf(translate(sort.title), accountText, (state.playbackState.value as? String).orEmpty()).filter { it.isNotBlank() }.joinToString(" \u00b7 "),
                    state.headerFocus, state.browseFocus, onBack, onSettings, section, showBrowseMenu, showAddChannels,
                    searchExpanded, keyboard, state.searchFocus, { (RecentChannelsAction(client, signedIn, 2).invoke() as List<Any?>).also { reload() } }, true, loading,
                    state.guideRefreshing, searchText, translate("Search channels"), "", state.sourcesLoading, showFilters,
                    showViewMenu, picking, currentSource, state.groupsFocus, showSourcePicker, showDetails, showGroupPicker,
                    opening, state.guideTimeOffset, state.favoriteIds, state.menuAnchor, state.previewChannel,
                    state.gridScrollTarget,
                ).invoke()
            }
        } else if (opened == null) Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Phone: the browse body at phone width (ChannelBrowserScreen's rows are the television's:
            // at 393 dp its title and search field are left a few dp).
            // Open Multiview is the first commit's ParentalPinLambda kind 2, as on television.
            val accountKey = RayApiClient.storedAccountKey(client)
            val openMultiview = remember(client, controls, accountKey) {
                OpenMultiviewAction(
                    picked, opening, scope, picking, client, multiview, state.playbackState, context, accountKey,
                    state.streamState, controls, playing, state.playerVisible, state.playerError, state.sessions, state.streamInfo,
                )
            }
            val listedNow = listed.value.filterIsInstance<TvChannel>()
            val browsing = sourcesOf(sources.value).firstOrNull { it.id == source.value }
            val open: (TvChannel) -> Unit = { openChannel(it) }
            // The account line above the chips: beside them a 393 dp phone left it room for "Not" only.
            Text(accountText, color = AppColors.textSecondary, fontSize = 13.sp, maxLines = 1)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.End), verticalAlignment = Alignment.CenterVertically) {
                TvChip(onClick = { showFilters.value = true }) { Text(translate("Filters")) }
                // The browse body's Multiview chip (ClickAction kind 10: picking starts, or ends with the picks dropped).
                BrowseChip(
                    Icons.Default.Dashboard, if (picking.value) "Selecting\u2026" else "Multiview", picking.value,
                    onClick = remember { ClickAction(10, picking, picked, section) },
                )
                TvChip(onClick = onBack) { Text(translate("Back")) }
            }
            MultiviewSelectionBar(picking, picked, opening, openMultiview)
            browsing?.takeIf { section.value == BrowseSection.Sources }?.let { shown ->
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(shown.label, Modifier.weight(1f), color = AppColors.textPrimary, fontWeight = FontWeight.SemiBold, maxLines = 1)
                    Text(RayChannelSourceBrowseResult((counted.value as? Int) ?: 0, listedNow).countLabel() + " " + translate("channels"), color = AppColors.textSecondary, fontSize = 13.sp)
                    // The first commit's "All sources" chip (ComposeLambda6 kind 2): choosing it clears the source.
                    val allSourcesFocus = remember { FocusRequester() }
                    ComposeLambda6(source.value, false, allSourcesFocus, { source.value = it })(null)
                }
            }
            // The list below the Sources and Guide sections is their own pane; the grid then holds the header only.
            val sourcesPane = section.value == BrowseSection.Sources && browsing == null
            val guidePane = section.value == BrowseSection.Guide && listedNow.isNotEmpty()
            // The first commit's browse list: GuideHeaderItem (title and Add Channels, search, the
            // sections' tabs, sort, the hidden and locked controls, the sections' panels, the genres,
            // loading), then the section's channels or the empty state (GroupsGridContent's rule).
            val guideShown = if (section.value == BrowseSection.Guide) guideAction.guide.value else guide.value
            MediaUtils.Sidebar(
                if (sourcesPane || guidePane) Modifier.fillMaxWidth() else Modifier.weight(1f), GuideSection.entries[section.value.ordinal],
                { it: Any -> section.value = BrowseSection.entries[(it as GuideSection).ordinal]; source.value = null; group.value = null },
                if (sourcesPane || guidePane || counted.value == null) emptyList<Any>() else listedNow,
                if (section.value != BrowseSection.Sources && groups.value.size > 1) groups.value else emptyList(), searchText.value,
                reload, loading.value, recents.value.filterNotNull(), emptyList(), picked.value.filterNotNull().toSet(), guideShown,
                clock.value ?: 0L, RayChannelFilters(countries = emptyList(), languages = emptyList()), sortState.value == ChannelSort.Custom,
                searchExpanded.value, state.playbackState.value as? String, group.value, null, {}, showGroupPicker.value, "",
                emptySet(), setOfNotNull(country.value), setOfNotNull(language.value), management.value, { searchText.value = it as String },
                {}, { group.value = it as String }, reload, { country.value = it as String }, { language.value = it as String },
                { showAddChannels.value = true }, { showFilters.value = true }, { showFilters.value = true },
                {}, { guideRefresh.value = ((guideRefresh.value as? Int) ?: 0) + 1 }, {}, { RecentChannelsAction(client, signedIn, 2).invoke(); reload() },
                // A row's tap is the browse body's card click (RemoveSourceAction): picked while picking, else opened.
                @Suppress("UNCHECKED_CAST")
                { channel ->
                    RemoveSourceAction(
                        channel as TvChannel, controller, picking, picked as MutableState<List<RayChannel>>, scope, context,
                        RayApiClient.accessBaseUrl, client, state.streamState, state.guardian, sectionChannels.value, state.onChannelChanged,
                        state.favoritesState, section as MutableState<Any?>, searchText as MutableState<Any?>, group as MutableState<Any?>,
                        country as MutableState<Any?>, language as MutableState<Any?>, state.favoriteIds, viewMode, playing,
                        listed as MutableState<Any?>, menuChannelId as MutableState<Any?>, state.onEvent, controls, counted,
                        state.playerPaused, recents as MutableState<Any?>, pinFor, state.history, state.playerVisible,
                        state.playbackState, state.playerError, state.sessions, state.streamInfo,
                    ).invoke()
                },
                { actionsFor.value = it }, { sortState.value = if (it == true) ChannelSort.Custom else ChannelSort.Provider },
                { _, _ -> }, { _, _ -> }, { searchExpanded.value = it as Boolean }, { showGroupPicker.value = it as Boolean }, {}, {}, {},
                currentComposer, 0,
            )
            when {
                // A source removed or imported again clears the last import's status line, which told of the sources before.
                sourcesPane -> SourcesPane(client, (reloads.value as? Int) ?: 0, { state.playbackState.value = null; reload() }, Modifier.weight(1f), { section.value = BrowseSection.LiveTv }) { source.value = it.id }
                guidePane -> ImportCounts.channelGuide(
                    listedNow, guideAction.guide.value, 0L, { _, _ -> }, { (it as? TvChannel)?.let(open) },
                    listedNow.size.toString() + " " + translate("channels"), { showFilters.value = true }, { guideRefresh.value = ((guideRefresh.value as? Int) ?: 0) + 1 }, {}, { guideFocus.value = it }, guideAction, actionsFor.value != null, actionsFor.value != null,
                    { listedNow.firstOrNull { (it as? RayChannel)?.cacheKey == guideFocus.value }?.let { actionsFor.value = it } },
                    Modifier.weight(1f).fillMaxWidth(), currentComposer, 0,
                )
            }
        }
        // Multiview is the first commit's SourcesListContent: BrowseScreen.MultiviewSettings over the
        // open multiview and the list, a channel picked in its tile editor checked by the first
        // commit's ChannelApprovalHandler (its lock check's states are Open Multiview's), and Close
        // (StateBinder kind 2). A PIN step it asks for shows over it.
        if (opened != null) {
            val accountKey = RayApiClient.storedAccountKey(client)
            val content = remember(client, controls, accountKey) {
                SourcesListContent(
                    client, state.playbackState, context, state.streamState, accountKey, scope, controls, playing,
                    state.playerVisible, state.playerError, state.sessions, state.streamInfo, state.playbackState, multiview,
                    listed, state.playerVisible, reloads,
                )
            }
            content.invoke(currentComposer, 0)
            multiviewPin?.let { pinStep(it) }
        }
        // An episode picked opens as a channel of its own through the browser's open of a channel: on
        // television the browse body's (EpisodeSelectHandler, with ChannelBrowserScreen's states), on
        // a phone OpenChannelReference's (EpisodeSelectAction).
        series.value?.let { s ->
            val episodeAction: (RayEpisode) -> Unit = if (isTv) EpisodeSelectHandler(
                s, state.favoritesState, scope, context, RayApiClient.storedAccountKey(client), client, state.streamState, controller,
                state.guardian, sectionChannels.value, state.onChannelChanged, section, searchText, group, country, language,
                state.favoriteIds, viewMode, playing, listed, menuChannelId, state.onEvent, controls, counted, state.playerPaused,
                recents, pinFor, state.history, state.playerVisible, state.playbackState, state.playerError, state.sessions,
                state.streamInfo,
            ) else EpisodeSelectAction(
                client, s, controls, scope, null, RayApiClient.accessBaseUrl, pinFor, playing, state.playbackState, state.playerError,
                state.streamInfo, state.streamState, state.sessions, state.history, state.playerVisible, state.playerPaused,
                state.favoritesState, state.menuState, state.previewChannel, state.onChannelChanged,
            )
            SeriesDetails(client, s, isTv, episodeAction, { series.value = null })
        }
        // The browse body's menus: the sections, the sources, the groups and the view (order and layout).
        if (showBrowseMenu.value) {
            // The section picked hands the focus back to Browse before the menu goes (left to Compose, it fell to the first tab, Cinema).
            BrowseListContent(BrowseScreen.navItems.map { translate(it.title) }, BrowseScreen.navItems.indexOf(section.value), { section.value = BrowseScreen.navItems[it]; source.value = null; group.value = null; state.browseFocus.requestFocus() }, showBrowseMenu)
        }
        if (showSourcePicker.value) {
            val listedSources = sourcesOf(sources.value)
            BrowseListContent(listOf(translate("All sources")) + listedSources.map { it.label }, listedSources.indexOfFirst { it.id == source.value } + 1, { source.value = listedSources.getOrNull(it - 1)?.id }, showSourcePicker)
        }
        if (showGroupPicker.value) {
            BrowseListContent(listOf(translate("All categories")) + groups.value, groups.value.indexOf(group.value) + 1, { group.value = groups.value.getOrNull(it - 1) }, showGroupPicker)
        }
        if (showViewMenu.value) {
            val views = listOf(ChannelSort.Provider.title, ChannelSort.Custom.title, "Grid", "List")
            BrowseListContent(views.map { translate(it) }, if (sort == ChannelSort.Custom) 1 else 0, {
                if (it < 2) sortState.value = ChannelSort.entries[1 - it] else viewMode.value = if (it == 3) "list" else null
            }, showViewMenu)
        }
    }
    // A finished import is applied through the first commit's importLambda: Live TV reloaded (its role
    // is the list's reload counter) or the imported channels merged into the section's, the saved
    // sources read again (the account's, signed in: kept apart from the device's sources the list
    // reads) and the import's summary put on the status line. The list reads the store by section
    // and filters, so a merged import is read back from there.
    @Suppress("UNCHECKED_CAST")
    val applyImport: (Any?) -> Unit = { result ->
        scope.launch {
            importLambda(
                result as ImportResult, imported.busy, section, reloads as MutableState<Int>, client, { sectionChannels.value = it as List<Any?> },
                groups as MutableState<Any?>, sectionChannels as MutableState<Any?>, group as MutableState<Any?>, imported.error,
                imported.catalog, sectionChannels, imported.maxCount, state.playbackState as MutableState<String?>, scope,
                imported.playlists, "", { it }, imported.playlistState, imported.playlistName, imported.playlistItems,
                imported.selectedPlaylist, imported.error, imported.playlistBusy, imported.playlistSelection,
                imported.incomplete,
            )
            if (!result.reloadLibrary) reload()
        }
    }
    // The card closed hands the focus to Browse (its save cleared this window's focus, which then fell to the first tab, Cinema).
    if (showAddChannels.value) AddChannelsDialog(client, { showAddChannels.value = false; if (isTv) state.browseFocus.requestFocus() }, applyImport)
    if (showFilters.value) {
        ChannelFiltersDialog(client, section.value, sort, { sortState.value = it }, group.value, { group.value = it }, country.value, { country.value = it }, language.value, { language.value = it }, reload) { showFilters.value = false }
    }
    (actionsFor.value as TvChannel?)?.let { c ->
        val open: (TvChannel) -> Unit = { openChannel(it) }
        @Suppress("UNCHECKED_CAST")
        ChannelActionsDialog(client, c, listed.value.filterIsInstance<TvChannel>(), open, { section.value = BrowseSection.Guide }, reload, sortState, actionsFor as MutableState<TvChannel?>) {
            actionsFor.value = null
            menuOpen.value = false
        }
    }
    // Open Multiview's lock check leaves the picked channels' controls here: nothing plays.
    val channel = playing.value as? TvChannel
    if (channel != null && channel.contentType == "series" && (channel.streamUrl.isBlank() || channel.isPortalAddress)) {
        // A series with no stream of its own (a portal series has its address only) opens its seasons.
        LaunchedEffect(channel) {
            playing.value = null
            series.value = channel
        }
    } else if (channel != null && channel.isPortalAddress) {
        // A portal channel (its page import's address) gets its link from the portal as it opens
        // (ChannelRefreshTask: create_link with its command); one the portal gives no link for closes.
        LaunchedEffect(channel) { playing.value = client.portalLinked(channel) }
    } else if (channel != null) {
        Dialog(onDismissRequest = { playing.value = null; reload() }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            // Previous and next are the channels beside it in the list shown.
            val shown = listed.value.filterIsInstance<TvChannel>()
            val index = shown.indexOfFirst { it.id == channel.id }
            val before = shown.getOrNull(index - 1)?.takeIf { index > 0 }
            val after = shown.getOrNull(index + 1)?.takeIf { index >= 0 }
            // The player's channel step is the first commit's StatefulScreenContent (-1 and 1): it
            // opens the channel beside the playing one through the screen's open. The screen's
            // flags go with it unread.
            val open: (Any?) -> Unit = { openChannel(it as TvChannel) }
            @Suppress("UNCHECKED_CAST")
            val step = { direction: Int ->
                StatefulScreenContent(
                    scope, context, RayApiClient.accessBaseUrl, client, playing as MutableState<String>, menuOpen, picking,
                    opening, shown, open, showBrowseMenu, showAddChannels, showFilters, showViewMenu, showSourcePicker,
                    showGroupPicker, searchExpanded, controls, showDetails, loading, state.guideRefreshing,
                    state.sourcesLoading, imported.busy, imported.incomplete, if (direction < 0) 0 else 1,
                )
            }
            val stepped: (kotlinx.coroutines.CoroutineScope) -> Unit = {}
            PlayerViews.MiniPlayer(
                BrowseScreen.toMediaItem(channel), isTv, client, channel.name,
                before?.let { { step(-1)(stepped) } },
                after?.let { { step(1)(stepped) } },
            ) {
                playing.value = null
                reload()
            }
        }
    }
}

/**
 * What importLambda keeps of a finished import and the browser shows nowhere: its catalogue and
 * largest count, the Live TV and playlist errors, the saved sources it reads again (the account's,
 * signed in) with their selection, and whether sections were left incomplete.
 */
private class ImportedState {
    val busy = mutableStateOf(false)
    val error = mutableStateOf<Any?>(null)
    val catalog = mutableStateOf<ChannelCatalog?>(null)
    val maxCount = mutableStateOf(0)
    val playlistState = mutableStateOf<Any?>(null)
    val playlistName = mutableStateOf<Any?>(null)
    val playlistItems = mutableStateOf<Any?>(null)
    val playlists = mutableStateOf<Any?>(null)
    val playlistBusy = mutableStateOf<Any?>(false)
    val selectedPlaylist = mutableStateOf<Any?>(null)
    val playlistSelection = mutableStateOf<Any?>(null)
    val incomplete = mutableStateOf(false)
}

/**
 * The browse body's state that only it reads and writes (its focus, guide scroll, selection and
 * the holders its handlers hand on).
 */
private class BrowseBodyState {
    val guidePosition = mutableStateOf(GuidePosition())
    val selectedChannelId = mutableStateOf("")
    val sectionStore = SectionStore()
    val guideScrollTarget = mutableStateOf<Any?>(null)
    val playbackState = mutableStateOf<Any?>(null)
    val streamState = mutableStateOf<Any?>(null)
    val playerVisible = mutableStateOf<Any?>(null)
    val playerError = mutableStateOf<Any?>(null)
    val sessions = mutableStateOf<Any?>(null)
    val streamInfo = mutableStateOf<Any?>(null)
    val lastPlayed = mutableStateOf<Any?>(null)
    val favoritesState = mutableStateOf<Any?>(null)
    val guardian = RayGuardianState()
    val onEvent: (Any?, Any?) -> Unit = { _, _ -> }
    val playerPaused = mutableStateOf<Any?>(null)
    val onChannelChanged: (Any?) -> Unit = { lastPlayed.value = it }
    val history = mutableStateOf<Any?>(null)
    val lastFocusedIndex = mutableStateOf<Any?>(null)
    val listFocus = FocusRequester()
    val menuState = mutableStateOf<Any?>(null)
    val guideScrollRow = mutableStateOf<Any?>(null)
    val guideScrollColumn = mutableStateOf<Any?>(null)
    val guideWindowStart = mutableStateOf<Any?>(null)
    val focusRegistry = FocusRegistry()
    val gridState = LazyGridState()
    val cardFocus = mutableStateOf<Any?>(null)
    val gridChannel = RayChannel("", "", "", "", "", "")
    val sourceFilter = mutableStateOf<Any?>(null)
    val headerFocus = FocusRequester()
    val browseFocus = FocusRequester()
    val searchFocus = FocusRequester()
    val guideRefreshing = mutableStateOf(false)
    val sourcesLoading = mutableStateOf(false)
    val groupsFocus = FocusRequester()
    val guideTimeOffset = mutableStateOf(0L)
    val favoriteIds = mutableStateOf<Any?>(null)
    val menuAnchor = mutableStateOf<Any?>(null)
    val previewChannel = mutableStateOf<Any?>(null)
    val gridScrollTarget = mutableStateOf<Any?>(null)
}
