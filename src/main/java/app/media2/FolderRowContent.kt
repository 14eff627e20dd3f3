/*
 * Draws one card of a folder list for the entry at index: its title, an extra note for on-demand
 * libraries, and a row of buttons. The shared folderPath state decides which row appears: when it
 * equals this entry's uri the card shows a confirm pair, otherwise the usual actions. Every button
 * receives enabled and the negation of a busy flag read from isBusy. Each click handler is
 * remembered and built from the state holders passed in.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.lazy.LazyListState
import app.media2.SyncUtils.readFlag

@Composable
internal fun FolderRowContent(
    index: Int,
    folders: List<ItemValue>,
    folderPath: MutableState<String?>,
    enabled: Boolean,
    scope: CoroutineScope,
    repository: LibraryRepository,
    pathState: MutableState<*>,
    onFolderClick: () -> Unit,
    isBusy: MutableState<Boolean>,
    isRefreshing: MutableState<*>,
    errorState: MutableState<*>,
    confirmState: MutableState<*>,
    pathInput: MutableState<*>,
    listState: LazyListState,
    selectedItem: MutableState<*>,
    menuOpen: MutableState<*>,
    dialogOpen: MutableState<*>,
    lastRefresh: MutableState<*>,
    pendingAction: MutableState<*>,
) {
    // index must lie in 0 until folders.size, or the list lookup throws; for index 2 of a
    // five-item list this is the third folder.
    val folder = folders[index]
    // Reading folderPath.value during composition subscribes this card to that state, so the card
    // recomposes and swaps button rows when the value changes.
    val path = folderPath.value
    // The folder awaiting removal confirmation shows the confirm buttons instead of the actions
    val isRemove = path == folder.uri

    // The background is applied before the padding, so the faint tint (primaryTextColor at 4.5%
    // alpha) and its 12 dp corners cover the 14 dp inset as well as the content.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(primaryTextColor().copy(alpha = 0.045f), RoundedCornerShape(12.dp))
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // The title is shown for every folder, whichever button row follows.
        Text(
            text = folder.title,
            color = primaryTextColor(),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = AppFontFamily
        )

        // The on-demand note appears only when folder.onDemand is true; it does not change which
        // buttons follow.
        if (folder.onDemand) {
            Text(
                text = localizedText("Browse on demand. This library is not indexed in the gallery."),
                color = secondaryTextColor(),
                fontSize = 13.sp
            )
        }

        if (isRemove) {
            Text(
                text = localizedText("Remove this folder from Ray? The files on your server will not be deleted."),
                color = secondaryTextColor(),
                fontSize = 14.sp
            )
            // Both buttons take weight(1f), so they split the row width evenly after the 12 dp
            // gap.
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // This remember has no keys, so the StateCallback built on first composition is
                // kept as long as this card stays in the composition, even if a different
                // folderPath holder is passed later.
                ActionButton(
                    "Keep folder", enabled, !readFlag(isBusy), false, Modifier.weight(1f),
                    onClick = remember { StateCallback(folderPath, 2) }
                )
                // The remembered ToggleRunner is rebuilt only when scope, repository, pathState,
                // onFolderClick or folder changes; the other holders it receives are those from
                // the composition that built it.
                ActionButton(
                    "Remove folder", enabled, !isBusy.value, false, Modifier.weight(1f), true,
                    onClick = remember(scope, repository, pathState, onFolderClick, folder) {
                        ToggleRunner(
                            folder, scope, isBusy, isRefreshing, errorState, repository,
                            onFolderClick, pathState, folderPath, confirmState, 0
                        )
                    }
                )
            }
        } else {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Only URIs with this scheme get Browse, so such rows hold three equally weighted
                // buttons and all others hold two; text-button padding keeps each label whole on a phone.
                if (folder.uri.startsWith("ray-network://")) {
                    // Browse rebuilds its RayNetworkLaunchAction only when scope, repository,
                    // pathInput, listState or folder changes.
                    ActionButton(
                        "Browse", enabled, !readFlag(isBusy), false, Modifier.weight(1f), contentPadding = ButtonDefaults.TextButtonContentPadding,
                        onClick = remember(scope, repository, pathInput, listState, folder) {
                            RayNetworkLaunchAction(
                                folder, scope, isBusy, isRefreshing, errorState, confirmState, repository,
                                listState, selectedItem, menuOpen, dialogOpen, lastRefresh, pendingAction,
                                pathInput
                            )
                        }
                    )
                }
                // Same ToggleRunner as Remove folder; the trailing 1 here versus 0 there is the
                // only argument that differs.
                ActionButton(
                    "Refresh", enabled, !readFlag(isBusy), false, Modifier.weight(1f), contentPadding = ButtonDefaults.TextButtonContentPadding,
                    onClick = remember(scope, repository, pathState, onFolderClick, folder) {
                        ToggleRunner(
                            folder, scope, isBusy, isRefreshing, errorState, repository,
                            onFolderClick, pathState, folderPath, confirmState, 1
                        )
                    }
                )
                // Remove folder, which runs ToggleRunner with 0, renders only once folderPath
                // equals this folder's uri.
                ActionButton(
                    "Remove", enabled, !isBusy.value, false, Modifier.weight(1f), true, contentPadding = ButtonDefaults.TextButtonContentPadding,
                    onClick = remember(folder) { ItemStateCallback(7, folder, folderPath) }
                )
            }
        }
    }
}
