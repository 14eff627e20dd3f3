/*
 * Lays out the phone Studio screen: a lazy list of the account's queue jobs, then a selection
 * header and one row per local video. A language picker replaces the list while it is open. Video
 * rows come from a single query on Dispatchers.IO. Selection, message, target language and the
 * busy and picking flags live in remembered Compose state, and the queue's uiState flow drives the
 * job rows.
 */
package app.media2

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private fun LazyListScope.ProviderListContent(
    items: List<MediaItem>,
    selectable: Boolean,
    selectedIds: Set<String>,
    loading: Boolean,
    showEmpty: Boolean,
    onRefresh: () -> Unit,
    compact: Boolean,
    query: String?,
    sort: SubtitleTarget?,
    onItemClick: () -> Unit,
    onLongClick: () -> Unit,
    posters: LanguageEntry,
    onSelectAll: () -> Unit,
    onDismiss: () -> Unit,
    onToggle: (MediaItem) -> Unit
) {
    // The header is called by hand with the current composer inside one item, so it takes a single
    // list slot ahead of the rows.
    item {
        MediaSelectionItem(
            selectable,
            selectedIds,
            items,
            loading,
            showEmpty,
            onRefresh,
            compact,
            query,
            sort,
            onItemClick,
            onLongClick,
            posters,
            onSelectAll,
            onDismiss
        ).invoke(this, currentComposer, 0)
    }
    // Rows are keyed by id and show as checked when their id is in selectedIds. A click passes the
    // item to onToggle and does not change the selection here.
    items(items, key = { it.id }) { item ->
        MediaItemRow(item, item.id in selectedIds) { onToggle(item) }
    }
}

/**
 * The signed-in phone Studio, written from its parts' calls: the account's phone queue
 * (StudioSessionCache) with its rows' state, then this device's videos in the Select media list,
 * whose Continue is SelectMediaAction (the picked videos join the queue, which runs them, for the
 * subtitle language chosen), whose Change language lists the app's [languages] and whose Start is
 * LaunchPlaybackAction's run of the ready rows.
 */
@Composable
internal fun PhoneStudioContent(account: RayActivationSession, languages: List<RayLanguage>) {
    val context = LocalContext.current
    // Nothing is drawn while rememberStudioPanel gives null, and the queue is fetched again only
    // when the identity changes.
    val identity = rememberStudioPanel(account) ?: return
    val scope = rememberCoroutineScope()
    val queue = remember(identity) { StudioSessionCache.obtainSession(context, SyncUtils.guestKey(account), identity) }
    val batch = queue.uiState.collectAsState().value
    val videos = remember { mutableStateOf(emptyList<MediaItem>()) }
    LaunchedEffect(Unit) {
        // Runs once when the screen enters composition. Without media access the list stays empty
        // and no query is made.
        videos.value = withContext(Dispatchers.IO) { if (readMediaAccess(context) != MediaAccess.None) queryVideos(context) else emptyList() }
    }
    val selected = remember { mutableStateOf(emptySet<String>()) }
    val message = remember { mutableStateOf<String?>(null) }
    val target = remember { mutableStateOf<SubtitleTarget?>(null) }
    val busy = remember { mutableStateOf(false) }
    val picking = remember { mutableStateOf(false) }
    val onContinue = SelectMediaAction(
        account, null, "", SyncUtils.guestKey(account), scope, videos, selected, message, mutableStateOf(null), target, busy,
        mutableStateOf(false), context, mutableStateOf(emptyList<MediaItem>()), mutableStateOf(0), identity, queue, mutableStateOf(null),
    )
    // A picked language is the target (ScreenStateUpdater kind 18), and the list closes.
    if (picking.value) {
        val pick = ScreenStateUpdater(18, target as MutableState<Any?>, picking as MutableState<Any?>)
        // While picking, back closes the list instead of leaving the screen, and the early return
        // keeps the main list from composing.
        BackHandler { picking.value = false }
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp)) {
            items(languages) { language -> TextButton({ pick(language) }) { Text(language.displayName) } }
        }
        return
    }
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The "job:" prefix keeps job keys apart from the video row keys in the same LazyColumn,
        // so media id v1 gives the keys job:v1 and v1 and both rows can show.
        items(batch.jobs, key = { "job:" + it.media.id }) { job ->
            Text("${job.media.title} \u00b7 ${AppStrings.statusLabel(job.status)}")
            job.lastError?.let { Text(it) }
        }
        ProviderListContent(
            videos.value, false, selected.value, busy.value, false, { onContinue.invoke() }, false, message.value, target.value, { picking.value = true },
            { LaunchPlaybackAction(queue, scope, busy, 0).invoke() }, RayLanguage("", "", "", "", null), {}, {},
        ) { item -> selected.value = if (item.id in selected.value) selected.value - item.id else selected.value + item.id }
    }
}
