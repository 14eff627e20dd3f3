/*
 * Draws a network-folder dialog in three modes, chosen each recomposition from shared state: a
 * saved-connections list when isLoading is true, a connection form when serverSettings is null,
 * and otherwise a folder browser. NetworkFolderScreen holds nothing of its own; every
 * MutableState, callback and the coroutine scope comes from its caller and is read here or handed
 * to helper objects. The helpers are CloseAction, SubmitAction, RetryAction, the list-content
 * builders and the like, and they receive the MutableState holders themselves rather than their
 * values. The same three-way test also picks the title, subtitle, progress text and both footer
 * buttons, so a mode change moves every part of the dialog at once.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.currentComposer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import app.media2.FolderRetryAction as RetryAction
import app.media2.FolderStateSetter as StateSetter

/**
 * Keeps no state of its own and is rebuilt by its owner. The MutableState parameters are shared
 * with the helper objects built below, so the dialog and those helpers read and write the same
 * holders. isExpandedLayout is a plain Boolean, fixed for the life of an instance, and it picks
 * sizes and several layout branches.
 */
class NetworkFolderScreen(
    private val viewModel: BrowseRepository,
    private val scope: CoroutineScope,
    private val focusRequester: FocusRequester,
    private val items: List<RayNetworkEntry>,
    private val listState: LazyListState,
    private val folders: MutableState<List<NetworkFolderEntry>>,
    private val isLoading: MutableState<Boolean>,
    private val serverSettings: MutableState<NetworkConnectionSettings?>,
    private val selectedFolder: MutableState<AlbumSummary?>,
    private val isAdding: MutableState<Job?>,
    private val pendingFolder: MutableState<String?>,
    private val isProcessing: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val statusMessage: MutableState<String?>,
    private val folderPath: MutableState<String>,
    private val folderName: MutableState<String>,
    private val folderDraft: MutableState<String>,
    private val isWebDav: MutableState<Boolean>,
    private val serverAddress: MutableState<String>,
    private val allowHttp: MutableState<Boolean>,
    private val username: MutableState<String>,
    private val password: MutableState<String>,
    private val domain: MutableState<String>,
    private val warningMessage: MutableState<String?>,
    private val isSaveRunning: MutableState<Boolean>,
    private val onDismiss: () -> Unit,
    private val onRetry: () -> Unit,
    private val onItemSelected: (MediaItem) -> Unit,
    private val onConfirm: (AlbumSummary) -> Unit,
    private val isExpandedLayout: Boolean
) {

    /** The dialog's content in the form ComposeScreen hands to BoxWithConstraints. */
    val content get() = NetworkFolderContent(this)

    // Needs the enclosing BoxWithConstraintsScope only for maxHeight, which caps the dialog's
    // height so it fits the box. Width is capped at 720.dp in the expanded layout and 560.dp
    // otherwise, and fillMaxWidth fills up to that cap.
    @Composable
    operator fun invoke(boxScope: BoxWithConstraintsScope) {
        // Everything in the dialog, from header to footer, is stacked in this column with 14.dp
        // gaps. Only the middle section takes weight, so the header and footer keep their natural
        // height.
        Column(
            modifier = Modifier
                .widthIn(max = if (isExpandedLayout) 720.dp else 560.dp)
                .fillMaxWidth()
                .heightIn(max = boxScope.maxHeight)
                .background(DialogBackground, RoundedCornerShape(18.dp))
                .padding(if (isExpandedLayout) 22.dp else 18.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // The header row puts the title and subtitle, given weight 1f, beside a close button,
            // so long text wraps instead of pushing the button out.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // The title uses a three-way priority, checked in this order: isLoading, then
                    // whether serverSettings is null, then the folder-choice fallback.
                    Text(
                        text = localized(
                            if (isLoading.value) "Network folders"
                            else if (serverSettings.value == null) "Add network folder"
                            else "Choose a folder"
                        ),
                        color = TextPrimary,
                        fontSize = if (isExpandedLayout) 23.sp else 21.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = AppFontFamily
                    )
                    // The subtitle follows the same order as the title but adds a fourth case. In
                    // browser mode, a non-null selectedFolder picks the saved-folder wording over
                    // the generic folder-choice hint.
                    Text(
                        text = localized(
                            when {
                                // isLoading is checked first, so the saved-list text wins even
                                // when serverSettings is also null.
                                isLoading.value -> "Refresh your library or remove a saved connection."
                                serverSettings.value == null -> "Connect directly to your NAS or WebDAV server."
                                selectedFolder.value != null -> "Browse this saved folder and open a video."
                                else -> "Choose the folder containing your media. Subfolders are included."
                            }
                        ),
                        color = TextSecondary,
                        fontSize = 13.sp,
                        fontFamily = AppFontFamily
                    )
                }
                // Both branches build a CloseAction from onRetry and isAdding. They differ only in
                // the integer passed and in the button composable that shows it.
                if (isExpandedLayout) {
                    // The action is keyed only on onRetry. isAdding goes in as a holder, so a
                    // change to its value does not create a new action.
                    val closeAction = remember(onRetry) { CloseAction(onRetry, isAdding, 1) }
                    CompactIconButton(
                        onClick = closeAction,
                        content = { Icon(Icons.Default.Close, contentDescription = null) }
                    )
                } else {
                    val closeAction = remember(onRetry) { CloseAction(onRetry, isAdding, 2) }
                    IconButton(onClick = closeAction) {
                        // The compact layout draws its icon through
                        // PlayerComposables.topBarLambda, with the current composer and 0 as
                        // arguments, rather than using Icon directly.
                        PlayerComposables.topBarLambda.invoke(currentComposer, 0)
                    }
                }
            }

            // The mode test for the middle section repeats the header's order. The first true case
            // wins: saved list, then connection form, then folder browser.
            if (isLoading.value) {
                // Saved connections list
                val savedFolderContent = remember(
                    folders, isExpandedLayout, scope, viewModel, onDismiss, isLoading, listState
                ) {
                    // The builder gets many more holders than appear in its remember keys. Only
                    // the listed keys can force a rebuild, and the other holders are the same
                    // objects on every recomposition.
                    SavedFolderListContent(
                        folders, pendingFolder, isExpandedLayout, scope, viewModel, onDismiss,
                        isProcessing, errorMessage, statusMessage, isAdding, isLoading, listState,
                        serverSettings, selectedFolder, folderPath, folderName, folderDraft
                    )
                }
                // weight(1f) lets the saved list take whatever height is left between the header
                // and the footer, and the list scrolls within it.
                LazyColumn(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    content = savedFolderContent
                )
            } else if (serverSettings.value == null) {
                // Connection form
                Column(
                    modifier = Modifier
                        .weight(1f, fill = false)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The "Saved folders" shortcut appears only when at least one saved folder
                    // exists. With an empty list the form shows no way back to the saved list.
                    if (folders.value.isNotEmpty()) {
                        val showSavedFolders = remember(isLoading) {
                            // ShowSavedFoldersAction is keyed on the isLoading holder. It also
                            // gets the error and status holders, so it can reach them when
                            // pressed.
                            ShowSavedFoldersAction(20, isLoading, errorMessage, statusMessage)
                        }
                        DialogButton(
                            "Saved folders",
                            isExpandedLayout,
                            !isProcessing.value,
                            false,
                            Modifier.fillMaxWidth(),
                            showSavedFolders
                        )
                    }
                    // The expanded layout picks the protocol with a two-segment selector, where
                    // index 0 means SMB and 1 means WebDAV. The compact layout uses two
                    // side-by-side buttons instead.
                    if (isExpandedLayout) {
                        // This remember has no key, so one FormChangeHandler is kept for as long
                        // as this branch stays in composition.
                        val onProtocolSelected = remember { FormChangeHandler(8, isProcessing, isWebDav, errorMessage) }
                        SegmentedSelector(
                            listOf("SMB / NAS", "WebDAV"),
                            if (isWebDav.value) 1 else 0,
                            Modifier.fillMaxWidth(),
                            onSelect = onProtocolSelected
                        )
                    } else {
                        // Each button passes a fourth argument that is true only for the active
                        // protocol. For example, with isWebDav true, SMB gets false and WebDAV
                        // gets true.
                        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            val selectSmb = remember { ProtocolSelectAction(17, isWebDav, errorMessage) }
                            DialogButton(
                                "SMB / NAS",
                                false,
                                !isProcessing.value,
                                !isWebDav.value,
                                Modifier.weight(1f),
                                selectSmb
                            )
                            val selectWebDav = remember { ProtocolSelectAction(18, isWebDav, errorMessage) }
                            DialogButton(
                                "WebDAV",
                                false,
                                !isProcessing.value,
                                isWebDav.value,
                                Modifier.weight(1f),
                                selectWebDav
                            )
                        }
                    }
                    // Address edits go through FormChangeHandler along with the allowHttp and
                    // errorMessage holders. The handler is not a plain setter like the other
                    // fields use.
                    val onAddressChange = remember { FormChangeHandler(9, serverAddress, allowHttp, errorMessage) }
                    // The placeholder follows the chosen protocol. Only this field gets the shared
                    // focusRequester, so a focus request from outside lands on the address.
                    DialogTextField(
                        "Server address",
                        serverAddress.value,
                        if (isWebDav.value) "https://server/folder" else "smb://server/share",
                        false,
                        !isProcessing.value,
                        Modifier.fillMaxWidth().focusRequester(focusRequester),
                        isExpandedLayout,
                        onAddressChange
                    )
                    // The expanded layout puts username and password side by side, each with
                    // weight 1f. The compact layout stacks them at full width.
                    if (isExpandedLayout) {
                        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            // Each StateSetter gets a different integer, even for the same holder
                            // in the other layout branch.
                            val onUsernameChange = remember { StateSetter(username, 16) }
                            DialogTextField(
                                "Username (optional)",
                                username.value,
                                "",
                                false,
                                !isProcessing.value,
                                Modifier.weight(1f),
                                true,
                                onUsernameChange
                            )
                            // The fourth argument to DialogTextField is true only on the password
                            // fields in this form.
                            val onPasswordChange = remember { StateSetter(password, 17) }
                            DialogTextField(
                                "Password (optional)",
                                password.value,
                                "",
                                true,
                                !isProcessing.value,
                                Modifier.weight(1f),
                                true,
                                onPasswordChange
                            )
                        }
                    } else {
                        val onUsernameChange = remember { StateSetter(username, 18) }
                        DialogTextField(
                            "Username (optional)",
                            username.value,
                            "",
                            false,
                            !isProcessing.value,
                            Modifier.fillMaxWidth(),
                            false,
                            onUsernameChange
                        )
                        val onPasswordChange = remember { StateSetter(password, 19) }
                        DialogTextField(
                            "Password (optional)",
                            password.value,
                            "",
                            true,
                            !isProcessing.value,
                            Modifier.fillMaxWidth(),
                            false,
                            onPasswordChange
                        )
                    }
                    // The Domain field appears only for SMB. Switching to WebDAV hides it, but the
                    // domain value itself is not cleared here.
                    if (!isWebDav.value) {
                        val onDomainChange = remember { StateSetter(domain, 20) }
                        DialogTextField(
                            "Domain (optional)",
                            domain.value,
                            "",
                            false,
                            !isProcessing.value,
                            Modifier.fillMaxWidth(),
                            isExpandedLayout,
                            onDomainChange
                        )
                    }
                    if (isWebDav.value && serverAddress.value.trim().startsWith("http://", ignoreCase = true)) {
                        // The whole row is clickable through ToggleAction, and the checkbox has
                        // its own StateSetter. Both write allowHttp, and both are disabled while
                        // isProcessing is true.
                        val toggleHttp = remember { ToggleAction(allowHttp, 3) }
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(enabled = !isProcessing.value, onClick = { toggleHttp() }),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // This holder is also given to FormChangeHandler for address edits, so
                            // its value can change from either place.
                            val onAllowHttpChange = remember { StateSetter(allowHttp, 21) }
                            Checkbox(
                                checked = allowHttp.value,
                                onCheckedChange = onAllowHttpChange,
                                enabled = !isProcessing.value
                            )
                            Text(
                                text = localized("Allow unencrypted HTTP on this trusted network"),
                                modifier = Modifier.weight(1f),
                                color = TextPrimary,
                                fontSize = 13.sp
                            )
                        }
                    }
                    // This footnote shows in both protocols, whatever fields are visible.
                    Text(
                        text = localized("Your server sign-in details stay on this device."),
                        color = TextSecondary,
                        fontSize = 12.sp
                    )
                }
            } else {
                // Folder browser
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // "Up one folder" appears only when folderPath is not empty. At the root,
                    // where the path is "", there is nothing to step up to.
                    if (folderPath.value.isNotEmpty()) {
                        // PlaylistLoadTask takes its holders as MutableState<Any?>. The unchecked
                        // casts work at runtime because the generic type is erased, so the task
                        // writes the same holders this dialog reads.
                        val navigateUp = remember(scope, viewModel, listState) {
                            @Suppress("UNCHECKED_CAST")
                            PlaylistLoadTask(
                                folderPath as MutableState<Any?>, scope, serverSettings as MutableState<Any?>,
                                isProcessing as MutableState<Any?>, errorMessage as MutableState<Any?>,
                                warningMessage as MutableState<Any?>, isAdding as MutableState<Any?>, viewModel, listState,
                                folderName as MutableState<Any?>, folderDraft as MutableState<Any?>
                            )
                        }
                        DialogButton(
                            "Up one folder",
                            isExpandedLayout,
                            !isProcessing.value,
                            false,
                            Modifier.widthIn(max = 180.dp),
                            { navigateUp() }
                        )
                    }
                    // Falls back to the server path, then the host, when no folder is open
                    val folderLabel = folderPath.value.ifBlank {
                        val path = serverSettings.value?.uri?.path?.trimEnd('/')
                        when {
                            // A null path also covers a null serverSettings or uri, and shows an
                            // empty label.
                            path == null -> ""
                            // The host is used only when the path is blank. If the host is also
                            // null, the label stays "".
                            path.isBlank() -> serverSettings.value?.uri?.host ?: ""
                            else -> path
                        }
                    }
                    // Weight 1f lets a long path fill the rest of the row beside the Up button.
                    Text(
                        text = folderLabel,
                        modifier = Modifier.weight(1f),
                        color = TextPrimary,
                        fontSize = 14.sp
                    )
                }
                // Unlike the saved list, this content is keyed on items. A new item list from the
                // caller rebuilds the rows.
                val browserContent = remember(
                    items, isExpandedLayout, viewModel, scope, listState, onRetry, onItemSelected
                ) {
                    // The builder gets both selection callbacks and every navigation holder, so
                    // actions on a row can change the path, the selection or the error state.
                    FolderBrowserListContent(
                        viewModel, scope, items, listState, isProcessing, selectedFolder, serverSettings,
                        errorMessage, warningMessage, isAdding, folderName, folderDraft, folderPath, onRetry,
                        onItemSelected, isExpandedLayout
                    )
                }
                // Only this LazyColumn is bound to listState. The scroll position of the browsed
                // folder is therefore the one the caller and the helpers share.
                LazyColumn(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    content = browserContent
                )
            }

            // The progress row shows while any mode is processing. It sits below the middle
            // section, so it never replaces it.
            if (isProcessing.value) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The spinner is fixed at 20.dp with a 2.dp stroke, so it matches the 14.sp
                    // text beside it.
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        color = AccentColor,
                        strokeWidth = 2.dp
                    )
                    // The progress text uses its own order. isSaveRunning is checked before the
                    // serverSettings test, so while a save is running the text reads "Adding
                    // folder…" and not "Connecting…", unless isLoading is true.
                    Text(
                        text = localized(
                            when {
                                // Because isLoading is tested first, the saved-list text overrides
                                // isSaveRunning.
                                isLoading.value -> "Updating folders\u2026"
                                isSaveRunning.value -> "Adding folder\u2026"
                                serverSettings.value == null -> "Connecting\u2026"
                                else -> "Loading folder\u2026"
                            }
                        ),
                        color = TextPrimary,
                        fontSize = 14.sp
                    )
                }
            }

            // Reads the value into a local once, so the null check and the Text use the same
            // value.
            val status = statusMessage.value
            if (status != null) {
                Text(text = localized(status), color = TextPrimary, fontSize = 14.sp)
            }

            val error = errorMessage.value
            // The error shows inside a lightly tinted rounded box at full width, so it stands
            // apart from the plain status line above.
            if (error != null) {
                Text(
                    text = localized(error),
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(TextPrimary.copy(alpha = 0.07f), RoundedCornerShape(10.dp))
                        .padding(12.dp),
                    color = TextPrimary,
                    fontSize = 14.sp
                )
                // A retry button needs both values: warningMessage is passed to RetryAction as the
                // retry target, and the button shows only while an error is also present.
                val retryTarget = warningMessage.value
                if (retryTarget != null) {
                    // retryTarget is one of the remember keys, so a new target string creates a
                    // new RetryAction and an old target is never reused.
                    val retryAction = remember(scope, viewModel, listState, retryTarget) {
                        RetryAction(
                            viewModel, scope, retryTarget, listState, serverSettings, isProcessing,
                            errorMessage, warningMessage, isAdding, folderName, folderDraft, folderPath
                        )
                    }
                    // Like the other action buttons, Try again is disabled while isProcessing is
                    // true.
                    DialogButton(
                        "Try again",
                        isExpandedLayout,
                        !isProcessing.value,
                        false,
                        Modifier.fillMaxWidth(),
                        retryAction
                    )
                }
            }

            // The footer always has two equal-width buttons. Their labels follow the same mode
            // order as the rest of the dialog, with selectedFolder checked before serverSettings.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // A selected folder turns the secondary button into "Close", even in browser mode,
                // before the serverSettings test is reached.
                val secondaryLabel = when {
                    isLoading.value -> "Done"
                    selectedFolder.value != null -> "Close"
                    serverSettings.value == null -> "Cancel"
                    else -> "Change server"
                }
                // The secondary action is keyed only on onRetry. It gets the holders it may need,
                // such as serverSettings, selectedFolder and folderPath, and reads them when
                // pressed.
                val secondaryAction = remember(onRetry) {
                    SecondaryButtonAction(
                        serverSettings, selectedFolder, onRetry, isAdding, folderName, errorMessage, folderPath
                    )
                }
                // The secondary button stays enabled during processing only when serverSettings is
                // null. So "Cancel" still works during a connection attempt, while the other
                // labels are disabled until processing ends.
                DialogButton(
                    secondaryLabel,
                    isExpandedLayout,
                    !isProcessing.value || serverSettings.value == null,
                    false,
                    Modifier.weight(1f),
                    secondaryAction
                )
                // The primary labels pair with the secondary ones. For example, in browser mode
                // with nothing selected the buttons read "Change server" and "Add folder".
                val primaryLabel = when {
                    isLoading.value -> "Add network folder"
                    selectedFolder.value != null -> "Saved folders"
                    serverSettings.value == null -> "Connect"
                    else -> "Add folder"
                }
                // Disabled during any processing, and also on the connection form while the
                // address is blank. For example, with isLoading false, selectedFolder null,
                // serverSettings null and serverAddress "  ", isBlank is true, so the button is
                // disabled.
                val primaryEnabled = !(isProcessing.value ||
                    (!isLoading.value && selectedFolder.value == null && serverSettings.value == null &&
                        serverAddress.value.isBlank()))
                // SubmitAction receives nearly every holder and is cast to () -> Unit without a
                // check. It is keyed on the isLoading holder, scope, viewModel, folders and
                // onConfirm.
                @Suppress("UNCHECKED_CAST")
                val primaryAction = remember(isLoading, scope, viewModel, folders, onConfirm) {
                    SubmitAction(
                        isLoading, errorMessage, statusMessage, selectedFolder, serverSettings, folderName,
                        folderPath, scope, isProcessing, isAdding, viewModel, serverAddress, username, password,
                        domain, allowHttp, isWebDav, folderDraft, isSaveRunning, warningMessage, onConfirm, folders
                    ) as () -> Unit
                }
                // The fourth argument is true only for this button in the footer, which sets the
                // primary action apart from the secondary one beside it.
                DialogButton(
                    primaryLabel,
                    isExpandedLayout,
                    primaryEnabled,
                    true,
                    Modifier.weight(1f),
                    primaryAction
                )
            }
        }
    }
}
