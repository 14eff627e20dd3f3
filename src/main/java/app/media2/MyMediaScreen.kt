package app.media2

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect

/**
 * The phone's My Media tab: the device's videos (with video access, page by page as the grid is
 * scrolled) and the saved network folders' videos, chosen by source (device, network, recently
 * played, favourites) and filtered by the search text. Moved out of the merged AppUtils.kt.
 */
@Composable
@Suppress("UNCHECKED_CAST")
fun networkFolderScreen(
    isTvMode: Boolean,
    onBack: (MediaItem) -> Unit,
) {
    val context = LocalContext.current
    val addedTitle = Localization.text("Network folder added")
    val addedMessage = Localization.text("Folder saved. Open Saved folders to browse its media.")
    val favoritesStore = remember { FavoritesStore(context) }
    val watchHistoryStore = remember { WatchHistoryStore(context) }
    val repository = remember { BrowseRepository(context) }
    var folders by remember { mutableStateOf<List<MediaItem>>(emptyList()) }
    val mediaAccessState = remember { mutableStateOf(MediaPermissions.currentAccess(context)) }
    var mediaAccess by mediaAccessState
    val hasAccess = mediaAccess != MediaAccess.None
    val favoriteIdsState = remember { mutableStateOf(favoritesStore.favoriteIds()) }
    var favoriteIds by favoriteIdsState
    val historyState = remember { mutableStateOf(watchHistoryStore.lastPlayed()) }
    var history by historyState
    var items by remember { mutableStateOf<List<MediaItem>>(emptyList()) }
    val loadingState = remember { mutableStateOf(true) }
    var loading by loadingState
    val endReachedState = remember { mutableStateOf(false) }
    var endReached by endReachedState
    var page by remember { mutableStateOf(0) }
    val loadingMoreState = remember { mutableStateOf(false) }
    var loadingMore by loadingMoreState
    val queryState = remember { mutableStateOf("") }
    var query by queryState
    val sourceState = remember { mutableStateOf(LibrarySource.Device) }
    var source by sourceState
    // The saved network folders as their list keeps them (a large one is browsed on demand).
    val savedSources = remember { mutableStateOf<List<ItemValue>>(emptyList()) }
    val viewModeState = remember { mutableStateOf(ViewMode.List) }
    var viewMode by viewModeState
    var permissionVersion by remember { mutableStateOf(0) }
    var notice by remember { mutableStateOf<Pair<String, String>?>(null) }
    val showAddFolderState = remember { mutableStateOf(false) }
    var showAddFolder by showAddFolderState
    // The header's message line (MediaSourcePickerContent clears it as the folder dialog opens); a
    // folder's "added" notice is told there.
    val errorMessage = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(notice) { notice?.let { (title, message) -> errorMessage.value = "$title. $message"; notice = null } }

    val gridState = rememberLazyGridState()
    val permissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
            val current = MediaPermissions.currentAccess(context)
            if (current != mediaAccess) {
                mediaAccess = current
                // The version bump forces a reload even when hasAccess stays true, for example
                // when access moves between two levels other than None.
                permissionVersion++
            }
        }
    // Access granted or revoked in system settings while the screen was away is picked up here
    // on return.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        val current = MediaPermissions.currentAccess(context)
        if (current != mediaAccess) {
            mediaAccess = current
            permissionVersion++
        }
    }
    // Reload everything whenever media access changes.
    LaunchedEffect(hasAccess, permissionVersion) {
        // Paging state is reset first so that scrolling after a reload resumes from page 0.
        loading = true
        loadingMore = false
        endReached = false
        page = 0
        folders = repository.savedFolders()
        savedSources.value = NetworkSourceRepository(context).loadSources()
        // Without access, only saved folders are shown. Pages loaded later are appended after
        // the folders.
        items = if (hasAccess) MediaLibrary.loadPage(context, 0) + folders else folders
        loading = false
    }

    val sourceItems =
        remember(items, source, favoriteIds, history) {
            // isFavorite is always recomputed from favoriteIds, replacing whatever value the
            // item carried.
            val marked = items.map { it.copy(favorite = favoriteIds.contains(it.id)) }
            when (source) {
                LibrarySource.Device -> marked.filter { it.kind != MediaKind.Network }
                LibrarySource.Network -> marked.filter { it.kind == MediaKind.Network }
                LibrarySource.Recent -> marked.filter { history.containsKey(it.id) }
                    .sortedByDescending { history[it.id] }
                LibrarySource.Favorites -> marked.filter { it.isFavorite }
            }
        }
    val visibleItems =
        remember(sourceItems, query) {
            // String.lowercase() is locale-independent. A blank or whitespace-only query
            // matches every item.
            val needle = query.trim().lowercase()
            sourceItems.filter { item ->
                needle.isBlank() ||
                    item.title.lowercase()
                        .contains(needle) ||
                    item.kind.label.lowercase()
                        .contains(needle)
            }
        }
    // In TV mode the grid always has 3 columns, whatever viewMode is.
    val columns = if (isTvMode) 3 else  if (viewMode ==ViewMode.Tiles) 2 else   1
    val pad = if (isTvMode) 72.dp else 24.dp
    // Loads the next page once the grid is scrolled to its last item.
    LaunchedEffect(gridState, hasAccess) {
        // snapshotFlow emits only when the index or the grid's item count changes, so staying on
        // the last item does not request the same page again.
        snapshotFlow {
            gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index to gridState.layoutInfo.totalItemsCount
        }
            .collect { (lastVisible, totalCount) ->
                if (lastVisible == null || !hasAccess || loading || loadingMore || endReached) return@collect
                // Paging starts only when the last visible grid index reaches the grid's last
                // item. Grid index 0 is the chooser header, and the grid shows the filtered list.
                if (lastVisible < totalCount - 1) return@collect
                loadingMore = true
                val next = MediaLibrary.loadPage(context, page + 1)
                if (next.isEmpty()) {
                    endReached = true
                } else {
                    items = items + next
                    page++
                }
                loadingMore = false
            }
    }
    LazyVerticalGrid(
        columns = GridCells.Fixed(columns),
        modifier = Modifier.fillMaxWidth(),
        state = gridState,
        contentPadding = PaddingValues(start = pad, top = 24.dp, end = pad, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        // The first commit's grid content: the media source header (its count is the source's
        // list before the search filter), the videos (ItemListContent2: the phone's list a
        // summary row each, the TV and the tiles a card), a spinner while the next page loads, and
        // the empty item (ComposeSlotLambda kind 3). "Loaded" counts once the last page is in.
        content = PlaylistGridContent(
            visibleItems, sourceItems, sourceState, queryState, permissionLauncher, mediaAccessState, errorMessage,
            showAddFolderState, loadingState, endReachedState, savedSources, viewModeState, isTvMode,
            watchHistoryStore, onBack as (Any?) -> Unit, favoritesStore, historyState, favoriteIdsState, loadingMoreState,
        ),
    )
    if (showAddFolder) {
        BrandColors.addNetworkFolderDialog(
            repository,
            isTvMode,
            { _ ->
                notice = addedTitle to addedMessage
                source = LibrarySource.Network
                // The list is read again with the folder added.
                permissionVersion++
            },
            { permissionVersion++ },
            { folder ->
                source = LibrarySource.Network
                onBack(folder)
            },
            { showAddFolder = false },
        )
    }
}

/** The source the list shows, with its item count; a menu picks another. */
@Composable
fun sourceChooser(
    source: LibrarySource,
    count: Int,
    onSelect: (LibrarySource) -> Unit,
) {
    var expanded by remember { mutableStateOf(false) }
    Box {
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .clickable { expanded = true }
                .padding(vertical = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                source.label,
                color = BrandColors.textColor(),
                fontSize = 24.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                "($count)",
                color = BrandColors.secondaryTextColor(),
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
            Spacer(modifier = Modifier.width(3.dp))
            Icon(
                AppIcons.dropDown(),
                "Choose media source",
                modifier = Modifier.size(20.dp),
                tint = BrandColors.textColor().copy(alpha = 0.82f),
            )
        }
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            containerColor = BrandColors.menuColor(),
        ) {
            // Menu order follows the declaration order of LibrarySource.
            LibrarySource.entries.forEach { option ->
                DropdownMenuItem(
                    text = {
                        Text(
                            option.label,
                            color = if (option == source) BrandColors.textColor() else BrandColors.secondaryTextColor(),
                        )
                    },
                    onClick = {
                        expanded = false
                        onSelect(option)
                    },
                )
            }
        }
    }
}
