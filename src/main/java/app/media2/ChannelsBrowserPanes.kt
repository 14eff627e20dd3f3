package app.media2

import android.content.res.Configuration
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The browser's Add Channels sheet: the add-source form (PortalSourceScreen) with its own checks
 * and save (SourceFormValidator, saveSource). The field of the chosen kind is the address the
 * validator checks; a playlist given as a file or pasted text (no playlist URL) is imported as
 * that content. [onAdded] hears a saved source's import result, [onDismiss] closes the sheet.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun AddChannelsDialog(client: RayApiClient, onDismiss: () -> Unit, onAdded: (Any?) -> Unit, editing: ChannelSource? = null) {
    val context = LocalContext.current
    val isTv = context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK == Configuration.UI_MODE_TYPE_TELEVISION
    // Each kind's import (the first commit's PageLoadLambda) with the session signed in, if any.
    val session = remember { mutableStateOf(client.store.currentAccount()) }
    val addStream: suspend (CustomStreamRequest) -> Any? = { loadCustomStream(it, client, session) }
    val addPlaylist: suspend (RayPlaylistUploadRequest) -> Any? = { loadPlaylist(it, client, session) }
    val addXtream: suspend (XtreamRequest) -> Any? = { loadXtream(it, client, session) }
    val addStalker: suspend (StalkerRequest) -> Any? = { loadStalker(it, client, session) }
    val onResult: (Any?, Any?) -> Any? = { result, _ ->
        if ((result as? ImportResult)?.success == true) {
            onAdded(result)
            onDismiss()
        }
    }
    val imports = listOf(addStream, addPlaylist, addXtream, addStalker).map { it as (Any?, Any?) -> Any? }
    if (editing != null) return AddSourceForm(client, onDismiss, onResult, imports[0], imports[1], imports[2], imports[3], editing)
    // The first commit's two add-source dialogs (ComposableSlotAction restarts both): on a TV its
    // card, with Add with phone; else the form.
    if (isTv) {
        MediaUtils.AddSourceDialog(client, onDismiss, onResult, imports[0], imports[1], imports[2], imports[3], currentComposer, 0)
    } else {
        BrowseScreen.AddSourceDialog(client, onDismiss, onResult, imports[0], imports[1], imports[2], imports[3], currentComposer, 0)
    }
}

/** The add-source form, of a new source or of the saved one [editing]; a saved source goes to [onResult]. */
@Composable
internal fun AddSourceForm(
    client: RayApiClient, onDismiss: () -> Unit, onResult: (Any?, Any?) -> Any?, addStream: (Any?, Any?) -> Any?,
    addPlaylist: (Any?, Any?) -> Any?, addXtream: (Any?, Any?) -> Any?, addStalker: (Any?, Any?) -> Any?, editing: ChannelSource? = null,
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Edit Source ([editing]): the form opens with the saved source's kind, name, address and sign-in.
    val saved = remember { editing?.let { client.store.toHandoff(it) } }
    val kind = remember {
        mutableStateOf(when (saved?.type) { null, "m3u_url" -> SourceType.Playlist; "stream" -> SourceType.Stream; "xtream" -> SourceType.Xtream; else -> SourceType.Stalker })
    }
    val name = remember { mutableStateOf(editing?.name ?: "") }
    val streamUrl = remember { mutableStateOf(saved?.streamUrl ?: "") }
    val playlistUrl = remember { mutableStateOf(saved?.sourceUrl ?: "") }
    val epgUrl = remember { mutableStateOf(saved?.guideUrl ?: "") }
    val playlistText = remember { mutableStateOf("") }
    val fileContent = remember { mutableStateOf<String?>(null) }
    val fileName = remember { mutableStateOf<String?>(null) }
    val server = remember { mutableStateOf(saved?.serverUrl ?: "") }
    val username = remember { mutableStateOf(saved?.username ?: "") }
    val password = remember { mutableStateOf(saved?.password ?: "") }
    val portal = remember { mutableStateOf(saved?.portalUrl ?: "") }
    val mac = remember { mutableStateOf(saved?.macAddress ?: "") }
    val passwordVisible = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    val importing = importProgress(client, remember { client.store.currentAccount() })
    val progress = remember { mutableStateOf<String?>(null) }
    val error = remember { mutableStateOf("") }
    // A message belongs to the kind's form it was given for: another kind picked, it goes (as on the TV's card).
    LaunchedEffect(kind.value) { error.value = "" }
    val fileUri = remember { mutableStateOf<Any?>(null) }
    // The first commit's file pick (PlaylistLoadCallback mode 0): the file's name and address, the
    // pasted text and the message cleared; then its content is read for the import.
    @Suppress("UNCHECKED_CAST")
    val pick = remember {
        PlaylistLoadCallback(
            fileName as MutableState<Any?>, fileUri, playlistText as MutableState<Any?>, error as MutableState<Any?>,
            fileContent as MutableState<Any?>, 0,
        )
    }
    val unreadable = translate("Could not read the file")
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        pick(uri)
        if (uri != null) {
            scope.launch {
                val content = withContext(Dispatchers.IO) {
                    runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes().decodeToString() } }.getOrNull()
                }
                fileContent.value = content
                if (content == null) {
                    fileName.value = null
                    error.value = unreadable
                }
            }
        }
    }
    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current!!
    val confirmed = remember { mutableStateOf(false) }
    val importJob = remember { mutableStateOf<Job?>(null) }
    // The first commit's Add source (ComposeStateAction kind 1: MediaUtils.submitSource, validated).
    val submit = remember {
        ComposeStateAction(
            focusManager, keyboard, scope, busy, error, progress, kind, name, onResult, streamUrl, playlistUrl, epgUrl, playlistText,
            fileContent, addStream, fileName, server, username, password, addPlaylist, portal, mac, addXtream, addStalker,
            confirmed, importJob,
        )
    }
    // A new source's buttons: the first commit's row (ChannelsContent), Preview (LaunchActionLambda,
    // the form's values as the request into [preview]) and Add source (the same ComposeStateAction).
    val preview = remember { mutableStateOf<Any?>(null) }
    val previewShown = remember { mutableStateOf<Any?>(false) }
    val buttons = remember {
        fun <T> any(state: MutableState<T>) = state as MutableState<Any?>
        ChannelsContent(
            scope, any(error), context, any(progress), onResult, addStream, addPlaylist, addXtream, focusManager, keyboard, addStalker,
            any(streamUrl), any(kind), any(name), any(fileContent), any(playlistUrl), any(epgUrl), any(playlistText), any(server),
            any(username), any(password), any(portal), any(mac), preview, previewShown, any(busy), any(fileName), any(confirmed),
            any(importJob),
        )
    }
    // A new source's header: the first commit's (ComposableContentLambda kind 2: "Add Channels", its
    // line, and the form's message, none while [error] is empty).
    val header = remember(error.value) { ComposableContentLambda(mutableStateOf(error.value.takeIf { it.isNotEmpty() }), 2) }
    Dialog(onDismissRequest = { if (!busy.value) onDismiss() }) {
        Column(
            Modifier.widthIn(max = 520.dp).background(AppColors.background, RoundedCornerShape(16.dp)).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            if (editing == null) (header as @Composable () -> Unit)()
            else Text(translate("Edit Source"), color = AppColors.textPrimary, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
            Column(Modifier.weight(1f, fill = false)) {
                PortalSourceScreen(
                    busy.value, 0L, importing.value, error.value.takeIf { it.isNotEmpty() && editing != null }?.let { ImportResult(false, it, emptyList()) }, kind,
                    name, streamUrl, playlistUrl, epgUrl, playlistText, fileContent, fileName, picker,
                    server, username, password, portal, mac, passwordVisible,
                )
            }
            if (editing == null) {
                (preview.value as? SourceRequest)?.takeIf { previewShown.value == true }?.let { request ->
                    val address = request.streamUrl ?: request.playlistUrl ?: request.serverUrl ?: request.portalUrl ?: translate("Playlist content")
                    Text("${request.type} \u00b7 ${request.name} \u00b7 $address", color = AppColors.textSecondary, fontSize = 13.sp)
                }
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) { (buttons as @Composable () -> Unit)() }
            } else if (!busy.value) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.End)) {
                    TvChip(onClick = onDismiss) { Text(translate("Cancel")) }
                    TvChip(onClick = { submit.invoke() }, containerColor = AppColors.accent) { Text(translate("Save source")) }
                }
            }
        }
    }
}

/**
 * The TV's Add Channels: the first commit's card ([AddChannelsContent]) over its states. Its Add
 * imports the source of the chosen type through that type's import; [onResult] hears the result.
 * Add with phone shows the TV's handoff offer (LaunchAction kind 2), Cancel (and the remote's Back)
 * cancels an open offer or closes the card (ValueLaunchAction kind 1).
 */
@Suppress("UNCHECKED_CAST")
@Composable
internal fun TvAddChannels(
    client: RayApiClient, onDismiss: () -> Unit, onResult: (Any?, Any?) -> Any?, addStream: (Any?, Any?) -> Any?,
    addPlaylist: (Any?, Any?) -> Any?, addXtream: (Any?, Any?) -> Any?, addStalker: (Any?, Any?) -> Any?,
) {
    val keyboard = LocalSoftwareKeyboardController.current ?: return
    val focusManager = LocalFocusManager.current
    val scope = rememberCoroutineScope()
    val handoff = remember { mutableStateOf<Any?>(null) }
    val addingFromPhone = remember { mutableStateOf<Any?>(false) }
    val loading = remember { mutableStateOf<Any?>(false) }
    val startedAt = remember { mutableStateOf<Any?>(0L) }
    val progress = importProgress(client, remember { client.store.currentAccount() })
    val card = remember {
        AddChannelsContent(
            keyboard, handoff, addingFromPhone, loading, progress, scope, client, onResult, startedAt,
            mutableStateOf(SourceType.Playlist), mutableStateOf(null), mutableStateOf(null),
            FocusRequester(), FocusRequester(), FocusRequester(), FocusRequester(), FocusRequester(), FocusRequester(), FocusRequester(), FocusRequester(),
            mutableStateOf(false), mutableStateOf(null), mutableStateOf(null), mutableStateOf(""), mutableStateOf(""), mutableStateOf(""),
            mutableStateOf(""), mutableStateOf(""), FocusRequester(), mutableStateOf(""), onDismiss, focusManager,
            addStream, addPlaylist, addXtream, addStalker,
            mutableStateOf(false),
        )
    }
    LaunchedEffect(loading.value) { if (loading.value == true) startedAt.value = System.currentTimeMillis() }
    val back = remember { ValueLaunchAction(scope, onDismiss, handoff, client, loading, 1) }
    Dialog(onDismissRequest = { back.invoke() }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        (card as @Composable () -> Unit)()
    }
}

/** The running import's progress that the client publishes for [account] (its active import state). */
@Composable
private fun importProgress(client: RayApiClient, account: RayAccount?): androidx.compose.runtime.State<ImportStatus?> {
    val imports = client.activeImportState.collectAsState()
    return remember(account) {
        derivedStateOf { imports.value?.takeIf { it.first == RayStore.accountKey(account) }?.second as? ImportStatus }
    }
}

/**
 * The browser's Sources section, the first commit's SourcesScreenContent: the sources imported on
 * this device (and the account's, signed in) with their channel counts and state; a chosen one
 * opens its card (SavedSourceCard). Refresh imports a source again (Retry after a failed one), Edit opens the add-source
 * form on it and imports what it saves, Remove deletes it with its channels; Browse hands it to
 * [onBrowse], which lists its channels; Close calls [onClose]. [onChanged]
 * hears a change so the channel lists load again.
 */
@Composable
fun SourcesPane(client: RayApiClient, reloads: Int, onChanged: () -> Unit, modifier: Modifier = Modifier, onClose: () -> Unit = {}, onBrowse: (ChannelSource) -> Unit = {}) {
    val scope = rememberCoroutineScope()
    var working by remember { mutableStateOf<String?>(null) }
    var editing by remember { mutableStateOf<ChannelSource?>(null) }
    // The last account source sync's message, by source id.
    var synced by remember { mutableStateOf<Pair<String, String>?>(null) }
    val loading = remember { mutableStateOf(false) }
    val statusMessage = remember { mutableStateOf<String?>(null) }
    val importStatus = remember { mutableStateOf<ImportStatus?>(null) }
    val importJob = remember { mutableStateOf<Job?>(null) }
    val sourcesLoading = remember { mutableStateOf(true) }
    val records = remember { mutableStateOf<List<RayChannelSource>>(emptyList()) }
    val selectedSourceId = remember { mutableStateOf<String?>(null) }
    val pendingSource = remember { mutableStateOf<RayChannelSource?>(null) }
    val editingSource = remember { mutableStateOf<RayChannelSource?>(null) }
    val deletingSource = remember { mutableStateOf<RayChannelSource?>(null) }
    val accountId = client.store.currentAccount()?.email.orEmpty()
    val paneFocus = remember { FocusRequester() }
    LaunchedEffect(reloads) {
        openSourcesDialog(
            client, null, scope, accountId, loading, statusMessage, importJob, sourcesLoading, records, selectedSourceId,
            pendingSource, editingSource, deletingSource, importStatus, {}, { _, _, _ -> },
        )
    }
    // The first commit's Sources screen: the list, its status line and the running import's progress.
    Box(modifier.focusRequester(paneFocus)) {
        SourcesScreenContent(
            onClose, loading, statusMessage, importStatus, importJob, client, sourcesLoading, records, selectedSourceId, scope,
            { _, _, _ -> }, accountId, pendingSource, {}, editingSource, deletingSource,
        )
    }
    // The saved source as the store keeps it (its guide address and channels with it).
    fun saved(record: RayChannelSource): ChannelSource = client.store.deviceSources().firstOrNull { it.id == record.id } ?: record.toChannelSource()
    fun remove(record: RayChannelSource) {
        working = record.id
        // The focus goes to the pane's first button (Close) before the source's row goes, so it stays in Channels.
        paneFocus.requestFocus()
        scope.launch {
            client.deleteSource(record.id, client.store.currentAccount())
            working = null
            pendingSource.value = null
            onChanged()
        }
    }
    // The list's Edit and Delete hand their source over here.
    LaunchedEffect(editingSource.value) { editingSource.value?.let { editingSource.value = null; editing = saved(it) } }
    LaunchedEffect(deletingSource.value) { deletingSource.value?.let { deletingSource.value = null; remove(it) } }
    val opened = pendingSource.value?.id
    // A source's card (the first commit's SavedSourceCard): Browse, Refresh or Retry, Edit, Remove, Done.
    records.value.firstOrNull { it.id == opened }?.let { record ->
        val source = saved(record)
        Dialog(onDismissRequest = { pendingSource.value = null }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            // The card through the first commit's BrowseScreen.ChannelActionSheet (its first button focused).
            BrowseScreen.ChannelActionSheet(
                record, false, if (working == source.id) "Updating\u2026" else synced?.takeIf { it.first == source.id }?.second, null, working == source.id,
                { pendingSource.value = null; onBrowse(source) },
                { stopSourceImport(client, importJob, statusMessage) },
                {
                    working = source.id
                    scope.launch {
                        val account = client.store.currentAccount()
                        if (account != null && client.store.deviceSources().none { it.id == record.id }) {
                            // An account's source (none on this device) syncs through the first commit's source sync
                            // (StateUpdateCoroutine kind 0, runSourceSync); its message is the card's status (the list's
                            // status line is the reload's).
                            try {
                                val result = StateUpdateCoroutine(client, mutableStateOf<Any?>(account), 0).invoke(record, false) as ActionResult
                                synced = record.id to result.message
                            } finally {
                                working = null
                            }
                        } else {
                            client.refreshSourceInBackground(source.id).join()
                        }
                        working = null
                        onChanged()
                    }
                },
                { pendingSource.value = null; editing = source },
                { remove(record) },
                { pendingSource.value = null },
                currentComposer, 0,
            )
        }
    }
    // Edit: the form of the saved source; what it saves replaces the source edited.
    editing?.let { edited ->
        val before = remember(edited) { records.value.map { it.id }.toSet() }
        AddChannelsDialog(client, { editing = null }, { _ ->
            scope.launch {
                client.replaceEditedSource(edited, before)
                onChanged()
            }
        }, edited)
    }
}
