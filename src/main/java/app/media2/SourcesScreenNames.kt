package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// The names the Sources screen (SourcesScreenContent) calls, written from its calls.

/** The screen's client: it loads, imports and stops the sources' imports. */
typealias SyncController = RayApiClient

fun textPrimary(): Color = SyncUtils.textColor()

fun textSecondary(): Color = SyncUtils.secondaryTextColor()

/** The status line as shown: its text as the import or sync gave it. */
fun displayMessage(message: String): String = message

/** The running import's progress. */
@Composable
fun ImportStatusCard(status: ImportStatus) = ProgressContent(status, 0L)

/** Cancel: the import's job and its provider request stop, and the import is paused (ImportPauseAction kind 0). */
@Suppress("UNCHECKED_CAST")
fun stopSourceImport(controller: SyncController, importJob: MutableState<Job?>, statusMessage: MutableState<String?>) {
    ImportPauseAction(0, controller, importJob as MutableState<Any?>, statusMessage as MutableState<Any?>).invoke()
}

/** A row of the list: the source's name, kind, channel count and status; Edit and Delete. */
@Composable
fun SourceItem(source: RayChannelSource, enabled: Boolean, onSelect: () -> Unit, onEdit: () -> Unit, onDelete: () -> Unit) {
    Column(
        Modifier.fillMaxWidth().background(AppColors.secondaryButton, RoundedCornerShape(12.dp)).clickable(enabled) { onSelect() }.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(source.name ?: source.sourceUrl ?: source.type, color = textPrimary(), fontWeight = FontWeight.SemiBold)
        val detail = listOfNotNull(source.type, "${source.imported} " + localized("channels"), source.status, source.lastError)
        Text(detail.joinToString(" \u00b7 "), color = textSecondary(), fontSize = 12.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = onEdit, enabled = enabled) { Text(localized("Edit")) }
            TextButton(onClick = onDelete, enabled = enabled) { Text(localized("Delete")) }
        }
    }
}

/**
 * Choosing a source: the first commit's row action (ConsentResultAction kind 0, its captures in this
 * order), which hands the source to MediaUtils.handleConsentResult.
 */
fun selectSource(
    source: RayChannelSource, scope: CoroutineScope, selectedSourceId: MutableState<String?>, loading: MutableState<Boolean>,
    onSelectChannel: (String, String?, String?) -> Unit, accountId: String, controller: SyncController, onSourceSelected: () -> Unit,
    statusMessage: MutableState<String?>, pendingSource: MutableState<RayChannelSource?>, importJob: MutableState<Job?>,
) {
    ConsentResultAction(
        source, scope, selectedSourceId, loading, onSelectChannel, accountId, controller, onSourceSelected, statusMessage,
        pendingSource, importJob,
    ).invoke()
}

/**
 * Opens the list (with [source], when given, chosen): the device's sources, then (signed in) the account's saved sources joined to them
 * (LibrarySyncTask's syncLibrary); a refused or unreadable sync keeps the device's and says so.
 */
fun openSourcesDialog(
    controller: SyncController, source: RayChannelSource?, scope: CoroutineScope, accountId: String, loading: MutableState<Boolean>,
    statusMessage: MutableState<String?>, importJob: MutableState<Job?>, sourcesLoading: MutableState<Boolean>,
    sources: MutableState<List<RayChannelSource>>, selectedSourceId: MutableState<String?>, pendingSource: MutableState<RayChannelSource?>,
    editingSource: MutableState<RayChannelSource?>, deletingSource: MutableState<RayChannelSource?>, importStatus: MutableState<ImportStatus?>,
    onSelectDevice: (String) -> Unit, onSelectChannel: (String, String?, String?) -> Unit,
) {
    if (source != null) pendingSource.value = source
    sourcesLoading.value = sources.value.isEmpty()
    scope.launch {
        var listed = withContext(Dispatchers.IO) { controller.store.deviceSources() }
        sources.value = listed.map { it.toRayChannelSource() }
        sourcesLoading.value = false
        val account = controller.store.currentAccount() ?: return@launch
        statusMessage.value = null
        // The account's sources as the store holds them until the sync answers (SourceCheckAction kind 1).
        @Suppress("UNCHECKED_CAST")
        listed = withContext(Dispatchers.IO) { SourceCheckAction(controller, account).invoke() as List<ChannelSource> }
        sources.value = listed.map { it.toRayChannelSource() }
        // The first commit's account sync (LibrarySyncTask's syncLibrary): the list being fetched
        // shows the spinner; a refused or unreadable sync says so in the status line and keeps the
        // list. No sources are handed in to merge (as at sign-in); the library screen's messages
        // and busy key it clears are not this list's.
        val selected = mutableStateOf<List<ChannelSource>>(emptyList())
        syncLibrary(
            RayApiClient.storedAccountKey(controller), controller, account, false, sourcesLoading, selected,
            mutableStateOf(null), mutableStateOf(null), mutableStateOf(null), mutableStateOf(null), statusMessage,
        )
        if (selected.value.isNotEmpty()) sources.value = selected.value.map { it.toRayChannelSource() }
    }
}
