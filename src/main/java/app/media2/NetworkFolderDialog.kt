package app.media2

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The network folder dialog of the My Media tab, as [NetworkFolderScreen] draws it: the saved
 * folders (browse one and open a file, refresh them, remove one) and the form that adds a WebDAV or
 * SMB folder. This host lists the open folder page by page as the list reaches its end.
 * [onAdded] gets a newly added folder, [onChanged] is told after a refresh or removal, [onOpen]
 * gets the file picked in a saved folder.
 */
@Composable
fun BrandColors.addNetworkFolderDialog(
    repository: NetworkSourceRepository,
    isTv: Boolean,
    onAdded: (NetworkFolderReference) -> Unit,
    onChanged: () -> Unit,
    onOpen: (MediaItem) -> Unit,
    onDismiss: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val focusRequester = remember { FocusRequester() }
    val listState = rememberLazyListState()
    val folders = remember { mutableStateOf<List<NetworkFolderEntry>>(repository.loadSources().toList()) }
    fun <T> state(value: T): MutableState<T> = mutableStateOf(value)
    val isLoading = remember { state(folders.value.isNotEmpty()) }
    val serverSettings = remember { state<NetworkConnectionSettings?>(null) }
    val selectedFolder = remember { state<AlbumSummary?>(null) }
    // The running browse of a saved folder, cancelled as the dialog closes.
    val isAdding = remember { state<Job?>(null) }
    val pendingFolder = remember { state<String?>(null) }
    val isProcessing = remember { state(false) }
    val errorMessage = remember { state<String?>(null) }
    val statusMessage = remember { state<String?>(null) }
    val folderPath = remember { state("") }
    val folderName = remember { state("") }
    val folderDraft = remember { state("") }
    val isWebDav = remember { state(false) }
    val serverAddress = remember { state("") }
    val allowHttp = remember { state(false) }
    val username = remember { state("") }
    val password = remember { state("") }
    val domain = remember { state("") }
    val warningMessage = remember { state<String?>(null) }
    val isSaveRunning = remember { state(false) }
    var entries by remember { mutableStateOf(emptyList<RayNetworkEntry>()) }
    var more by remember { mutableStateOf(false) }

    // The open folder, page by page; a failure names the folder as the target of Try again, and
    // nothing is listed until that clears it.
    val settings = serverSettings.value
    val path = folderPath.value
    val failed = warningMessage.value
    LaunchedEffect(settings, path, failed) {
        entries = emptyList()
        more = false
        if (settings == null || failed != null) return@LaunchedEffect
        // The first page is SuspendTask2 kind 6 (the folder's page after none listed, joined by
        // path); its failure leaves the listing as it was.
        val offset = mutableStateOf(0)
        val listing = mutableStateOf(RayNetworkListing(emptyList(), false))
        isProcessing.value = true
        val listed = listing.value
        SuspendTask2(repository, settings, path, listed, offset, listing, errorMessage, isProcessing).invoke(this)
        if (listing.value === listed) {
            warningMessage.value = path
            return@LaunchedEffect
        }
        entries = listing.value.entries
        more = listing.value.truncated
        launch { snapshotFlow { listing.value }.collect { entries = it.entries; more = it.truncated } }
        // The next pages, as the list reaches its end, are the first commit's RayFolderBrowseAction
        // mode 1: the folder, its listing, the busy flag, the error, the path, the running page's
        // job, the client and the offset; it asks for one page at a time while more can come.
        @Suppress("UNCHECKED_CAST")
        val nextPage = RayFolderBrowseAction(
            this, mutableStateOf<Any?>(settings), listing as MutableState<Any?>, isProcessing as MutableState<Any?>,
            errorMessage as MutableState<Any?>, mutableStateOf<Any?>(path), mutableStateOf<Any?>(null), repository,
            offset as MutableState<Any?>,
        )
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1 }.collect { last ->
            if (more && last >= entries.size - 1) nextPage()
        }
    }

    // The dialog's window holds the first commit's body (ComposeScreen): Back steps back through
    // the dialog, and the screen's height bounds the lists, which scroll.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        ComposeScreen(
            repository, scope, focusRequester, entries, listState, isLoading, isProcessing, pendingFolder,
            errorMessage, statusMessage, serverSettings, folderPath, warningMessage, isAdding, folderName, folderDraft,
            selectedFolder, folders, isWebDav, serverAddress, allowHttp, username, password, domain, isSaveRunning,
            onDismiss, onChanged, onOpen, onAdded, isTv,
        ).invoke(currentComposer, 0)
    }
}
