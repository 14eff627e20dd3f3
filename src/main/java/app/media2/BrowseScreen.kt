package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.fillMaxWidth
import kotlinx.coroutines.launch

/** The channel browser's channel: the files name it TvChannel, Channel or RayChannel. */
typealias TvChannel = RayChannel

/**
 * The browser's sections, in the order of its Browse menu. [kind] is the content type the section
 * lists from the channel database (null: every kind).
 */
enum class BrowseSection(val title: String, val kind: String?) {
    LiveTv("Live TV", "live"),
    Movies("Movies", "movie"),
    Series("Series", "series"),
    Sources("Sources", null),
    Guide("Guide", "live"),
    Favorites("Favorites", null),
    Recents("Recents", null),
    Discover("Discover", null),
}

/** The order of a channel list: the custom order of the channel controls, or the provider's own. */
enum class ChannelSort(val title: String) {
    Custom("Custom order"),
    Provider("Provider order"),
}

/**
 * The channel browser (R8 merged its functions into one object). The members here are the ones the
 * browser's data side calls: the section lists, search, sort, the guide join and playback of a
 * channel.
 */
object BrowseScreen {
    /**
     * The phone's add-source form ([AddSourceForm]), drawn with the caller's composer
     * (ComposableSlotAction's other kind restarts it), with the arguments of
     * MediaUtils.AddSourceDialog. Written from its restart.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun AddSourceDialog(
        client: RayApiClient, onDismiss: () -> Unit, onResult: (Any?, Any?) -> Any?, addStream: (Any?, Any?) -> Any?,
        addPlaylist: (Any?, Any?) -> Any?, addXtream: (Any?, Any?) -> Any?, addStalker: (Any?, Any?) -> Any?,
        composer: androidx.compose.runtime.Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1169823946)
        ComposerCalls.run(restart) { AddSourceForm(client, onDismiss, onResult, addStream, addPlaylist, addXtream, addStalker) }
        restart.endRestartGroup()?.updateScope(
            ComposableSlotAction(client, onDismiss, onResult, addStream, addPlaylist, addXtream, addStalker, changed, 1)
                as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /**
     * A container in [color] that takes a click ([onClick]), a long press ([onLongClick]) and a
     * double click ([onDoubleClick]), drawing [content] in a Box, with the caller's composer
     * (ComposableContent kind 0 restarts it). Written from its restart alone: the three callbacks
     * read as foundation's combinedClickable's three (a reading from the shape).
     */
    @JvmStatic
    @JvmName("clickableContainer")
    @OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
    @Suppress("UNCHECKED_CAST")
    fun clickableContainer(
        onClick: () -> Unit, modifier: Modifier?, onLongClick: (() -> Unit)?, color: androidx.compose.ui.graphics.Color?,
        onDoubleClick: (() -> Unit)?, content: androidx.compose.runtime.internal.ComposableLambda,
        composer: androidx.compose.runtime.Composer, changed: Int, defaults: Int,
    ) {
        val restart = composer.startRestartGroup(-1582131862)
        ComposerCalls.run(restart) {
            androidx.compose.foundation.layout.Box(
                (modifier ?: Modifier)
                    .then(if (color != null) Modifier.background(color) else Modifier)
                    .combinedClickable(onLongClick = onLongClick, onDoubleClick = onDoubleClick, onClick = onClick),
            ) { content.invoke(this, androidx.compose.runtime.currentComposer, 0) }
        }
        restart.endRestartGroup()?.updateScope(
            ComposableContent(onClick, modifier, onLongClick, color, onDoubleClick, content as androidx.compose.runtime.internal.ComposableLambdaImpl, changed, defaults)
                as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /** A toggle drawn as [icon], marked while [selected] (MultiLambda kind 1 is its restart). */
    @Composable
    @JvmStatic
    fun ChannelToggle(icon: androidx.compose.ui.graphics.vector.ImageVector, selected: Boolean, onClick: () -> Unit) =
        androidx.compose.material3.IconToggleButton(selected, { onClick() }) { androidx.compose.material3.Icon(icon, null) }

    /** The sections of the Browse menu. Several handlers read it only to load this object first. */
    @JvmField
    val navItems: List<BrowseSection> = BrowseSection.entries.toList()

    /** The sections that list channels (the others open their own pane). */
    @JvmField
    val items: List<BrowseSection> = listOf(BrowseSection.LiveTv, BrowseSection.Movies, BrowseSection.Series, BrowseSection.Favorites, BrowseSection.Recents)

    @JvmField
    val allItems: List<BrowseSection> = navItems

    @JvmField
    val defaultItems: List<BrowseSection> = listOf(BrowseSection.LiveTv)

    /** The section labels as the Browse menu shows them. */
    @JvmField
    val tabs: List<String> = navItems.map { it.title }

    /** The section index of a route name or title; an unknown one gives Live TV's. */
    @JvmStatic
    fun getTab(route: String?): Int =
        navItems.indexOfFirst { it.name.equals(route, true) || it.title.equals(route, true) }.coerceAtLeast(0)

    /**
     * The channels a section lists, searched and sorted: the first commit's section filter
     * (AppTask kind 6) over the browse request. A content section lists its kind, Sources the
     * channels added by hand or from a playlist, Guide those with a guide id, Favorites the
     * favourites, Recents the recent ones, Discover the discovered ones; hidden (and, asked for,
     * adult) channels drop out; [query] matches names, groups, countries, descriptions and
     * languages. [Sort Custom][ChannelSort.Custom] puts the channels of the controls' custom order
     * first; [Provider][ChannelSort.Provider] keeps the order they were imported in.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    suspend fun sectionChannels(
        section: BrowseSection,
        channels: List<TvChannel>,
        favorites: Set<String>,
        recents: List<TvChannel>,
        controls: ChannelManagementState,
        query: String = "",
        sort: ChannelSort = ChannelSort.Provider,
        filter: ChannelFilter = ChannelFilter(),
    ): List<TvChannel> {
        val request = RayChannelBrowseRequest(
            section.name, query, filter.groups, filter.countries, filter.languages, sort.name, favorites, false,
            controls, filter.sourceIds,
        )
        // The first commit's browse preparation (ChannelBrowseLoad.kt: AppTask kind 6, then the
        // browse's diagnostics).
        val listed = androidx.compose.runtime.mutableStateOf<List<TvChannel>>(emptyList())
        loadChannelBrowse(request, recents, channels, listed, androidx.compose.runtime.mutableStateOf(emptyList()))
        return listed.value
    }

    /**
     * The channel query of a browse request (PlaybackLoader2's open of a channel, for its player's
     * next pages): [AuthHelpers.buildChannelQuery]'s over the browser's one-value filters and its
     * section. Reading: the three filters are the genre, country and language, in the browse
     * request's order.
     */
    @JvmStatic
    fun toTrackInfo(
        sourceIds: List<String>, search: MutableState<*>, genre: MutableState<*>, country: MutableState<*>,
        language: MutableState<*>, section: MutableState<*>, cursor: String?,
    ): RayChannelQuery = RayChannelQuery(
        (search.value as String).trim(), listOfNotNull(genre.value as String?), listOfNotNull(country.value as String?),
        listOfNotNull(language.value as String?), cursor, 40, ImportCounts.formatName((section.value as BrowseSection).name), sourceIds,
    )

    /** A section's groups: the custom group order first, then the provider's; hidden groups drop out. */
    @JvmStatic
    fun sectionGroups(channels: List<TvChannel>, controls: ChannelManagementState): List<String> =
        KeyHelper.orderByCustomOrder(channels.map { it.group }.filter { it.isNotBlank() }.distinct(), controls.customGroupOrder)
            .filterNot { controls.isGroupHidden(it) }

    /**
     * Reloads the groups the channel browser offers (SaveGroupOrderTask, once a group's new place is
     * saved; SignInContinuation is its frame): the device's channel groups in the custom group order
     * of the signed-in account's channel controls, hidden ones out ([sectionGroups]). [groupsLoading]
     * is set while it reads and [groupsError] cleared; [groupList] gets the groups, [groupOrder] the
     * custom order, a [selectedGroup] no longer listed is dropped, and [onGroupsLoaded] hears the list.
     * Written from its callers (a reading: no file holds its body).
     */
    @JvmStatic
    suspend fun loadGroups(
        client: RayApiClient, onGroupsLoaded: (Any?) -> Any?, groupList: MutableState<Any?>, groupOrder: MutableState<Any?>,
        groupsLoading: MutableState<Any?>, groupsError: MutableState<Any?>, selectedGroup: MutableState<Any?>,
    ) {
        groupsLoading.value = true
        groupsError.value = null
        try {
            val state = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                channelControls(client.store.appContext, client).reloadState() to client.store.deviceChannels()
            }
            val groups = sectionGroups(state.second, state.first)
            groupList.value = groups
            groupOrder.value = state.first.customGroupOrder
            if (selectedGroup.value != null && selectedGroup.value !in groups) selectedGroup.value = null
            onGroupsLoaded(groups)
        } finally {
            groupsLoading.value = false
        }
    }

    /**
     * Sends the add-source form's playlist again with the user's answer to the provider sign-in
     * question ([consent]; ContinuationWithFlag is its frame): the address in [address] (a playlist
     * with a provider's sign-in in it, which the service keeps only once the user agrees) is imported
     * for [account]'s account with [name] and [guideUrl], [busy] while it runs. A reply that still asks
     * for the answer sets [consentAsked] and leaves its text in [message]; a saved source goes to
     * [result] and [onResult] with its kind, a failed one leaves its text in [message].
     */
    // Reading: "login" as the provider sign-in a playlist address carries, and the flag as PlaylistRequest's providerSignInConsent (the frame keeps nothing, so the eleven values are read from the form's states and saveSource's callbacks).
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    suspend fun submitLogin(
        client: RayApiClient?, account: State<*>?, name: State<*>?, address: State<*>?, guideUrl: State<*>?,
        busy: MutableState<Any?>?, message: MutableState<Any?>?, consentAsked: MutableState<Any?>?, result: MutableState<Any?>?,
        onResult: Function2<*, *, *>?, importJob: MutableState<Any?>?, consent: Boolean,
    ): Any? {
        val url = (address?.value as String?).orEmpty().trim()
        if (client == null || url.isEmpty()) {
            message?.value = "Enter the playlist address."
            return null
        }
        busy?.value = true
        message?.value = null
        try {
            val request = PlaylistRequest(
                (name?.value as String?)?.trim()?.ifEmpty { null }, url, null, null,
                (guideUrl?.value as String?)?.trim()?.ifEmpty { null }, consent,
            )
            val outcome = client.importPlaylist(account?.value as RayAccount?, request) as? ImportResult
            consentAsked?.value = outcome?.requiresProviderSignInConsent == true
            when {
                outcome == null -> message?.value = "Ray could not add this source. Retry."
                outcome.requiresProviderSignInConsent || !outcome.success -> message?.value = outcome.message
                else -> {
                    result?.value = outcome
                    (onResult as ((Any?, Any?) -> Any?)?)?.invoke(outcome, SourceType.Playlist)
                }
            }
            return outcome
        } finally {
            busy?.value = false
            importJob?.value = null
        }
    }

    /**
     * Reads the browser's channel preferences again (SyncStateContinuation is its frame: the
     * account's State and three MutableStates kept across the read): the channel controls of
     * [account]'s signed-in account, the section's channels ([sectionChannels], searched by [query]
     * and sorted by [sort]) and their groups ([sectionGroups]) go into [management], [listed] and
     * [groups]; the channels are returned.
     */
    @JvmStatic
    suspend fun refreshPreferences(
        client: RayApiClient?, context: android.content.Context?, section: BrowseSection?, query: String?, sort: ChannelSort?,
        account: State<*>?, management: MutableState<Any?>?, groups: MutableState<Any?>?, listed: MutableState<Any?>?,
    ): List<TvChannel> {
        // Reading: the nine values as the browser's section load reads them (the call passes only nulls; the frame keeps the last four).
        val store = client!!.store
        val signedIn = account?.value as RayAccount?
        val read = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            val controls = ChannelControlStore(context ?: store.appContext, store.prefs, RayStore.accountKey(signedIn)).reloadState()
            controls to sectionChannels(
                section ?: BrowseSection.LiveTv, store.deviceChannels(), store.favorites(signedIn?.email), emptyList(), controls,
                query.orEmpty(), sort ?: ChannelSort.Provider,
            )
        }
        management?.value = read.first
        groups?.value = sectionGroups(read.second, read.first)
        listed?.value = read.second
        return read.second
    }

    /**
     * A channel row taking the focus (KeyNavigationHandler kind 0): the details show [metadata],
     * [focused] holds the channel's key, and [resumeAt] its bookmark's position (none without one).
     * Reading: the types are named only by the handler; their roles are read from its field names.
     */
    @JvmStatic
    fun trackSelection(
        metadata: MediaMetadata, details: MutableState<EpgDataState>, focused: MutableState<EpgIndexState>,
        resumeAt: MutableState<Double?>, bookmarks: MutableState<Map<String, BookmarkEntry>>, channelKey: String,
    ) {
        details.value = EpgDataState(metadata)
        focused.value = EpgIndexState(channelKey)
        resumeAt.value = bookmarks.value[channelKey]?.positionSeconds
    }

    /**
     * Reloads the Live TV section once an import asked for it (importLambda, the result's
     * reloadLibrary): the device's channels of the section ([sectionChannels]) into [liveChannels],
     * its groups ([sectionGroups]) into [liveCategories] and a new [catalog]; a [liveSelection] no
     * longer listed is dropped and [liveError] cleared; [onChannels] hears the channels. Written from
     * its call, as [loadGroups] (a reading: no file holds its body).
     */
    @JvmStatic
    suspend fun reloadLiveTv(
        client: RayApiClient, onChannels: (Any?) -> Any?, liveCategories: MutableState<Any?>, liveChannels: MutableState<Any?>,
        liveSelection: MutableState<Any?>, liveError: MutableState<Any?>, catalog: MutableState<ChannelCatalog?>,
    ) {
        liveError.value = null
        val state = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            channelControls(client.store.appContext, client).reloadState() to client.store.deviceChannels()
        }
        val channels = sectionChannels(BrowseSection.LiveTv, state.second, emptySet(), emptyList(), state.first)
        val groups = sectionGroups(channels, state.first)
        liveChannels.value = channels
        liveCategories.value = groups
        if (liveSelection.value != null && liveSelection.value !in groups) liveSelection.value = null
        catalog.value = ChannelCatalog(groups, channels, liveSelection.value as? String)
        onChannels(channels)
    }

    /**
     * Reloads the saved playlists (the sources of the signed-in account, else the device's) once an
     * import is applied (importLambda), in [scope]: [playlistBusy] is set while it reads and
     * [playlistError] cleared (or given the failure's message); [playlists] gets the list, a
     * [selectedPlaylist] no longer listed is dropped, else the one named [previousPlaylistName] is
     * chosen again; [onLoaded] hears the list.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun refreshPlaylists(
        scope: kotlinx.coroutines.CoroutineScope, playlists: MutableState<Any?>, content: String, client: RayApiClient,
        onLoaded: (Any?) -> Any?, playlistState: MutableState<Any?>, previousPlaylistName: MutableState<Any?>,
        playlistItems: MutableState<Any?>, selectedPlaylist: MutableState<Any?>, playlistError: MutableState<Any?>,
        playlistBusy: MutableState<Any?>, playlistSelection: MutableState<Any?>, force: Boolean,
    ): kotlinx.coroutines.Job = scope.launch {
        // Reading: content, playlistState, playlistItems, playlistSelection and the flag are handed
        // over by importLambda and read by no file; the refresh leaves them as they are.
        playlistBusy.value = true
        playlistError.value = null
        try {
            val sources = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                client.store.sourcesFor(client.store.currentAccount())
            }
            playlists.value = sources
            val selected = selectedPlaylist.value as? ChannelSource
            if (selected != null && sources.none { it.id == selected.id }) selectedPlaylist.value = null
            if (selectedPlaylist.value == null) selectedPlaylist.value = sources.firstOrNull { it.name != null && it.name == previousPlaylistName.value }
            onLoaded(sources)
        } catch (e: java.io.IOException) {
            playlistError.value = e.message ?: "Ray could not load the playlists."
        } finally {
            playlistBusy.value = false
        }
    }

    /**
     * Loads the next page of the account's channels (LoadMoreChannelsAction, the list's "load
     * more"): nothing while a page is loading, when no cursor is left or [request] is no longer the
     * list's current one; else loading is raised and the old error cleared, and [channelSyncTask2]
     * runs the page at the cursor in [scope], its job kept in [job], as ParentalPinLambda kind 0
     * launches its query. Written from its caller's values and the load it launches (a reading: no
     * file holds its body).
     */
    @JvmStatic
    fun loadOnce(
        client: RayApiClient, store: ChannelControlStore, scope: kotlinx.coroutines.CoroutineScope, request: Any?, sourceIds: List<String>,
        activeRequest: MutableState<Any?>, search: MutableState<String>, genres: MutableState<Set<String>>, countries: MutableState<Set<String>>,
        languages: MutableState<Set<String>>, section: MutableState<GuideSection>, channelItems: MutableState<List<RayChannel>>,
        channelControls: MutableState<ChannelManagementState?>, loaded: MutableState<Boolean>, nextCursor: MutableState<String?>,
        counter: MutableState<Int>, reason: MutableState<String?>, loading: MutableState<Boolean>, job: MutableState<kotlinx.coroutines.Job?>,
        fetchChannels: suspend (RayChannelQuery) -> ChannelPage,
    ) {
        val cursor = nextCursor.value ?: return
        if (loading.value || request !== activeRequest.value) return
        val query = AuthHelpers.buildChannelQuery(sourceIds, search, genres, countries, languages, section, cursor)
        loading.value = true
        reason.value = null
        job.value = scope.launch {
            channelSyncTask2(
                request, query, cursor, fetchChannels, activeRequest, sourceIds, search, genres, countries, languages, section,
                client, store, channelItems, channelControls, loaded, nextCursor, counter, reason, loading, job,
            )
        }
    }

    /**
     * The guide of a source: its XMLTV guide ([ChannelSource.epgUrl]) keyed by each channel's
     * guide key (MappingLambda kind 13: the trimmed tvg-id, none when blank).
     */
    @JvmStatic
    fun guideLoader(source: () -> ChannelSource?): GuideLoader =
        GuideLoader(GuideKeySelector(9), { source()?.epgUrl })

    /** The source whose XMLTV guide the listed channels use: the first of their sources that has one. */
    @JvmStatic
    fun guideSourceOf(channels: List<TvChannel>, sources: List<ChannelSource>): ChannelSource? {
        val ids = channels.mapNotNull { it.sourceId }.toSet()
        return sources.firstOrNull { it.id in ids && !it.epgUrl.isNullOrBlank() }
    }

    /** The programme on air on [channel] now, from the loaded guide held in [guide]. */
    @JvmStatic
    fun findCurrentProgram(guide: State<*>, clock: State<*>, channel: TvChannel): ChannelProgramme? =
        findCurrentProgramme(guide.value as? RayChannelGuideResult, channel.guideKey?.trim(), currentTimeMs(clock))

    /** The time the guide is read at: the clock state's value, or now. */
    @JvmStatic
    fun currentTimeMs(clock: State<*>): Long = (clock.value as? Long) ?: System.currentTimeMillis()

    /** The media item the player plays for a channel (its stream with its headers). */
    @JvmStatic
    fun toMediaItem(channel: TvChannel): MediaItem = MediaItem(
        "channel:" + channel.id,
        channel.name,
        if (channel.live) "Live" else "\u2014",
        channel.quality,
        ItemOrigin.Streaming,
        listOf(channel.country, channel.genre).filter { it.isNotBlank() }.joinToString(" \u00b7 "),
        channel.streamUrl,
        streamHeaders = channel.streamHeaders,
        liveChannel = channel.takeIf { it.live },
    )

    /** Starts a channel: it becomes the one playing and moves to the front of the recents. */
    @JvmStatic
    fun playChannel(client: RayApiClient, channel: TvChannel, playing: MutableState<TvChannel?>) {
        client.addRecent(client.store.currentAccount(), channel)
        playing.value = channel
    }

    /**
     * Opens a channel: a locked one (or one in a locked group) waits for the parental PIN
     * ([pendingAction]); any other plays ([playingChannel]) and moves to the front of the recents.
     */
    @JvmStatic
    fun watch(client: RayApiClient, controls: ChannelControlStore, channel: TvChannel, playingChannel: MutableState<*>, pendingAction: MutableState<*>) {
        @Suppress("UNCHECKED_CAST")
        if (controls.reloadState().isChannelLocked(channel)) {
            (playingChannel as MutableState<Any?>).value = null
            (pendingAction as MutableState<Any?>).value = channel
        } else {
            playChannel(client, channel, playingChannel as MutableState<TvChannel?>)
        }
    }

    /**
     * The browse body's open of a channel (a tap on its card, RemoveSourceAction; a channel chosen
     * in the list or guide, ChannelOptionsHandler), with the screen's state holders: it is
     * [watch]ed, and [onChannelChanged] hears it.
     */
    @JvmStatic
    fun openChannel(
        scope: kotlinx.coroutines.CoroutineScope, context: Any, serverUrl: String, client: RayApiClient,
        streamState: MutableState<*>, controller: PlayerController, guardian: RayGuardianState, allChannels: List<*>,
        onChannelChanged: (Any?) -> Unit, favoritesState: MutableState<*>, section: MutableState<*>,
        searchText: MutableState<*>, group: MutableState<*>, categoryFilter: MutableState<*>,
        languageFilter: MutableState<*>, favoriteIds: MutableState<*>, viewMode: MutableState<*>,
        playingChannel: MutableState<*>, visibleChannels: MutableState<*>, menuChannelId: MutableState<*>,
        onEvent: (Any?, Any?) -> Unit, controls: ChannelControlStore, channelStats: MutableState<*>,
        playerPaused: MutableState<*>, recentChannels: MutableState<*>, pendingAction: MutableState<*>,
        history: MutableState<*>, playerVisible: MutableState<*>, playbackState: MutableState<*>,
        playerError: MutableState<*>, sessions: MutableState<*>, streamInfo: MutableState<*>, channel: TvChannel,
    ) {
        if (controls.reloadState().isChannelLocked(channel)) {
            watch(client, controls, channel, playingChannel, pendingAction)
        } else {
            startSession(
                scope, context, serverUrl, client, streamState, controller, guardian, allChannels, onChannelChanged,
                favoritesState, section, searchText, group, categoryFilter, languageFilter, favoriteIds, viewMode,
                playingChannel, visibleChannels, menuChannelId, onEvent, controls, channelStats, playerPaused,
                recentChannels, pendingAction, history, playerVisible, playbackState, playerError, sessions, streamInfo,
                channel,
            )
        }
    }

    /**
     * The player's channel step (StatefulScreenContent: previous is -1, next is 1). The channel
     * [startOffset] places from the one playing ([query]) in the screen's list ([listener]) opens
     * through [content], the screen's open. At either end of the list nothing opens. Then [onFinish]
     * runs in [scope]. The other states are the screen's, handed on unread.
     */
    // Reading: the sibling holders (OpenChannelReference, ChannelOpenReference) keep the playing state fifth and the list before the open callback.
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun openChannel(
        scope: kotlinx.coroutines.CoroutineScope, key: Any?, title: String, config: ScreenConfig, query: MutableState<*>,
        errorState: MutableState<*>, loadingState: MutableState<*>, focusState: MutableState<*>, listener: ScreenListener,
        content: (Any?) -> Unit, visibleState: MutableState<*>, enabledState: MutableState<*>, selectedState: MutableState<*>,
        hoverState: MutableState<*>, pressedState: MutableState<*>, dismissState: MutableState<*>, expandedState: MutableState<*>,
        modifierHolder: ChannelSettings, inputState: MutableState<*>, resultState: MutableState<*>, selectionState: MutableState<*>,
        scrollState: MutableState<*>, animationState: MutableState<*>, retryState: MutableState<*>, startOffset: Int,
        onFinish: (kotlinx.coroutines.CoroutineScope) -> Unit,
    ) {
        val playing = query.value as? TvChannel ?: return
        val index = listener.indexOfFirst { it.id == playing.id }
        if (index < 0) return
        val next = listener.getOrNull(index + startOffset) ?: return
        content(next)
        onFinish(scope)
    }

    /**
     * Starts watching a channel with no further check (after the parental PIN, SessionStartAction):
     * it plays ([playingChannel]), moves to the front of the recents, and [onChannelChanged] hears it.
     */
    @JvmStatic
    fun startSession(
        scope: kotlinx.coroutines.CoroutineScope, context: Any, serverUrl: String, client: RayApiClient,
        streamState: MutableState<*>, controller: PlayerController, guardian: RayGuardianState, allChannels: List<*>,
        onChannelChanged: (Any?) -> Unit, favoritesState: MutableState<*>, section: MutableState<*>,
        searchText: MutableState<*>, group: MutableState<*>, categoryFilter: MutableState<*>,
        languageFilter: MutableState<*>, favoriteIds: MutableState<*>, viewMode: MutableState<*>,
        playingChannel: MutableState<*>, visibleChannels: MutableState<*>, menuChannelId: MutableState<*>,
        onEvent: (Any?, Any?) -> Unit, controls: ChannelControlStore, channelStats: MutableState<*>,
        playerPaused: MutableState<*>, recentChannels: MutableState<*>, pendingAction: MutableState<*>,
        history: MutableState<*>, playerVisible: MutableState<*>, playbackState: MutableState<*>,
        playerError: MutableState<*>, sessions: MutableState<*>, streamInfo: MutableState<*>, channel: TvChannel,
    ) {
        @Suppress("UNCHECKED_CAST")
        playChannel(client, channel, playingChannel as MutableState<TvChannel?>)
        onChannelChanged(channel)
    }

    /**
     * A group chosen in the browser, [value] (null: all categories; SectionResetAction,
     * ResetStateAction4): the group filter set, the channel remembered for the section, source and
     * group selected again, the details closed.
     */
    @JvmStatic
    fun storeSectionValue(
        store: SectionStore, section: MutableState<*>, source: MutableState<*>, group: MutableState<*>,
        channelId: MutableState<*>, details: MutableState<*>, value: String?,
    ) {
        @Suppress("UNCHECKED_CAST")
        (group as MutableState<Any?>).value = value
        @Suppress("UNCHECKED_CAST")
        (channelId as MutableState<Any?>).value = store.getTripleValue((section.value as BrowseSection).name, source.value as String?, value).orEmpty()
        @Suppress("UNCHECKED_CAST")
        (details as MutableState<Any?>).value = false
    }

    /**
     * The actions sheet's Hide channel and Lock / Unlock channel (StateRefreshAction): the channel's
     * own [hidden] or [locked] flag is set as given (null leaves it; [mask] is the call's default
     * mask), kept by the channel controls, put in [controlsState], and queued for the account.
     */
    @JvmStatic
    fun refreshList(
        listState: MutableState<*>, client: RayApiClient, scope: kotlinx.coroutines.CoroutineScope, url: String,
        controls: ChannelControlStore, payload: Any?, state1: MutableState<*>, state2: MutableState<*>,
        state3: MutableState<*>, controlsState: MutableState<*>, state4: MutableState<*>, channel: TvChannel,
        hidden: Boolean?, locked: Boolean?, mask: Int,
    ) {
        val key = channel.channelKey()
        val state = controls.reloadState()
        fun Set<String>.turned(on: Boolean?) = when (on) {
            null -> this
            true -> this + key
            false -> this - key
        }
        val next = state.copy(hiddenChannelTokens = state.hiddenChannelTokens.turned(hidden), lockedChannelTokens = state.lockedChannelTokens.turned(locked))
        controls.saveState(next)
        @Suppress("UNCHECKED_CAST")
        (controlsState as MutableState<Any?>).value = next
        ChannelPreferenceSync.queue(client, channelPreferenceMutation(channel, hidden = hidden, parentalLocked = locked))
    }

    /**
     * A group's Hide / Show and Lock / Unlock (HeaderContent): the group's [hidden] or [locked]
     * flag is set as given (null leaves it; [mask] is the call's default mask), kept by the channel
     * controls, put in [controlsState], and queued for the account.
     */
    @JvmStatic
    fun refreshListWithTitle(
        listState: MutableState<*>, client: RayApiClient, scope: kotlinx.coroutines.CoroutineScope, url: String,
        controls: ChannelControlStore, payload: Any?, state1: MutableState<*>, state2: MutableState<*>,
        state3: MutableState<*>, controlsState: MutableState<*>, state4: MutableState<*>, group: String,
        hidden: Boolean?, locked: Boolean?, mask: Int,
    ) {
        // The one-group change of the groups page's merge step (mergeListEntry).
        val result = mergeListEntry(controls.reloadState(), group, emptyList<Any?>(), hidden, locked)
        controls.saveState(result.state)
        @Suppress("UNCHECKED_CAST")
        (controlsState as MutableState<Any?>).value = result.state
        result.changes.filterIsInstance<ChannelPreferenceMutation>().forEach { ChannelPreferenceSync.queue(client, it) }
    }

    /**
     * A channel's card in a grid of channels: its card ([cellPadding]), the [title] on air (of
     * [programme], read at [nowMs]) and a favourite mark; a click runs [onClick], a long click
     * [onFavoriteToggle].
     */
    @Composable
    @JvmName("channelThumbnail")
    fun showThumbnail(
        channel: TvChannel, title: String?, programme: ChannelProgramme?, nowMs: Long, favorite: Boolean, modifier: Modifier,
        onClick: () -> Unit, onFavoriteToggle: () -> Unit,
    ) = showThumbnail(channel, title, programme, nowMs, favorite, modifier, onClick, onFavoriteToggle, androidx.compose.runtime.currentComposer, 0)

    /** [showThumbnail] drawn with the caller's composer; it recomposes through ParamsAction (mode 0). */
    @JvmStatic
    fun showThumbnail(
        channel: TvChannel, title: String?, programme: ChannelProgramme?, nowMs: Long, favorite: Boolean, modifier: Modifier,
        onClick: () -> Unit, onFavoriteToggle: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-2040118417)
        ComposerCalls.run(restart) {
            TvChip(onClick = onClick, modifier = modifier, onLongClick = onFavoriteToggle, containerColor = AppColors.secondaryButton) {
                androidx.compose.foundation.layout.Column {
                    cellPadding(0, channel)
                    val onAir = title ?: programme?.takeIf { nowMs in it.startsAtMs until it.endsAtMs }?.title
                    onAir?.let { Text(translate("Now") + ": " + it, Modifier.padding(start = 14.dp, bottom = 10.dp), color = AppColors.accent, fontSize = 12.sp) }
                    if (favorite) Text("\u2605", Modifier.padding(start = 14.dp, bottom = 10.dp), color = AppColors.accent)
                }
            }
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            ParamsAction(channel, title, programme, nowMs, favorite, modifier, onClick, onFavoriteToggle, changed, 0) as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /** Whether a flag of the browser is set (multiview picking). */
    @JvmStatic
    fun isVisible(state: MutableState<Boolean>): Boolean = state.value

    /** The browser's start of a change of the channel controls ([app.media2.startSync]). */
    @JvmStatic
    fun launchSync(
        repository: RayApiClient, scope: kotlinx.coroutines.CoroutineScope, value: String, value2: ChannelControlStore, value3: Any?,
        mutableState: MutableState<Any?>, mutableState2: MutableState<Any?>, mutableState3: MutableState<Any?>,
        mutableState4: MutableState<ChannelManagementState>, mutableState5: MutableState<Any?>, value4: Boolean,
        function: (ChannelManagementState) -> ChannelManagementState,
    ) = startSync(repository, scope, value, value2, value3, mutableState, mutableState2, mutableState3, mutableState4, mutableState5, value4, function)

    /** [launchSync] with a change in its three-argument form (MoveDirectionHandler's: the lists it is given are not read). */
    @JvmStatic
    fun launchSync(
        repository: RayApiClient, scope: kotlinx.coroutines.CoroutineScope, value: String, value2: ChannelControlStore, value3: Any?,
        mutableState: MutableState<Any?>, mutableState2: MutableState<Any?>, mutableState3: MutableState<Any?>,
        mutableState4: MutableState<ChannelManagementState>, mutableState5: MutableState<Any?>, value4: Boolean,
        change: (ChannelManagementState, List<*>, List<*>) -> ChannelManagementState,
    ) = launchSync(repository, scope, value, value2, value3, mutableState, mutableState2, mutableState3, mutableState4, mutableState5, value4) {
        change(it, emptyList<Any>(), emptyList<Any>())
    }

    /**
     * A change of the channel controls behind the parental PIN ([label] names it, "Unlock all
     * channels"): [pinRequest] gets the PIN step to show (Unlock, or Create while there is no PIN
     * yet) with [action], which runs once the PIN is given.
     */
    @JvmStatic
    fun startSync(
        store: ChannelControlStore, key: Any?, title: String, client: RayApiClient, pinRequest: MutableState<*>,
        state2: MutableState<*>, state3: MutableState<*>, state4: MutableState<*>, state5: MutableState<*>, state6: MutableState<*>,
        label: String, action: () -> Any?,
    ) {
        @Suppress("UNCHECKED_CAST")
        (pinRequest as MutableState<Any?>).value = (if (store.hasParentalPin()) RayParentalPinMode.Unlock else RayParentalPinMode.Create) to { action(); Unit }
    }

    /** Sets a flag of the browser (ParentalPinLambda kind 3's busy flag; ConnectionCheckCoroutine's done flag). */
    @JvmStatic
    fun writeFlag(state: MutableState<*>, value: Boolean) {
        @Suppress("UNCHECKED_CAST")
        (state as MutableState<Any?>).value = value
    }

    /**
     * Runs [job] again in [scope] (ConnectionCheckCoroutine kind 2 after a source action that
     * succeeded; LoadCoroutine), for the account [key] while it is still the one signed in;
     * [showLoading] sets [loading] while it runs. The other states are the caller's, not read here.
     */
    @JvmStatic
    fun restartJob(
        scope: kotlinx.coroutines.CoroutineScope, loading: MutableState<*>, key: String, client: RayApiClient, job: suspend () -> Unit,
        state1: MutableState<*>, state2: MutableState<*>, state3: MutableState<*>, state4: MutableState<*>,
        state5: MutableState<*>, state6: MutableState<*>, state7: MutableState<*>, showLoading: Boolean,
    ): kotlinx.coroutines.Job = scope.launch {
        if (key != RayApiClient.storedAccountKey(client)) return@launch
        if (showLoading) writeFlag(loading, true)
        try {
            job()
        } finally {
            if (showLoading) writeFlag(loading, false)
        }
    }

    /** Sets a loading flag (ChannelSafetyCheck's, as the channel step ends). */
    @JvmStatic
    fun writeEnabled(state: MutableState<*>, value: Boolean) = writeFlag(state, value)

    /**
     * SessionResetAction's modes 1 and 2 (five states, a step of -1 / 1). No file makes those modes,
     * and no file shows which five states the move reads or how it moves, so it does nothing.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun swapItems(first: MutableState<*>, second: MutableState<*>, third: MutableState<*>, fourth: MutableState<*>, fifth: MutableState<*>, step: Int) {
    }

    /**
     * ProfileSwitchAction's kinds 0 and 1 (a row's pick at [index]): the selection held in [target]
     * moves to [index]. Reading: from the name and the index alone; no file shows what [current],
     * [pending] and [mode] hold, so they are not read.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun updateSelection(target: MutableState<Any?>, current: MutableState<*>, pending: MutableState<*>, mode: MutableState<*>, index: Int) {
        target.value = index
    }

    /**
     * A channel list panel in its compiled form (StreamRequestAction restarts it): a header with
     * [title] and its search field ([searchText] under [searchHint] while [searchOpen]; [onSearch]
     * hears the text, [onClearSearch] clears it), then by [state] the [loadingText], the
     * [emptyText] with Add channels ([onAddChannels]), the [errorText] with Retry ([onRetry]), or
     * the [items] in rows ([style] List) or in a grid of [columns] ([style] Grid): a click opens an
     * item ([onOpen]) or, while [picking], picks it ([onPick]); a long click asks for its menu
     * ([onMenu]); the item at [selectedIndex] is drawn selected; Load more ([onLoadMore]) ends the
     * list while [hasMore]. Reading: the 28 values' roles from their types and order alone (no
     * caller is left); [onFocus] and the last five actions are handed only to the restart.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
    fun ChannelPanel(
        state: ChannelPanelState, title: String, items: List<*>, searchText: String, searchOpen: Boolean, searchHint: String,
        onClearSearch: () -> Any?, onSearch: Function1<*, *>, loadingText: String, emptyText: String, errorText: String,
        style: ChannelPanelStyle, onOpen: Function1<*, *>, onPick: Function1<*, *>, onMenu: Function1<*, *>, onFocus: Function1<*, *>,
        picking: Boolean, hasMore: Boolean, selectedIndex: Int, columns: Int, onRetry: () -> Any?, onAddChannels: () -> Any?,
        onLoadMore: () -> Any?, fifthAction: () -> Any?, sixthAction: () -> Any?, seventhAction: () -> Any?, eighthAction: () -> Any?,
        ninthAction: () -> Any?, composer: androidx.compose.runtime.Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-2_036_551_270)
        val body: @Composable () -> Unit = {
            androidx.compose.foundation.layout.Column(
                Modifier.background(ChannelPanel.panelBackground()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Text(title, color = ChannelPanel.textColor(), fontSize = 20.sp)
                if (searchOpen) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        androidx.compose.material3.OutlinedTextField(
                            searchText, { (onSearch as (String) -> Any?)(it) }, Modifier.weight(1f),
                            placeholder = { Text(searchHint) }, singleLine = true,
                        )
                        androidx.compose.material3.TextButton({ onClearSearch() }) { Text(translate("Clear")) }
                    }
                }
                when (state) {
                    ChannelPanelState.Loading -> Text(loadingText, color = ChannelPanel.secondaryTextColor())
                    ChannelPanelState.Empty -> {
                        Text(emptyText, color = ChannelPanel.secondaryTextColor())
                        androidx.compose.material3.TextButton({ onAddChannels() }) { Text(translate("Add Channels")) }
                    }
                    ChannelPanelState.Error -> {
                        Text(errorText, color = ChannelPanel.textColor())
                        androidx.compose.material3.TextButton({ onRetry() }) { Text(translate("Retry")) }
                    }
                    ChannelPanelState.Ready -> {
                        val row: @Composable (Int, Any?) -> Unit = { index, item ->
                            Text(
                                item.toString(),
                                Modifier.fillMaxWidth()
                                    .background(if (index == selectedIndex) ChannelPanel.accentColor() else ChannelPanel.cardColor())
                                    .combinedClickable(
                                        onClick = { ((if (picking) onPick else onOpen) as (Any?) -> Any?)(item) },
                                        onLongClick = { (onMenu as (Any?) -> Any?)(item) },
                                    )
                                    .padding(12.dp),
                                color = ChannelPanel.textColor(),
                            )
                        }
                        if (style == ChannelPanelStyle.Grid) {
                            androidx.compose.foundation.lazy.grid.LazyVerticalGrid(
                                androidx.compose.foundation.lazy.grid.GridCells.Fixed(columns.coerceAtLeast(1)), Modifier.weight(1f, false),
                            ) {
                                items(items.size) { index -> row(index, items[index]) }
                            }
                        } else {
                            androidx.compose.foundation.lazy.LazyColumn(Modifier.weight(1f, false)) {
                                items(items.size) { index -> row(index, items[index]) }
                            }
                        }
                        if (hasMore) androidx.compose.material3.TextButton({ onLoadMore() }) { Text(translate("Load more")) }
                    }
                }
            }
        }
        composeRestartable(
            restart, body,
            StreamRequestAction(
                state, title, items, searchText, searchOpen, searchHint, onClearSearch, onSearch, loadingText, emptyText, errorText,
                style, onOpen, onPick, onMenu, onFocus, picking, hasMore, selectedIndex, columns, onRetry, onAddChannels, onLoadMore,
                fifthAction, sixthAction, seventhAction, eighthAction, ninthAction, changed,
            ),
        )
    }

    /** Clears a state of the browser (the job or value it held). */
    @JvmStatic
    fun resetState(state: MutableState<Any?>) {
        state.value = null
    }

    /** Clears six states of the screen at once (the cinema TV player's Back with nothing open, MultiActionTask kind 0). */
    @JvmStatic
    fun resetState(
        state: MutableState<Any?>, state2: MutableState<Any?>, state3: MutableState<Any?>,
        state4: MutableState<Any?>, state5: MutableState<Any?>, state6: MutableState<Any?>,
    ) {
        for (each in listOf(state, state2, state3, state4, state5, state6)) resetState(each)
    }

    /**
     * A chip of the browser's header and filter rows: its icon and label, drawn in the accent
     * colour while [selected]; [compact] chips are drawn smaller (the header's).
     */
    @Composable
    @JvmName("actionButton")
    fun ActionButton(icon: ImageVector?, label: String, selected: Boolean = false, compact: Boolean = false, modifier: Modifier = Modifier, onClick: () -> Unit) =
        ActionButton(icon, label, selected, compact, modifier, onClick, androidx.compose.runtime.currentComposer, 0, 0)

    /** [ActionButton] drawn with the caller's composer; it recomposes through ChannelRowContent kind 1. */
    @JvmStatic
    fun ActionButton(
        icon: ImageVector?, label: String, selected: Boolean, compact: Boolean, modifier: Modifier?, onClick: () -> Unit,
        composer: androidx.compose.runtime.Composer, changed: Int, default: Int,
    ) {
        val restart = composer.startRestartGroup(-1297424163)
        ComposerCalls.run(restart) {
            TvChip(onClick = onClick, modifier = modifier ?: Modifier, containerColor = if (selected) AppColors.accent else AppColors.secondaryButton) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                    if (icon != null) Icon(icon, null, Modifier.size(if (compact) 16.dp else 18.dp))
                    Text(translate(label), fontSize = if (compact) 13.sp else 14.sp, maxLines = 1)
                }
            }
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            ChannelRowContent(icon, label, selected, compact, modifier, onClick, changed, default) as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /**
     * Ray Channels on television ([ChannelGridScreen], ScreenContent's destination 13) drawn with
     * the caller's composer, in its compiled form: ScreenComposable restarts it with the same
     * arguments (the eighteen actions in ChannelGridScreen's order, typed as the restart holds
     * them, then the guardian state where ScreenContent hands its settings, the tab and back
     * callbacks, the channel to open first and the account line). As ChannelGridScreen, it draws
     * the browser's television body ([ChannelsBrowser]); reading: the tab callback is
     * ScreenContent's StateCallback, which is also the `(ExperienceType) -> Unit` the body takes.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun Content(
        client: RayApiClient, a1: Function1<*, *>,
        a2: Function2<*, *, *>, a3: Function2<*, *, *>, a4: Function2<*, *, *>, a5: Function2<*, *, *>,
        a6: Function2<*, *, *>, a7: Function2<*, *, *>, events: Function2<*, *, *>,
        b1: Function0<*>, b2: Function1<*, *>, b3: Function0<*>, b4: Function1<*, *>, b5: Function0<*>, b6: Function1<*, *>,
        c1: Function1<*, *>, c2: Function3<*, *, *, *>, c3: Function4<*, *, *, *, *>, c4: Function2<*, *, *>,
        guardianState: RayGuardianState?, onTab: Function0<*>, onBack: Function0<*>, initialChannel: String?, accountText: String,
        composer: androidx.compose.runtime.Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1_402_215_768)
        ComposerCalls.run(restart) {
            ChannelsBrowser(true, client, callbackAs<(ExperienceType) -> Unit>(onTab), { onBack() }, accountText)
        }
        restart.endRestartGroup()?.updateScope(
            ScreenComposable(
                client, a1, a2, a3, a4, a5, a6, a7, events, b1, b2, b3, b4, b5, b6, c1, c2, c3, c4,
                guardianState, onTab, onBack, initialChannel, accountText, changed,
            ) as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /**
     * A multiview tile's player ([app.media2.SourceSettingsContent]) drawn with the caller's
     * composer; it recomposes through DialogLambda kind 1.
     */
    @JvmStatic
    fun SourceSettingsContent(
        channel: RayChannel, recording: Boolean, muted: Boolean, onRegion: (Any?) -> Unit, onToggleRecording: () -> Unit,
        onPrevious: () -> Unit, onVolume: (Any?) -> Unit, onNext: () -> Unit, modifier: Modifier,
        composer: androidx.compose.runtime.Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1719853471)
        ComposerCalls.run(restart) {
            app.media2.SourceSettingsContent(channel, recording, muted, onRegion, onToggleRecording, onPrevious, onVolume, onNext, modifier)
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            DialogLambda(channel, recording, muted, onRegion, onToggleRecording, onPrevious, onVolume, onNext, modifier, changed)
                as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /**
     * A saved source card's button ([app.media2.ProgressLabel] draws it) with the caller's composer:
     * [role] a stopping or removing one, [isDefault] the card's default; it recomposes through
     * ContentLambda7 kind 1.
     */
    @JvmStatic
    fun ProgressLabel(
        changed: Int, default: Int, modifier: Modifier, title: String, composer: androidx.compose.runtime.Composer,
        onClick: () -> Unit, role: Boolean, isDefault: Boolean,
    ) {
        val restart = composer.startRestartGroup(1645316915)
        ComposerCalls.run(restart) {
            TvChip(
                onClick, modifier,
                containerColor = if (isDefault) AppColors.accent else AppColors.secondaryButton,
                contentColor = if (role) SyncUtils.alertColor() else AppColors.textPrimary,
            ) { Text(translate(title), color = if (role) SyncUtils.alertColor() else AppColors.textPrimary) }
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            ContentLambda7(title, role, modifier, onClick, isDefault, changed, default, 1) as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /** A chip with a label only (no icon), as [ActionButton] draws it. */
    @Composable
    @JvmStatic
    fun ActionChip(label: String, selected: Boolean = false, compact: Boolean = false, onClick: () -> Unit) =
        ActionButton(null, label, selected, compact, Modifier, onClick)

    /**
     * A message line of the browser (TextComposable kind 2 draws it; written from that one call,
     * which gives only the text).
     */
    @Composable
    @JvmStatic
    fun MessageText(text: String) = Text(text)

    /** Sets a flag of the browser's state. */
    @JvmStatic
    fun setTrue(state: MutableState<Any?>) {
        state.value = true
    }

    /**
     * An action button of the browser's panels (the top-level [app.media2.GuideNotice]), drawn in
     * its restart group, whose restart is ComposeAction (mode 0).
     */
    @androidx.compose.runtime.Composable
    @JvmStatic
    fun GuideNotice(text: String, onClick: () -> Unit, enabled: Boolean = false, modifier: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier) =
        guideNoticeGroup(text, onClick, enabled, modifier, androidx.compose.runtime.currentComposer, 0, 0)

    @Suppress("UNCHECKED_CAST")
    private fun guideNoticeGroup(
        text: String, onClick: () -> Unit, enabled: Boolean, modifier: androidx.compose.ui.Modifier,
        composer: androidx.compose.runtime.Composer, changed: Int, defaults: Int,
    ) {
        val restart = composer.startRestartGroup(-1851238106)
        ComposerCalls.run(restart) { app.media2.GuideNotice(text, onClick, enabled, modifier) }
        restart.endRestartGroup()?.updateScope(
            ComposeAction(text, enabled, modifier, onClick, changed, defaults) as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /**
     * The phone's guide of one channel (ProgrammeGuideContent): its programmes from [nowMs] on, [current]
     * open; [onClose] closes it, [onWatch] watches the channel. [sheet] is not read.
     */
    @JvmStatic
    fun ProgrammeDetailsSheet(
        channel: RayChannel,
        sheet: Any?,
        programmes: List<*>,
        nowMs: Long,
        current: ChannelProgramme?,
        onClose: () -> Unit,
        onWatch: () -> Unit,
        composer: androidx.compose.runtime.Composer,
        changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1155862547)
        ComposerCalls.run(restart) {
            val listState = androidx.compose.foundation.lazy.rememberLazyListState()
            val open = androidx.compose.runtime.remember(channel) { androidx.compose.runtime.mutableStateOf<String?>(current?.let(::titleOf)) }
            ProgrammeGuideContent(programmes, listState, open, nowMs, onClose, channel, onWatch).invoke(androidx.compose.runtime.currentComposer, 0)
        }
        // It recomposes through its restart lambda (ComposableBlockFunction kind 0).
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            ComposableBlockFunction(channel, sheet, programmes, nowMs, current, onClose, onWatch, changed) as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    // The accessors Kotlin makes for the browse body's state-backed locals (`var x by state`),
    // as the merged state lambdas (StateResetAction3) call them: a flag set, a count read.
    @JvmStatic @JvmName("BrowseScreenContent\$lambda\$2")
    fun setFlag2(state: MutableState<Any?>, value: Boolean) { state.value = value }

    @JvmStatic @JvmName("BrowseScreenContent\$lambda\$14")
    fun setFlag14(state: MutableState<Any?>, value: Boolean) { state.value = value }

    @JvmStatic @JvmName("BrowseScreenContent\$lambda\$17")
    fun setFlag17(state: MutableState<Any?>, value: Boolean) { state.value = value }

    @JvmStatic @JvmName("BrowseScreenContent\$lambda\$26")
    fun setFlag26(state: MutableState<Any?>, value: Boolean) { state.value = value }

    @JvmStatic @JvmName("BrowseScreenContent\$lambda\$20")
    fun count20(state: MutableState<Any?>): Int = (state.value as Number).toInt()

    @JvmStatic @JvmName("BrowseScreenContent\$lambda\$23")
    fun count23(state: MutableState<Any?>): Int = (state.value as Number).toInt()

    /**
     * Multiview over [picked] (the open multiview's channels) and the browser's [channels]
     * ([MultiviewScreen]), drawn with the caller's composer, as SourcesListContent hands it: a
     * channel picked in the tile editor first goes through [approve] (ChannelApprovalHandler:
     * the channel, then its placing, then a refusal's message), and [onClose] is Close.
     */
    @JvmStatic
    fun MultiviewSettings(
        picked: List<*>, channels: List<*>, client: RayApiClient, approve: (Any?, Any?, Any?) -> Unit, onClose: () -> Unit,
        composer: androidx.compose.runtime.Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1_734_112_905)
        ComposerCalls.run(restart) {
            // Television as MainActivity tells it (the UI mode manager's mode type).
            val isTv = (androidx.compose.ui.platform.LocalContext.current.getSystemService(android.content.Context.UI_MODE_SERVICE) as? android.app.UiModeManager)
                ?.currentModeType == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION
            MultiviewScreen(isTv, client, picked.filterIsInstance<TvChannel>(), channels.filterIsInstance<TvChannel>(), onClose, approve)
        }
        restart.endRestartGroup()?.updateScope { c, _ -> MultiviewSettings(picked, channels, client, approve, onClose, c, changed or 1) }
    }

    /**
     * A saved source's card ([SavedSourceCard]) drawn with the caller's composer: its first button
     * takes the focus once laid out; it recomposes through PlaybackSetupAction.
     */
    @JvmStatic
    fun ChannelActionSheet(
        source: RayChannelSource, needsRefresh: Boolean, status: String?, progress: RayProviderImportProgress?,
        isActive: Boolean, onBrowse: (() -> Unit)?, onStop: () -> Unit, onRetry: () -> Unit, onEdit: () -> Unit,
        onRemove: () -> Unit, onDone: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(1_046_802_117)
        ComposerCalls.run(restart) {
            SavedSourceCard(source, status, needsRefresh, onBrowse, isActive, progress, onStop, rememberInitialFocusRequester(), onRetry, onEdit, onRemove, onDone)
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            PlaybackSetupAction(
                source, needsRefresh, status, progress, isActive, onBrowse, onStop, onRetry, onEdit, onRemove, onDone, changed,
            ) as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /**
     * A channel's actions sheet ([ChannelActionsSheet]) drawn with the caller's composer: Watch
     * takes the focus once it is laid out; it recomposes through ContentLambda2.
     */
    @JvmStatic
    fun showItemMenu(
        channel: RayChannel, isFavorite: Boolean, isLocked: Boolean, isInRecents: Boolean, onWatch: () -> Unit,
        onGuide: () -> Unit, onFavorite: () -> Unit, onCollection: () -> Unit, onLock: () -> Unit, onHide: () -> Unit,
        onRemoveRecent: () -> Unit, onMoveEarlier: () -> Unit, onMoveLater: () -> Unit, title: String?, onClose: () -> Unit,
        composer: androidx.compose.runtime.Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1388024131)
        ComposerCalls.run(restart) {
            ChannelActionsSheet(
                channel, title, rememberInitialFocusRequester(), onWatch, onGuide, isFavorite, onFavorite, onCollection, isLocked, onLock, onHide,
                isInRecents, onRemoveRecent, onClose, onMoveEarlier, onMoveLater,
            )
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            ContentLambda2(
                channel, isFavorite, isLocked, isInRecents, onWatch, onGuide, onFavorite, onCollection, onLock, onHide,
                onRemoveRecent, onMoveEarlier, onMoveLater, title, onClose, changed,
            ) as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /**
     * A source's stream address row (ComposeBlock kind 2 is its restart), drawn with the caller's
     * composer: a "Stream URL" caption over the source's address and [trailing], the row running
     * [onClick] when tapped while [enabled].
     */
    // Reading: the Function2 read as a composable slot at the row's end (a @Composable () -> Unit compiles to Function2), the flag as the row's enabled and the action as its tap.
    @JvmStatic
    fun StreamUrlField(
        source: RayChannelSource, enabled: Boolean, onClick: () -> Unit, trailing: @Composable () -> Unit,
        composer: androidx.compose.runtime.Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1_190_467_311)
        val body: @Composable () -> Unit = {
            androidx.compose.foundation.layout.Column(Modifier.padding(vertical = 6.dp)) {
                Text(StringResources.translate("Stream URL"), fontSize = 12.sp)
                Row(
                    Modifier.clickable(enabled = enabled, onClick = onClick).padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(source.sourceUrl.orEmpty(), Modifier.weight(1f), fontSize = 14.sp, maxLines = 1)
                    trailing()
                }
            }
        }
        composeRestartable(restart, body, ComposeBlock(source, enabled, onClick, trailing, changed, 2))
    }
}

