package app.media2

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.drop
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.DateFormat
import java.util.Date

/**
 * The television's home (the landing): with videos, the first commit's screen body ScreenContent4
 * over the home's states, whose MediaLibraryScreen draws HomeScreenContent (LibraryHome): the featured backdrop, the header ("Ray", Modes opens the menu of experiences, Recent
 * sessions shows the recently played videos), the experiences' tabs, the featured video (the one
 * left part-way most recently, captioned CONTINUE WATCHING with Resume, else the newest, captioned
 * Your videos with Watch) with Details, and the first four of Your videos (or of the recent
 * sessions), each opening its details (MediaDetails). See all opens the whole library
 * (networkFolderScreen). A video plays in the television player; when it closes, its position is
 * kept in ResumeStore by the player's release (PlayerReleaseEffect) and the video is in the
 * watch history from its start.
 */
@Composable
fun TvCinemaHome(client: RayApiClient, onTab: (ExperienceType) -> Unit, onMenu: () -> Unit) {
    val context = LocalContext.current
    val accessState = remember { mutableStateOf(MediaPermissions.currentAccess(context)) }
    var access by accessState
    val askAccess = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        access = MediaPermissions.currentAccess(context)
    }
    // The library screen's own ask (PickMediaAction kind 2: the media permissions of this SDK level).
    val pickAccess = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        access = MediaPermissions.currentAccess(context)
    }
    val videosState = remember { mutableStateOf<List<MediaItem>>(emptyList()) }
    var videos by videosState
    // The device's newest videos (with access), then the saved network folders' videos, as My Media lists them.
    LaunchedEffect(access) {
        val folders = BrowseRepository(context).savedFolders()
        videos = (if (access != MediaAccess.None) MediaLibrary.loadPage(context, 0) else emptyList()) + folders
    }
    // Bumped after each change to the stores, so the home and the details read them again.
    val versionState = remember { mutableIntStateOf(0) }
    var version by versionState
    val resume = remember(version) { ResumeStore(context).loadAll() }
    val history = remember(version) { WatchHistoryStore(context).getWatchTimes() }
    val favorites = remember(version) { FavoritesStore(context).getFavoriteIds() }
    val collections = remember(version) { CollectionStore(context).loadCollections() }
    // The screen's menu flag (ToggleAction kind 16): the recent sessions shown.
    val recentState = remember { mutableStateOf(false) }
    var showRecent by recentState
    var showAll by remember { mutableStateOf(false) }
    val detailsState = remember { mutableStateOf<MediaItem?>(null) }
    var details by detailsState
    // The first commit's CinemaTvScreen states: the videos watched from here, the opened ids, the
    // selected id, the watch times and the video watched. A video is watched through its
    // WatchItemCallback (watchItem) and its player closed through its CloseTabLambda (removeItem).
    val sessions = remember { mutableStateListOf<MediaItem>() }
    val openedIds = remember { mutableStateOf<Any?>(emptySet<String>()) }
    val selectedId = remember { mutableStateOf<Any?>(null) }
    val watchTimes = remember { mutableStateOf<Any?>(emptyMap<String, Long>()) }
    val watching = remember { mutableStateOf<Any?>(null) }
    // Where the details' Play or Resume starts; a video watched from the home starts where it was left.
    var startMs by remember { mutableStateOf<Long?>(null) }
    // A video's details open through the first commit's openItem (RayFunctionAdapter kind 0).
    val openItem = remember { RayFunctionAdapter(openedIds, selectedId, detailsState) }
    val watch = remember { WatchItemCallback(sessions, WatchHistoryStore(context), openedIds, selectedId, watchTimes, watching, 0) }
    // The screen's history and tab states, which removeItem is handed and leaves as they are.
    @Suppress("UNCHECKED_CAST")
    val close = remember {
        CloseTabLambda(sessions, openedIds, watching, detailsState as MutableState<Any?>, mutableStateOf(null), mutableStateOf(null), 0)
    }
    // A video's Remove from history (kind 0) and Clear progress (kind 1) run through the first
    // commit's ItemActionHandler: with no video access given they ask for it instead.
    val scope = rememberCoroutineScope()
    val controller = remember { LibraryController(context) }
    val askForAccess = { askAccess.launch(mediaPermissions().first()) }
    val removeFromHistory = ItemActionHandler(controller, access, askForAccess, scope, versionState, 0)
    val clearProgress = ItemActionHandler(controller, access, askForAccess, scope, versionState, 1)
    val play = { item: MediaItem, fromMs: Long ->
        startMs = fromMs
        watch(item)
        version++
    }

    val recent = videos.filter { it.id in history }.sortedByDescending { history[it.id] }

    val focus = remember { FocusRequester() }
    // A tab's segment opens its experience; the whole library's (See all) opens the library.
    val openSegment = { segment: Any? -> (segment as LibrarySegment).experience?.let(onTab) ?: run { showAll = true } }
    // The segment the screen saves (TvScreenCallback kind 1), each choice opened as it comes.
    val segmentState = remember { mutableStateOf<Any?>(LibrarySegment(null)) }
    LaunchedEffect(onTab) { snapshotFlow { segmentState.value }.drop(1).collect { openSegment(it) } }
    // The rest of the screen's states, as ScreenContent4 reads them: its flags (loading, loading
    // more, end reached, search shown, filter and sort dialogs, prompt), texts (query, section,
    // sub-section, stream address) and the page, display, filters, onboarding, history and tab.
    val flags = remember { List(7) { mutableStateOf<Any?>(false) } }
    val texts = remember { List(4) { mutableStateOf<Any?>("") } }
    val others = remember {
        listOf(0, LibraryDisplayState(), CinemaTvFilters(), false, null, null).map { mutableStateOf(it) }
    }
    val handles = remember { List(3) { FocusRequester() } }
    val keyboard = LocalSoftwareKeyboardController.current
    val progressState = remember(resume) { mutableStateOf<Any?>(resume) }
    val favoritesState = remember(favorites) { mutableStateOf<Any?>(favorites) }
    val historyStore = remember { WatchHistoryStore(context) }
    Box(Modifier.fillMaxSize().background(Color(0xFF050505))) {
        if (videos.isNotEmpty()) {
            // The first commit's body of this screen (ScreenContent4), over the home's states; its
            // MediaLibraryScreen draws the home (LibraryHome).
            ScreenContent4(
                emptyList<Any>(), pickAccess, scope, context, true, segmentState, keyboard, emptyMap<Any, Any>(), emptyMap<Any, Any>(),
                emptyList<Any>(), focus, handles[0], handles[1], handles[2], historyStore, onMenu, 0, videosState,
                flags[0], flags[1], flags[2], accessState, others[0], texts[0], flags[3], others[1],
                recentState, texts[1], texts[2], others[2], flags[4], flags[5], openedIds, progressState,
                favoritesState, watchTimes, selectedId, detailsState, sessions, watching, others[4], others[5], flags[6],
                texts[3], others[3],
            ).invoke(currentComposer, 0)
        } else {
            // Nothing to feature yet: the experiences' tabs, and the whole library (where video
            // access is asked for).
            Column(Modifier.fillMaxSize().padding(horizontal = 48.dp, vertical = 24.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text("Ray", color = Color.White, fontSize = 25.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.weight(1f))
                    HomeButtons.IconChip(Icons.Filled.Menu, "Modes", null, null, onMenu)
                }
                HomeSections.SessionBar(LibrarySegment(null), openSegment, focus, onMenu, Modifier)
                Text(translate("Your videos"), color = Color.White, fontSize = 19.sp, fontWeight = FontWeight.Bold)
                Text(translate("No videos yet"), color = Color.White.copy(alpha = 0.68f), fontSize = 14.sp)
                if (access == MediaAccess.None) {
                    RootButton("Allow Video Access", true, askForAccess, primary = false)
                }
            }
        }
        if (showRecent) {
            // Recent sessions: the recently played videos, each opened or taken out of the history.
            BackHandler { showRecent = false }
            val recentFocus = remember { FocusRequester() }
            val when_ = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
            MediaLibraryKt.SegmentContent(
                recent, true, recent.associate { it.id to translate("Last watched") + " " + when_.format(Date(history.getValue(it.id))) }, favorites,
                LibrarySegment(null), {}, recentFocus, { showRecent = false; showAll = true }, { showRecent = false },
                openItem,
                removeFromHistory,
                currentComposer, 0,
            )
        }
        if (showAll) {
            BackHandler { showAll = false; access = MediaPermissions.currentAccess(context) }
            Box(Modifier.fillMaxSize().background(Color(0xFF111111))) {
                key(access) { networkFolderScreen(true) { details = it } }
            }
        }
        details?.let { item ->
            BackHandler { details = null }
            val progress = resume[item.id]?.let { PlaybackProgress(it.positionMs, it.durationMs, it.updatedAt) }
            val editCollection = { name: String, add: Boolean ->
                val store = CollectionStore(context)
                val all = store.loadCollections().toMutableMap()
                val ids = all[name].orEmpty()
                all[name] = if (add) ids + item.id else ids - item.id
                store.saveCollections(all)
                version++
            }
            MediaDetails(
                item, item.id in favorites, progress, collections.filterValues { item.id in it }.keys.toList(),
                { details = null },
                { FavoritesStore(context).toggleFavorite(item.id); version++ },
                { WatchHistoryStore(context).markWatched(item.id); version++ },
                { editCollection(it, true) },
                { editCollection(it, false) },
                { play(item, 0L) },
                { play(item, progress?.positionMs ?: 0L) },
                { removeFromHistory(item) },
                { clearProgress(item) },
            )
        }
        (watching.value as MediaItem?)?.let { item ->
            val tracker = remember(item) { PlaybackPositionTracker() }
            // The player's release (PlayerReleaseEffect) keeps the position in ResumeStore; the
            // home reads it again once the player has gone.
            DisposableEffect(item) { onDispose { version++; startMs = null } }
            CompositionLocalProvider(PlaybackEnvironmentLocal.local provides tracker) {
                PlayerScreens.PlayerScreen(item, listOf(item), client, {}, { close(item) }, startPositionMs = startMs ?: resume[item.id]?.positionMs ?: 0L)
            }
        }
    }
}
