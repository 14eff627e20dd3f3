package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// The pieces NetworkFolderScreen names beside its own composable: the saved folders, the form's
// values and controls, and the actions of its buttons. The dialog's states are the screen's
// (MutableState holders shared with its host, addNetworkFolderDialog); the host lists the open
// folder's pages.

/** A saved network folder in the dialog's list. */
typealias NetworkFolderEntry = ItemValue

/** The folder the dialog opened, or a newly added one. */
typealias AlbumSummary = ItemValue

/** The checked server address and sign-in details the browser lists. */
typealias NetworkConnectionSettings = NetworkConnection

val AccentColor: Color get() = SyncUtils.accentColor()

/**
 * A dialog button: [selected] marks the chosen one of a pair, [expanded] the television's size,
 * [destructive] a removal (its label in the alert colour).
 */
@Composable
fun ActionButton(
    text: String,
    expanded: Boolean,
    enabled: Boolean,
    selected: Boolean,
    modifier: Modifier,
    destructive: Boolean = false,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    onClick: () -> Any?,
) {
    Button(
        onClick = { onClick() },
        enabled = enabled,
        modifier = modifier.heightIn(min = if (expanded) 52.dp else 48.dp),
        shape = RoundedCornerShape(12.dp),
        contentPadding = contentPadding,
        colors = ButtonDefaults.buttonColors(
            containerColor = if (selected) SyncUtils.accentColor() else SyncUtils.containerColor(),
            contentColor = if (selected) SyncUtils.onAccentColor() else if (destructive) SyncUtils.alertColor() else SyncUtils.textColor(),
        ),
    ) {
        Text(localized(text), fontSize = if (expanded) 16.sp else 14.sp)
    }
}

/** The dialog's button under the name NetworkFolderScreen calls it. */
@Composable
fun DialogButton(text: String, expanded: Boolean, enabled: Boolean, selected: Boolean, modifier: Modifier, onClick: () -> Unit) =
    ActionButton(text, expanded, enabled, selected, modifier, onClick = onClick)

/**
 * A labelled one-line field; a [password] field hides what is typed. It is SyncUtils.listItem,
 * the form its Java restart lambda (ListItemComposable kind 0) re-runs.
 */
@Composable
fun DialogTextField(
    label: String,
    value: String,
    placeholder: String,
    password: Boolean,
    enabled: Boolean,
    modifier: Modifier,
    expanded: Boolean,
    onValueChange: (String) -> Unit,
) = SyncUtils.listItem(label, value, placeholder, password, enabled, modifier, expanded, onValueChange, androidx.compose.runtime.currentComposer, 0, 0)

@Composable
internal fun DialogTextFieldContent(
    label: String,
    value: String,
    placeholder: String,
    password: Boolean,
    enabled: Boolean,
    modifier: Modifier,
    expanded: Boolean,
    onValueChange: (String) -> Unit,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        singleLine = true,
        label = { Text(localized(label), fontSize = if (expanded) 14.sp else 13.sp) },
        placeholder = if (placeholder.isEmpty()) null else ({ Text(placeholder) }),
        visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
    )
}

/** Options side by side; the one at [selectedIndex] is marked, a press hands on its index. */
@Composable
fun SegmentedSelector(options: List<String>, selectedIndex: Int, modifier: Modifier, onSelect: (Int) -> Unit) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        options.forEachIndexed { index, option ->
            DialogButton(option, true, true, index == selectedIndex, Modifier.weight(1f)) { onSelect(index) }
        }
    }
}

/** A small square icon button (the television's close button). */
@Composable
fun CompactIconButton(onClick: () -> Unit, content: @Composable () -> Unit) {
    Box(
        Modifier.size(40.dp).background(SyncUtils.containerColor(), RoundedCornerShape(10.dp)).clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { content() }
}

/** Runs [block] with the dialog busy; a failure is shown as the error. */
private fun runBusy(scope: CoroutineScope, busy: MutableState<Boolean>, error: MutableState<String?>, block: suspend () -> Unit) {
    busy.value = true
    error.value = null
    scope.launch {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            error.value = MediaUtils.errorMessageFor(e)
        } finally {
            busy.value = false
        }
    }
}

/**
 * The close button (kinds 1 and 2: expanded and compact) is the first commit's ResumeUploadRef, the
 * dialog's close: it cancels what runs and closes.
 */
@Suppress("UNCHECKED_CAST")
fun CloseAction(onClose: () -> Unit, isAdding: MutableState<Job?>, kind: Int): () -> Unit =
    ResumeUploadRef(onClose, isAdding, kind) as () -> Unit

/** Kind 20: back to the saved folders from the form. */
class ShowSavedFoldersAction(
    val kind: Int,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val statusMessage: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        errorMessage.value = null
        statusMessage.value = null
        isLoading.value = true
    }
}

/** Kinds 17 and 18: the compact form's SMB and WebDAV buttons. */
class ProtocolSelectAction(val kind: Int, private val isWebDav: MutableState<Boolean>, private val errorMessage: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        isWebDav.value = kind == 18
        errorMessage.value = null
    }
}

/**
 * The form's changes: kind 8 is the expanded protocol selector (index 1 is WebDAV; ignored while
 * connecting), kind 9 the server address (HTTP stays allowed only for an http:// address).
 */
class FormChangeHandler(
    val kind: Int,
    private val first: MutableState<*>,
    private val second: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        if (kind == 8) {
            if ((first as MutableState<Boolean>).value) return
            second.value = value == 1
        } else {
            val address = value as String
            (first as MutableState<String>).value = address
            if (!address.trim().startsWith("http://", ignoreCase = true)) second.value = false
        }
        errorMessage.value = null
    }
}

/** Sets the field's value (kinds 16 to 21: username, password, domain, the HTTP check box). */
class FolderStateSetter(private val state: MutableState<*>, val kind: Int) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        (state as MutableState<Any?>).value = value
    }
}

/** Opens the folder at [path] in the browser: the host lists it from its first page. */
@Suppress("UNCHECKED_CAST")
internal fun openNetworkPath(
    path: String,
    scope: CoroutineScope,
    listState: LazyListState,
    folderPath: MutableState<*>,
    folderName: MutableState<*>,
    folderDraft: MutableState<*>,
    errorMessage: MutableState<*>,
    warningMessage: MutableState<*>,
) {
    (folderDraft as MutableState<String>).value = path
    (folderName as MutableState<String>).value = path.substringAfterLast('/')
    (errorMessage as MutableState<String?>).value = null
    (warningMessage as MutableState<String?>).value = null
    (folderPath as MutableState<String>).value = path
    scope.launch { listState.scrollToItem(0) }
}

/**
 * Try again for the folder that failed to list ([target], its path): checks that the server
 * answers for it, then clears the failure so that the host lists the folder again.
 */
class FolderRetryAction(
    private val viewModel: BrowseRepository,
    private val scope: CoroutineScope,
    private val target: String,
    private val listState: LazyListState,
    private val serverSettings: MutableState<NetworkConnectionSettings?>,
    private val isProcessing: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val warningMessage: MutableState<String?>,
    private val isAdding: MutableState<Job?>,
    private val folderName: MutableState<String>,
    private val folderDraft: MutableState<String>,
    private val folderPath: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        val settings = serverSettings.value ?: return
        runBusy(scope, isProcessing, errorMessage) {
            if (!viewModel.resetConnection(settings, target)) {
                throw UserFacingException("The folder still can't be opened. Check the server and try again.")
            }
            openNetworkPath(target, scope, listState, folderPath, folderName, folderDraft, errorMessage, warningMessage)
        }
        // runBusy cleared the error; keep the target until the check ends.
    }
}

/** Done, Close and Cancel close the dialog; Change server goes back to the form. */
class SecondaryButtonAction(
    private val serverSettings: MutableState<NetworkConnectionSettings?>,
    private val selectedFolder: MutableState<AlbumSummary?>,
    private val onClose: () -> Unit,
    private val isAdding: MutableState<Job?>,
    private val folderName: MutableState<String>,
    private val errorMessage: MutableState<String?>,
    private val folderPath: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        if (serverSettings.value != null && selectedFolder.value == null) {
            serverSettings.value = null
            folderPath.value = ""
            folderName.value = ""
            errorMessage.value = null
        } else {
            SyncUtils.dismiss(onClose, isAdding)
        }
    }
}

/**
 * The saved folders, a FolderRowContent each (Browse, Refresh, Remove with a confirmation), or
 * the first commit's empty text (PlayerComposables.controlsLambda). [onChanged] is told when the
 * library's folders changed.
 */
class SavedFolderListContent(
    private val folders: MutableState<List<NetworkFolderEntry>>,
    private val pendingFolder: MutableState<String?>,
    private val isExpandedLayout: Boolean,
    private val scope: CoroutineScope,
    private val viewModel: BrowseRepository,
    private val onChanged: () -> Unit,
    private val isProcessing: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val statusMessage: MutableState<String?>,
    private val isAdding: MutableState<Job?>,
    private val isLoading: MutableState<Boolean>,
    private val listState: LazyListState,
    private val serverSettings: MutableState<NetworkConnectionSettings?>,
    private val selectedFolder: MutableState<AlbumSummary?>,
    private val folderPath: MutableState<String>,
    private val folderName: MutableState<String>,
    private val folderDraft: MutableState<String>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope0: LazyListScope) {
        val list = folders.value
        if (list.isEmpty()) {
            scope0.item { PlayerComposables.controlsLambda.invoke(this, currentComposer, 0) }
        }
        scope0.items(list.size, key = { list[it].uri }) { index ->
            FolderRowContent(
                index, list, pendingFolder, isExpandedLayout, scope, viewModel, folders, onChanged, isProcessing,
                errorMessage, statusMessage, isAdding, isLoading, listState, serverSettings, selectedFolder, folderPath,
                folderName, folderDraft,
            )
        }
    }
}

/** Kind 7: Remove asks for a second press: the folder's address is kept as the pending removal. */
class ItemStateCallback(val kind: Int, private val folder: ItemValue, private val pending: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        pending.value = folder.uri
    }
}

/**
 * The open folder's entries as the host listed them (folders first on each page), an
 * ItemListContent row each: a folder opens in the browser; a file of a saved folder is handed to
 * [onItemSelected] as its library item. An empty folder shows PlayerComposables.overlayLambda.
 */
class FolderBrowserListContent(
    private val viewModel: BrowseRepository,
    private val scope: CoroutineScope,
    private val items: List<RayNetworkEntry>,
    private val listState: LazyListState,
    private val isProcessing: MutableState<Boolean>,
    private val selectedFolder: MutableState<AlbumSummary?>,
    private val serverSettings: MutableState<NetworkConnectionSettings?>,
    private val errorMessage: MutableState<String?>,
    private val warningMessage: MutableState<String?>,
    private val isAdding: MutableState<Job?>,
    private val folderName: MutableState<String>,
    private val folderDraft: MutableState<String>,
    private val folderPath: MutableState<String>,
    private val onClose: () -> Unit,
    private val onItemSelected: (MediaItem) -> Unit,
    private val isExpandedLayout: Boolean,
) : (LazyListScope) -> Unit {
    override fun invoke(scope0: LazyListScope) {
        if (items.isEmpty() && !isProcessing.value && errorMessage.value == null) {
            scope0.item { PlayerComposables.overlayLambda.invoke(this, currentComposer, 0) }
        }
        val row = ItemListContent(
            viewModel, scope, items, listState, isProcessing, selectedFolder, serverSettings, errorMessage, warningMessage,
            isAdding, folderName, folderDraft, folderPath, onClose, onItemSelected, isExpandedLayout,
        )
        scope0.items(items.size, key = { items[it].path }) { index -> row.invoke(this, index, currentComposer, 0) }
    }
}

/** One entry of the browser: its name, and Folder or its size; [enabled] lets it open. */
@Composable
fun NetworkEntryRow(entry: RayNetworkEntry, expanded: Boolean, enabled: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth()
            .background(FieldSurface, RoundedCornerShape(10.dp))
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = if (expanded) 14.dp else 11.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(entry.name, Modifier.weight(1f), color = TextPrimary, fontSize = 14.sp)
        Text(
            if (entry.isDirectory) localized("Folder") else android.text.format.Formatter.formatShortFileSize(LocalContext.current, entry.size),
            color = TextSecondary, fontSize = 12.sp,
        )
    }
}
