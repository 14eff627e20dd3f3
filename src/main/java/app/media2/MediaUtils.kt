package app.media2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Search
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.padding
import java.io.IOException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.coroutines.Continuation
import kotlinx.coroutines.launch
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Helpers the media library and its network folders share. Other parts add their own members
 * here.
 */
object MediaUtils {
    /**
     * collectAndRetry's compiled name, which its frame CollectContinuation re-enters (it keeps the
     * two functions, the carried value, the seen-set and the iterator across each call): [collect]
     * gives the current items for [carried], each item not seen before goes to [handle] with
     * [carried], and the collection is tried again until it brings no new item.
     */
    // Reading: the seen-set and the iterator kept together read as a loop over the new items of a collection that is retried until nothing new comes; the 1-value block as the collection, the 2-value one as each item's handling.
    @JvmStatic
    fun collectAndRetry(handle: Any?, collect: Any?, carried: Any?, continuation: Continuation<Any?>): Any? {
        @Suppress("UNCHECKED_CAST")
        val call: suspend () -> Any? = {
            val handleItem = handle as suspend (Any?, Any?) -> Any?
            val collectItems = collect as suspend (Any?) -> Any?
            val seen = LinkedHashSet<Any?>()
            while (true) {
                val fresh = ((collectItems(carried) as? Iterable<Any?>) ?: emptyList()).filter { seen.add(it) }
                if (fresh.isEmpty()) break
                val iterator = fresh.iterator()
                while (iterator.hasNext()) handleItem(iterator.next(), carried)
            }
            Unit
        }
        return call.startCoroutineUninterceptedOrReturn(continuation)
    }

    /**
     * The status line of a finished import (importLambda): its message, then the channels it
     * imported per section ("Live 120 · Movies 40") when it counted them.
     */
    @JvmStatic
    internal fun importSummary(result: ImportResult): String {
        val counts = result.sectionCounts.entries.filter { it.value > 0 }.joinToString(" \u00b7 ") { "${it.key.name} ${it.value}" }
        return if (counts.isEmpty()) result.message else "${result.message} $counts"
    }

    /**
     * loadSourcePreview's compiled name (SourceSyncCoroutine variant 1's call, the source form's
     * fourteen values), which its frame SuspendingContinuation re-enters.
     */
    @JvmStatic
    fun createSource(
        streamUrl: MutableState<Any?>?, kind: MutableState<Any?>?, name: MutableState<Any?>?, error: MutableState<Any?>?,
        fileContent: MutableState<Any?>?, playlistUrl: MutableState<Any?>?, epgUrl: MutableState<Any?>?, playlistText: MutableState<Any?>?,
        context: android.content.Context?, server: MutableState<Any?>?, username: MutableState<Any?>?, password: MutableState<Any?>?,
        portal: MutableState<Any?>?, mac: MutableState<Any?>?, continuation: Continuation<Any?>,
    ): Any? {
        val call: suspend () -> Any? = {
            loadSourcePreview(
                streamUrl!!, kind!!, name!!, error!!, fileContent!!, playlistUrl!!, epgUrl!!, playlistText!!, context!!, server!!,
                username!!, password!!, portal!!, mac!!,
            )
        }
        return call.startCoroutineUninterceptedOrReturn(continuation)
    }

    /**
     * The TV's Add Channels card in its dialog ([TvAddChannels]), drawn with the caller's composer
     * (ComposableSlotAction kind 0 restarts it): [onResult] hears an import's result, the other
     * four are the stream, playlist, Xtream and Stalker imports. Written from its restart.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun AddSourceDialog(
        client: RayApiClient, onDismiss: () -> Unit, onResult: (Any?, Any?) -> Any?, addStream: (Any?, Any?) -> Any?,
        addPlaylist: (Any?, Any?) -> Any?, addXtream: (Any?, Any?) -> Any?, addStalker: (Any?, Any?) -> Any?,
        composer: androidx.compose.runtime.Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(1904470377)
        ComposerCalls.run(restart) { TvAddChannels(client, onDismiss, onResult, addStream, addPlaylist, addXtream, addStalker) }
        restart.endRestartGroup()?.updateScope(
            ComposableSlotAction(client, onDismiss, onResult, addStream, addPlaylist, addXtream, addStalker, changed, 0)
                as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /**
     * The phone add-source form's Add source (ComposeStateAction: kind 1 passes [skipValidation]
     * false, kind 0 clears [confirmed] first and passes true). A reading by shape: the focus,
     * keyboard, scope and the five imports are SourceFormValidator's; the order of the form's
     * eighteen states is read so. A playlist given as a file or text (no playlist URL) is imported
     * as that content; otherwise the field of the chosen kind is the address SourceFormValidator
     * checks (unless skipped) and saves.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun submitSource(
        focusManager: androidx.compose.ui.focus.FocusManager, keyboard: androidx.compose.ui.platform.SoftwareKeyboardController,
        scope: kotlinx.coroutines.CoroutineScope, busy: MutableState<Boolean>, error: MutableState<String>,
        notice: MutableState<String?>, kind: MutableState<SourceType>, name: MutableState<String>, onResult: (Any?, Any?) -> Any?,
        streamUrl: MutableState<String>, playlistUrl: MutableState<String>, epgUrl: MutableState<String>,
        playlistText: MutableState<String>, fileContent: MutableState<String?>, addStream: (Any?, Any?) -> Any?,
        fileName: MutableState<String?>, server: MutableState<String>, username: MutableState<String>, password: MutableState<String>,
        addPlaylist: (Any?, Any?) -> Any?, portal: MutableState<String>, mac: MutableState<String>, addXtream: (Any?, Any?) -> Any?,
        addStalker: (Any?, Any?) -> Any?, confirmed: MutableState<Boolean>, importJob: MutableState<kotlinx.coroutines.Job?>,
        skipValidation: Boolean,
    ) {
        val pasted = fileContent.value ?: playlistText.value.takeIf { it.isNotBlank() }
        if (kind.value == SourceType.Playlist && playlistUrl.value.isBlank() && pasted != null) {
            busy.value = true
            error.value = ""
            importJob.value = scope.launch {
                val title = name.value.trim().ifEmpty { fileName.value ?: "Playlist" }
                val request = RayPlaylistUploadRequest(title, null, pasted, fileName.value, epgUrl.value.trim().ifEmpty { null }, true)
                val outcome = runCatching { (addPlaylist as suspend (RayPlaylistUploadRequest) -> Any?).invoke(request) as? ImportResult }
                    .onFailure { if (it is kotlin.coroutines.cancellation.CancellationException) { busy.value = false; throw it } }
                val result = outcome.getOrNull()
                val failure = outcome.exceptionOrNull()?.takeIf { it is IOException || it is UserFacingException }?.let { (it as? ApiException)?.userMessage ?: errorMessageFor(it) }
                busy.value = false
                importJob.value = null
                if (result?.success == true) onResult(result, SourceType.Playlist) else error.value = result?.message ?: failure ?: "Ray could not add this source. Retry."
            }
            return
        }
        val address = mutableStateOf(
            when (kind.value) {
                SourceType.Stream -> streamUrl.value
                SourceType.Playlist -> playlistUrl.value
                SourceType.Xtream -> server.value
                SourceType.Stalker -> portal.value
            },
        )
        val save = if (skipValidation) {
            SourceFormValidator(confirmed, focusManager, keyboard, scope, busy, error, notice, onResult, addStream, addPlaylist, addStalker, kind, name, address, epgUrl, username, password, addXtream, mac, importJob)
        } else {
            SourceFormValidator(busy, kind, name, address, username, password, error, mac, epgUrl, focusManager, keyboard, scope, notice, onResult, addStream, addPlaylist, addStalker, addXtream, confirmed, importJob)
        }
        save()
    }

    /**
     * A source chosen on the Sources screen (ConsentResultAction; its kind 1 clears the selection
     * first and passes [cleared] true): it becomes the selected and pending one, whose card the
     * caller opens, and the status line is cleared. Written from its callers.
     */
    @JvmStatic
    fun handleConsentResult(
        scope: kotlinx.coroutines.CoroutineScope, selectedSourceId: androidx.compose.runtime.MutableState<String?>,
        loading: androidx.compose.runtime.MutableState<Boolean>, onSelectChannel: (String, String?, String?) -> Unit,
        accountId: String, controller: SyncController, onSourceSelected: () -> Unit,
        statusMessage: androidx.compose.runtime.MutableState<String?>, pendingSource: androidx.compose.runtime.MutableState<RayChannelSource?>,
        importJob: androidx.compose.runtime.MutableState<kotlinx.coroutines.Job?>, source: RayChannelSource, cleared: Boolean,
    ) {
        selectedSourceId.value = source.id
        pendingSource.value = source
        statusMessage.value = null
        onSourceSelected()
    }

    /**
     * The guide header's Sources panel drawn with the caller's composer (ActionDispatcher3 index 1
     * restarts it): only its action is known, a Retry chip that runs [onRetry].
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun SourcesSection(onRetry: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1740291553)
        ComposerCalls.run(restart) { BrowseChip(null, "Retry", onClick = onRetry) }
        restart.endRestartGroup()?.updateScope(ActionDispatcher3(changed, 1, onRetry) as (androidx.compose.runtime.Composer, Int) -> Unit)
    }

    /**
     * Ray Channels on phones ([ChannelsScreen]) drawn with the caller's composer, in its compiled
     * form: PlayerScreenContent restarts it with the same arguments (its eighteen actions in
     * ChannelsScreen's order, typed as the restart holds them).
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun MainScreen(
        isTv: Boolean, client: RayApiClient, a1: Function1<*, *>,
        a2: Function2<*, *, *>, a3: Function2<*, *, *>, a4: Function2<*, *, *>, a5: Function2<*, *, *>,
        a6: Function2<*, *, *>, a7: Function2<*, *, *>, events: Function2<*, *, *>,
        b1: Function0<*>, b2: Function1<*, *>, b3: Function0<*>, b4: Function1<*, *>, b5: Function0<*>, b6: Function1<*, *>,
        c1: Function1<*, *>, c2: Function3<*, *, *, *>, c3: Function4<*, *, *, *, *>, c4: Function2<*, *, *>,
        onHome: () -> Unit, onSettings: () -> Unit, accountText: String,
        composer: androidx.compose.runtime.Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1_027_744_405)
        ComposerCalls.run(restart) {
            ChannelsScreen(isTv, client, a1, a2, a3, a4, a5, a6, a7, events, b1, b2, b3, b4, b5, b6, c1, c2, c3, c4, onHome, onSettings, accountText)
        }
        restart.endRestartGroup()?.updateScope(
            PlayerScreenContent(
                isTv, client, a1, a2, a3, a4, a5, a6, a7, events, b1, b2, b3, b4, b5, b6, c1, c2, c3, c4, onHome, onSettings, accountText, changed,
            ) as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /** Every recording on this device, newest first (the Recordings screen's list; ActionRunner's reload). */
    @JvmStatic
    fun listRecordings(context: android.content.Context): List<RaySavedRecording> = app.media2.listRecordings(context, null)

    /**
     * The Capture screen (the recordings screen with its capture cards) for [client]'s account,
     * drawn with the caller's composer; it recomposes through ConfirmDialogAction. [isTv] and
     * [label] are only handed on to that restart.
     */
    @JvmStatic
    fun CaptureSettingsContent(
        client: RayApiClient, isTv: Boolean, policy: ProcessingPolicy, cloudQuality: String, coverage: String,
        account: RayActivationSession?, label: String, onOpenSettings: () -> Unit, onBack: () -> Unit,
        composer: androidx.compose.runtime.Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1196151310)
        ComposerCalls.run(restart) { recordingsScreen(policy, cloudQuality, coverage, account, onOpenSettings, onBack, client) }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            ConfirmDialogAction(client, isTv, policy, cloudQuality, coverage, account, label, onOpenSettings, onBack, changed, 0)
                as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /**
     * The channel list with nothing to show (ChannelBrowserScreen's grid): the message and Add
     * Channels ([onAdd]), drawn with the caller's composer; it recomposes through
     * ScreenContentLambda8 kind 0.
     */
    @JvmStatic
    fun EmptyChannelsState(onAdd: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int) {
        val restart = composer.startRestartGroup(1360816034)
        ComposerCalls.run(restart) {
            androidx.compose.foundation.layout.Column(verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(androidx.compose.ui.unit.Dp(10f))) {
                AuthHelpers.EmptyChannelsMessage(translate("No channels here yet. Add a playlist or portal to start."))
                BrowseChip(Icons.Default.Add, "Add Channels", onClick = onAdd)
            }
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(ScreenContentLambda8(changed, 0, onAdd) as (androidx.compose.runtime.Composer, Int) -> Unit)
    }

    /**
     * The phone's browse list, drawn with the caller's composer; it recomposes through
     * SidebarCallback. Its body is the first commit's GroupsGridContent in a one-column grid. Its 49
     * values are, by kind, the grid's own but for the seven states the grid takes: the header's
     * sort, search and genre-sheet flags come as a flag and its setter each, the channels as a list,
     * and a row's focus and the guide row's two states are kept here. [filters] gives the country and
     * language choices, [group] the chosen one. The last three callbacks (a two-value, a no-value and
     * a one-value one) are read by no built piece.
     */
    @JvmStatic
    @JvmName("Sidebar")
    internal fun Sidebar(
        modifier: Any?, section: GuideSection, onSection: (Any) -> Unit, channels: List<*>, groups: List<String>,
        search: String, onRetry: () -> Unit, loading: Boolean, recents: List<Any>, selection: List<Any>, picked: Set<Any>,
        guide: RayChannelGuideResult, time: Long, filters: RayChannelFilters, sorted: Boolean, searchShown: Boolean,
        notice: String?, group: String?, banner: ImportResult?, onBanner: () -> Unit, groupSheet: Boolean,
        selectAllLabel: String, genres: Set<String>, countries: Set<String>, languages: Set<String>,
        management: ChannelManagementState, onSearch: (Any) -> Unit, onSelectAll: () -> Unit, onGroup: (Any) -> Unit,
        onNotice: () -> Unit, onCountry: (Any) -> Unit, onLanguage: (Any) -> Unit, onAdd: () -> Unit, onHidden: () -> Unit,
        onLocked: () -> Unit, onHideGenres: (Any) -> Unit, onGuide: () -> Unit, onLockGenres: (Any) -> Unit,
        onClearRecents: () -> Unit, onOpen: (Any) -> Unit, onActions: (Any) -> Unit, onSort: (Any) -> Unit,
        onGenreAction: (Any, Any) -> Unit, onProgramme: (Any, Any) -> Unit, onSearchShown: (Any) -> Unit,
        onGroupSheet: (Any) -> Unit, onFooter: () -> Unit, onGuideClosed: () -> Unit, onGuidePicked: (Any) -> Unit,
        composer: androidx.compose.runtime.Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1_180_325_551)
        ComposerCalls.run(restart) {
            val sortState = flagState(sorted, onSort)
            val searchState = flagState(searchShown, onSearchShown)
            val sheetState = flagState(groupSheet, onGroupSheet)
            val noGuide = remember { mutableStateOf<Any?>(null) }
            val guideChannel = remember { mutableStateOf<Any?>(null) }
            val focus = remember { mutableStateOf<Any?>(null) }
            val details = FilterData(
                group, filters.countries.map { RayCountryOption(it, countryName(it), countryName(it)) }, filters.languages.map(::FilterLanguage),
            )
            LazyVerticalGrid(GridCells.Fixed(1), modifier as Modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                GroupsGridContent(
                    loading, notice, section, false, banner, selection, onSelectAll, search, onSearch, onSection, onRetry, recents,
                    details, genres, onBanner, onNotice, false, onAdd, selectAllLabel, management, onHidden, onLocked, sortState,
                    searchState, onGuide, guide, onClearRecents, groups, sheetState, onGroup, countries, onCountry, languages,
                    onLanguage, onHideGenres, onLockGenres, onGenreAction, mutableStateOf<Any?>(channels), time, noGuide, guideChannel,
                    false, picked, onOpen, focus, onActions, "", false, onFooter,
                )(this)
            }
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            SidebarCallback(
                modifier, section, onSection, channels, groups, search, onRetry, loading, recents, selection, picked, guide,
                time, filters, sorted, searchShown, notice, group, banner, onBanner, groupSheet, selectAllLabel, genres,
                countries, languages, management, onSearch, onSelectAll, onGroup, onNotice, onCountry, onLanguage, onAdd,
                onHidden, onLocked, onHideGenres, onGuide, onLockGenres, onClearRecents, onOpen, onActions, onSort,
                onGenreAction, onProgramme, onSearchShown, onGroupSheet, onFooter, onGuideClosed, onGuidePicked, changed,
            ) as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /**
     * A catalogue's toggle chip: [label], in the accent colour while [checked]; a click runs
     * [onClick] while [enabled]. Drawn with the caller's composer; it recomposes through
     * ContentLambda7 kind 0.
     */
    @JvmStatic
    fun CatalogueToggle(
        changed: Int, default: Int, modifier: androidx.compose.ui.Modifier, label: String,
        composer: androidx.compose.runtime.Composer, onClick: () -> Unit, enabled: Boolean, checked: Boolean,
    ) {
        val restart = composer.startRestartGroup(-529207718)
        ComposerCalls.run(restart) {
            TvChip(
                onClick = { if (enabled) onClick() }, modifier = modifier,
                containerColor = if (checked) AppColors.accent else AppColors.secondaryButton,
            ) { androidx.compose.material3.Text(translate(label), color = if (enabled) AppColors.textPrimary else AppColors.textSecondary) }
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            ContentLambda7(label, enabled, modifier, onClick, checked, changed, default, 0) as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /**
     * The catalogue dialog as its restart (SettingsSheetLambda) replays it: the catalogue's [items]
     * (a tap hands one to [onPick]), a spinner while [isLoading], Retry when [showError], and Cancel
     * and Done (Done while [enabled]). Drawn with the caller's composer.
     * Reading: written from its restart's values alone; no caller and no body is in any file.
     */
    @JvmStatic
    fun CatalogueDialog(
        enabled: Boolean, items: List<*>, isLoading: Boolean, count: Int, showError: Boolean, onRetry: () -> Unit,
        onConfirm: () -> Unit, onCancel: () -> Unit, onPick: (Any?) -> Unit, onMore: () -> Unit,
        composer: androidx.compose.runtime.Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1093754422)
        ComposerCalls.run(restart) {
            androidx.compose.ui.window.Dialog(onDismissRequest = onCancel) {
                androidx.compose.foundation.layout.Column(
                    androidx.compose.ui.Modifier.background(AppColors.background, androidx.compose.foundation.shape.RoundedCornerShape(18.dp)).padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    androidx.compose.foundation.lazy.LazyColumn(androidx.compose.ui.Modifier.weight(1f, fill = false), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        items(items.size) { index ->
                            val item = items[index]
                            TvChip(onClick = { onPick(item) }, modifier = androidx.compose.ui.Modifier.fillMaxWidth()) {
                                androidx.compose.material3.Text(item.toString(), color = AppColors.textPrimary, maxLines = 1)
                            }
                        }
                        // Reading: count is the catalogue's full size; the rest loads through onMore.
                        if (items.size < count && !isLoading) {
                            item { TvChip(onClick = onMore) { androidx.compose.material3.Text(translate("Load more"), color = AppColors.textPrimary) } }
                        }
                    }
                    if (isLoading) androidx.compose.material3.CircularProgressIndicator(color = AppColors.accent)
                    androidx.compose.foundation.layout.Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        if (showError) TvChip(onClick = onRetry) { androidx.compose.material3.Text(translate("Retry"), color = AppColors.textPrimary) }
                        TvChip(onClick = onCancel) { androidx.compose.material3.Text(translate("Cancel"), color = AppColors.textPrimary) }
                        TvChip(onClick = { if (enabled) onConfirm() }, containerColor = if (enabled) AppColors.accent else AppColors.secondaryButton) {
                            androidx.compose.material3.Text(translate("Done"), color = if (enabled) AppColors.textPrimary else AppColors.textSecondary)
                        }
                    }
                }
            }
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            SettingsSheetLambda(enabled, items, isLoading, count, showError, onRetry, onConfirm, onCancel, onPick, onMore, changed)
                as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /**
     * A channel's row of a guide list: its name and the programme of [programmes] on air at
     * [nowMs] ([current], when given, names it instead); a click runs [onClick], a long click
     * [onLongClick]. Drawn with the caller's composer; it recomposes through ItemRowCallback.
     */
    @JvmStatic
    fun ItemRow(
        channel: RayChannel, current: Any?, programmes: List<*>, nowMs: Long, onClick: () -> Unit, onLongClick: () -> Unit,
        composer: androidx.compose.runtime.Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1609342203)
        ComposerCalls.run(restart) {
            val onAir = (current as? ChannelProgramme)
                ?: programmes.filterIsInstance<ChannelProgramme>().firstOrNull { nowMs >= it.startsAtMs && nowMs < it.endsAtMs }
            TvChip(onClick = onClick, modifier = androidx.compose.ui.Modifier.fillMaxWidth(), onLongClick = onLongClick, containerColor = AppColors.secondaryButton) {
                androidx.compose.foundation.layout.Column {
                    androidx.compose.material3.Text(channel.name, color = AppColors.textPrimary, maxLines = 1)
                    onAir?.let { androidx.compose.material3.Text(it.title, color = AppColors.textSecondary, maxLines = 1) }
                }
            }
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            ItemRowCallback(channel, current, programmes, nowMs, onClick, onLongClick, changed) as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /**
     * Runs [job] within [timeoutMs]: while [isCurrent] still holds, its result goes to [onResult],
     * or its failure (running out of time too) to [onError]; [onFinally] runs in every case. A
     * cancellation of the caller passes through. (LayoutContinuation is its resume frame.)
     */
    @JvmStatic
    suspend fun verifyChannelSafely(
        isCurrent: () -> Any?, job: suspend () -> Any?, onResult: (Any?) -> Any?, onError: (Any?) -> Any?,
        onFinally: () -> Any?, timeoutMs: Long,
    ) {
        try {
            val result = try {
                kotlinx.coroutines.withTimeout(timeoutMs) { job() }
            } catch (e: kotlinx.coroutines.TimeoutCancellationException) {
                if (isCurrent() == true) onError(e)
                return
            } catch (e: kotlin.coroutines.cancellation.CancellationException) {
                throw e
            } catch (e: Exception) {
                if (isCurrent() == true) onError(e)
                return
            }
            if (isCurrent() == true) onResult(result)
        } finally {
            onFinally()
        }
    }

    /**
     * The channels the browser lists for [account] (ChannelLoadCoroutine's first loader,
     * `repo.loadChannels(account)`; ResumeContinuation5 is its resume frame): the device's stored
     * channels, then the account's, a key listed once (the stored one wins), read off the main thread.
     */
    @JvmStatic
    suspend fun loadChannels(client: RayApiClient, account: RayActivationSession?): List<RayChannel> =
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            val accountChannels = account?.let { client.store.accountChannels(it.emailAddress, it.licenseKey) }.orEmpty()
            (client.store.deviceChannels() + accountChannels).distinctBy { it.channelKey() }
        }

    /**
     * A list of channels drawn with the caller's composer; SurveyAction (mode 2) restarts it. No
     * file calls it or holds its body, so it shows only what its values give: chips for the
     * search ([query]), the favourites and a refresh ("Refreshing…" while [refreshing]), a chip
     * per country and language of [filters], and a row per channel of [channels] with the
     * programme on air in [guide] and a star for [favorites].
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun ChannelsContent(
        refreshing: Boolean, channels: ArrayList<*>, filters: RayChannelFilters, query: String, guide: RayChannelGuideResult,
        favorites: Set<*>, onSearch: () -> Any?, onFavorites: () -> Any?, onFilter: (Any?) -> Any?, onOpen: (Any?) -> Any?,
        onRefresh: () -> Any?, composer: androidx.compose.runtime.Composer, changed: Int, changed1: Int,
    ) {
        val restart = composer.startRestartGroup(-1_613_930_217)
        ComposerCalls.run(restart) {
            androidx.compose.foundation.layout.Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                androidx.compose.foundation.layout.Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Reading: the order of the three no-value callbacks is search, favourites, refresh.
                    BrowseChip(androidx.compose.material.icons.Icons.Default.Search, query.ifBlank { "Search" }, onClick = onSearch)
                    BrowseChip(null, "Favorites", onClick = onFavorites)
                    BrowseChip(null, if (refreshing) "Refreshing…" else "Refresh", selected = refreshing, onClick = onRefresh)
                }
                androidx.compose.foundation.layout.Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Reading: the first one-value callback takes a country or language chosen.
                    (filters.countries + filters.languages).forEach { value -> BrowseChip(null, value, compact = true) { onFilter(value) } }
                }
                val rows = channels.filterIsInstance<RayChannel>()
                androidx.compose.foundation.lazy.LazyColumn {
                    items(rows.size) { index ->
                        val channel = rows[index]
                        val onAir = findCurrentProgramme(guide, channel.guideKey?.trim(), System.currentTimeMillis())?.title
                        val favorite = ChannelKeys.favoriteKeys(channel).any { it in favorites }
                        // Reading: the second one-value callback opens the channel pressed.
                        ActionRows.ActionRow(
                            listOfNotNull(if (favorite) "\u2605 " + channel.name else channel.name, onAir).joinToString(" · "),
                            favorite,
                        ) { onOpen(channel) }
                    }
                }
            }
        }
        restart.endRestartGroup()?.updateScope(
            SurveyAction(refreshing, channels as java.util.ArrayList<Any?>, filters, query, guide, favorites, onSearch, onFavorites, onFilter, onOpen, onRefresh, changed, changed1)
                as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /** Whether a flag state is set (CallbackAction kind 4 runs its callback only while it is not). */
    @JvmStatic
    fun isChecked(state: androidx.compose.runtime.MutableState<*>): Boolean = state.value == true

    /** [BrowseScreen.startSync]: the PIN step of a change of the channel controls, then [action]. */
    @JvmStatic
    fun updateSyncStatus(
        store: ChannelControlStore, key: Any?, title: String, client: RayApiClient, pinRequest: androidx.compose.runtime.MutableState<*>,
        state2: androidx.compose.runtime.MutableState<*>, state3: androidx.compose.runtime.MutableState<*>, state4: androidx.compose.runtime.MutableState<*>,
        state5: androidx.compose.runtime.MutableState<*>, state6: androidx.compose.runtime.MutableState<*>, label: String, action: () -> Any?,
    ) = BrowseScreen.startSync(store, key, title, client, pinRequest, state2, state3, state4, state5, state6, label, action)

    /** A change of the channel controls, kept and queued for the account ([app.media2.startSync]). */
    @JvmStatic
    fun startSync(
        repository: RayApiClient, scope: kotlinx.coroutines.CoroutineScope, value: String, value2: ChannelControlStore, value3: Any?,
        mutableState: androidx.compose.runtime.MutableState<Any?>, mutableState2: androidx.compose.runtime.MutableState<Any?>,
        mutableState3: androidx.compose.runtime.MutableState<Any?>, mutableState4: androidx.compose.runtime.MutableState<ChannelManagementState>,
        mutableState5: androidx.compose.runtime.MutableState<Any?>, value4: Boolean, function: (ChannelManagementState) -> ChannelManagementState,
    ) = app.media2.startSync(repository, scope, value, value2, value3, mutableState, mutableState2, mutableState3, mutableState4, mutableState5, value4, function)

    private const val MAX_PATH_LENGTH = 4096

    /** Runs [block] with a time limit of [timeoutMs]; running out cancels it as a timeout. */
    @JvmStatic
    suspend fun <T> openVideoWithTimeout(timeoutMs: Long, block: suspend kotlinx.coroutines.CoroutineScope.() -> T): T =
        kotlinx.coroutines.withTimeout(timeoutMs, block)

    /**
     * A path inside a network folder, relative to its root: parts joined by '/', with no leading,
     * trailing or doubled slash; "" is the root. A part "." or "..", a backslash or a control
     * character is refused, so no path can leave the folder.
     */
    @JvmStatic
    fun normalizePath(path: String): String {
        if (path.length > MAX_PATH_LENGTH) throw UserFacingException("This network path is too long.")
        val parts = path.split('/').filter { it.isNotEmpty() }
        for (part in parts) {
            if (part == "." || part == ".." || part.any { it == '\\' || it < ' ' || it == '\u007f' }) {
                throw UserFacingException("This network path is not valid.")
            }
        }
        return parts.joinToString("/")
    }

    /** The path of [name] inside [folder]; the name must be a single part. */
    @JvmStatic
    fun joinFolderPath(folder: String, name: String): String {
        if (name.isEmpty() || name.contains('/')) throw UserFacingException("This network path is not valid.")
        val parent = normalizePath(folder)
        return normalizePath(if (parent.isEmpty()) name else "$parent/$name")
    }

    /** Opens the client for a saved connection: SMB for smb:// addresses, WebDAV otherwise. */
    @JvmStatic
    fun createConnectionHandler(connection: NetworkConnection): FileSource =
        if (connection.isSmb()) SmbMediaSource(connection) else WebDavClient(connection)

    /** The message shown to the user for a failed network operation. */
    @JvmStatic
    fun errorMessageFor(error: Throwable): String = when (error) {
        is UserFacingException -> error.userMessage
        is UnknownHostException -> "The server could not be found. Check the address and your network."
        is SocketTimeoutException -> "The server took too long to answer. Try again."
        is ConnectException, is NoRouteToHostException -> "Could not connect to the server. Check the address and that the server is running."
        is SSLException -> "A secure connection to the server could not be made."
        is InterruptedIOException -> "The network operation was cancelled."
        is IOException -> "The network connection failed. Try again."
        else -> "Something went wrong with this network folder. Try again."
    }

    /**
     * Copies [input] to [output] in 64 KiB blocks, checking [cancelled] (true, or a throw, stops
     * it) and [checkStorage] before each block; past [limit] bytes it fails (a file body for
     * upload, the Studio's dubbed audio).
     */
    @JvmStatic
    fun copyLimited(input: java.io.InputStream, output: java.io.OutputStream, limit: Long, cancelled: () -> Any?, checkStorage: () -> Any?): Long {
        val buffer = ByteArray(65_536)
        var total = 0L
        while (true) {
            if (cancelled() == true) throw java.util.concurrent.CancellationException("The copy was cancelled.")
            val read = input.read(buffer)
            if (read < 0) return total
            total += read
            if (total > limit) throw IOException("The file is larger than $limit bytes.")
            checkStorage()
            output.write(buffer, 0, read)
        }
    }

    /** Fails when under 64 MiB stay free in [directory] (FileAccessAction's mode 3). */
    @JvmStatic
    fun checkFreeSpace(directory: java.io.File) {
        if (directory.usableSpace < 67_108_864L) throw IOException("There is not enough free storage on this device.")
    }

    /** A file's row of a list (ListItemContent kind 0): its name; a press runs [onClick]. */
    @JvmStatic
    @Composable
    fun FileRow(file: java.io.File, onClick: () -> Unit) = ActionRows.ActionRow(file.name, false, onClick = onClick)

    /**
     * A local file's section (DispatchedAction kind 0 restarts it): while [visible], [title] and
     * [subtitle], the [file]'s name, [description] and the account of [session], and a Close chip
     * that runs [onDismiss]. Drawn with the caller's composer.
     * Reading: written from its restart's values alone; no caller and no body is in any file.
     */
    @JvmStatic
    fun LocalFileSection(
        file: java.io.File, visible: Boolean, title: String, subtitle: String, session: RayActivationSession?, description: String,
        onDismiss: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1_402_866_245)
        ComposerCalls.run(restart) {
            if (visible) {
                androidx.compose.foundation.layout.Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    androidx.compose.material3.Text(title, color = AppColors.textPrimary)
                    androidx.compose.material3.Text(subtitle, color = AppColors.textSecondary)
                    androidx.compose.material3.Text(file.name, color = AppColors.textPrimary, maxLines = 1)
                    androidx.compose.material3.Text(description, color = AppColors.textSecondary)
                    session?.let { androidx.compose.material3.Text(it.emailAddress, color = AppColors.textSecondary, maxLines = 1) }
                    TvChip(onClick = onDismiss, containerColor = AppColors.secondaryButton) {
                        androidx.compose.material3.Text(translate("Close"), color = AppColors.textPrimary)
                    }
                }
            }
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            DispatchedAction(file, visible, title, subtitle, session, description, onDismiss, changed) as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /**
     * An e-mail entry step (AuthFormContent is its restart), drawn with the caller's composer: the
     * field shows [email] and hands each edit to [onValueChange] while [enabled], masked when
     * [isSecure], with [errors]' messages under it and, when [showHint], the address label as its
     * placeholder; the keyboard's Done runs [onSubmit]; Continue (usable while [isEnabled]) runs
     * [onClick], Back [onBack]. Reading: no file holds the body; the values are the first commit's
     * names, and the two labels are the app's own ("Continue", "Back").
     */
    @JvmStatic
    fun PlayStream(
        email: String, modifier: Modifier?, enabled: Boolean, showHint: Boolean, errors: Map<*, *>,
        onValueChange: (String) -> Unit, onSubmit: () -> Unit, onBack: () -> Unit, isSecure: Boolean, isEnabled: Boolean,
        onClick: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int, changedDefault: Int,
    ) {
        val restart = composer.startRestartGroup(1_408_362_521)
        val body: @Composable () -> Unit = {
            val error = errors.values.filterNotNull().joinToString("\n")
            androidx.compose.foundation.layout.Column(modifier ?: Modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                androidx.compose.material3.OutlinedTextField(
                    value = email,
                    onValueChange = onValueChange,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = enabled,
                    singleLine = true,
                    placeholder = if (showHint) ({ androidx.compose.material3.Text(translate("Email address")) }) else null,
                    isError = error.isNotEmpty(),
                    supportingText = if (error.isNotEmpty()) ({ androidx.compose.material3.Text(error) }) else null,
                    visualTransformation = if (isSecure) androidx.compose.ui.text.input.PasswordVisualTransformation()
                    else androidx.compose.ui.text.input.VisualTransformation.None,
                    keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(
                        keyboardType = androidx.compose.ui.text.input.KeyboardType.Email, imeAction = androidx.compose.ui.text.input.ImeAction.Done,
                    ),
                    keyboardActions = androidx.compose.foundation.text.KeyboardActions(onDone = { onSubmit() }),
                )
                androidx.compose.foundation.layout.Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    androidx.compose.material3.TextButton(onClick = onBack) { androidx.compose.material3.Text(translate("Back")) }
                    androidx.compose.material3.Button(onClick = onClick, enabled = isEnabled) { androidx.compose.material3.Text(translate("Continue")) }
                }
            }
        }
        composeRestartable(
            restart, body,
            AuthFormContent(
                email, modifier, enabled, showHint, errors, onValueChange, onSubmit, onBack, isSecure, isEnabled, onClick,
                changed, changedDefault,
            ),
        )
    }

    /**
     * A channel's provider section in its compiled form (ContentLambda4 kind 0 is its restart): the
     * channel's name over its genre and country, a tap on that header giving the channel to
     * [onItemClick], the [content] slot under it, and a "More" button that runs [onAction].
     */
    // Reading: the Function2 read as the section's composable slot (a @Composable () -> Unit compiles to Function2, as in StreamUrlField), the Function1 as the tap on the channel, the action as the section's one button.
    @JvmStatic
    fun ProviderSection(
        channel: RayChannel, content: @Composable () -> Unit, onAction: () -> Unit, onItemClick: (RayChannel) -> Unit,
        composer: androidx.compose.runtime.Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(1_417_094_860)
        val body: @Composable () -> Unit = {
            androidx.compose.foundation.layout.Column(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                androidx.compose.foundation.layout.Row(
                    Modifier.fillMaxWidth().clickable { onItemClick(channel) }.padding(vertical = 4.dp),
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                ) {
                    androidx.compose.foundation.layout.Column(Modifier.weight(1f)) {
                        androidx.compose.material3.Text(channel.name, fontSize = 16.sp, fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold)
                        val details = listOf(channel.genre, channel.country).filter { it.isNotBlank() }
                        if (details.isNotEmpty()) androidx.compose.material3.Text(details.joinToString(" · "), fontSize = 13.sp)
                    }
                    androidx.compose.material3.TextButton(onClick = onAction) { androidx.compose.material3.Text(StringResources.translate("More")) }
                }
                content()
            }
        }
        composeRestartable(restart, body, ContentLambda4(channel, callbackAs(content), onAction, onItemClick, changed, 0))
    }
}

/** The guide header's Sources panel as GuideHeaderItem calls it: MediaUtils.SourcesSection with this composer. */
@androidx.compose.runtime.Composable
fun SourcesSection(onRetry: () -> Unit) = MediaUtils.SourcesSection(onRetry, androidx.compose.runtime.currentComposer, 0)

/** A flag the caller keeps, as the header's MutableState: read from [flag], written through [onChange]. */
@Composable
private fun flagState(flag: Boolean, onChange: (Any) -> Unit): MutableState<Boolean> {
    val now = rememberUpdatedState(flag)
    val set = rememberUpdatedState(onChange)
    return remember {
        object : MutableState<Boolean> {
            override var value: Boolean
                get() = now.value
                set(flag) { set.value(flag) }
            override fun component1() = value
            override fun component2(): (Boolean) -> Unit = { value = it }
        }
    }
}
