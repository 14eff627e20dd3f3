@file:JvmName("MediaLibraryScreens")

package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The Cinema library's composables that the first commit's restart lambdas call through MediaLibraryKt
// (its file is missing). Written here: MediaDetails (ScreenContent3), a video's details.

/**
 * A video's details: its title and line, the resume position ([progress], from ResumeStore) with
 * Resume and Start over, when it was last watched (WatchHistoryStore), Favourite ([favorite], from
 * FavoritesStore) and the collections that hold it ([collections], from CollectionStore: a tap on
 * one takes the video out of it, Watch later puts it in that one). [onMarkWatched] records it as
 * watched and [onRemoveFromHistory] takes it out of the history, [onClearProgress] forgets the
 * resume position, [onClose] goes back.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MediaDetails(
    media: MediaItem,
    favorite: Boolean,
    progress: PlaybackProgress?,
    collections: List<String>,
    onClose: () -> Unit,
    onToggleFavorite: () -> Unit,
    onMarkWatched: () -> Unit,
    onAddToCollection: (String) -> Unit,
    onRemoveFromCollection: (String) -> Unit,
    onPlay: () -> Unit,
    onResume: () -> Unit,
    onRemoveFromHistory: () -> Unit,
    onClearProgress: () -> Unit,
) {
    val context = LocalContext.current
    val watchedAt = remember(media.id, progress, collections, favorite) { WatchHistoryStore(context).getWatchTimes()[media.id] }
    val first = remember { FocusRequester() }
    Column(
        Modifier.fillMaxSize().background(Color(0xFF0B0B0C)).verticalScroll(rememberScrollState()).padding(horizontal = 48.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(media.title, color = Color.White, fontSize = 32.sp, fontWeight = FontWeight.Bold, maxLines = 2)
        // Where it comes from, its length and quality, each an InfoChip.
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            listOf(media.subtitle, media.duration, media.quality).filter { it.isNotBlank() && it != "\u2014" }.forEach {
                MediaLibraryKt.InfoChip(it, Color.White.value.toLong(), Modifier, {}, currentComposer, 0)
            }
        }
        // Where it stopped and when it was last watched; a tap there resumes it.
        MediaLibraryKt.ResumeOverlay(media, progress != null, watchedAt, progress, onResume, Modifier, currentComposer, 0)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Box(Modifier.focusRequester(first).focusGroup()) {
                MediaLibraryKt.ActionButtons(media, progress != null, progress?.progress ?: 0f, onResume, onPlay, currentComposer, 0)
            }
            MediaLibraryKt.FilterChip(
                if (favorite) "Remove from favourites" else "Add to favourites", Icons.Filled.Star, favorite, onToggleFavorite, Modifier,
                SyncUtils.accentColor().value.toLong(), 16f, 0f, 0f, favorite, true, currentComposer, 0, 0, 0,
            )
            if (WATCH_LATER !in collections) DetailsButton("Watch later", { onAddToCollection(WATCH_LATER) })
            if (watchedAt == null) DetailsButton("Mark as watched", onMarkWatched) else DetailsButton("Remove from history", onRemoveFromHistory)
            if (progress != null) DetailsButton("Clear progress", onClearProgress)
            DetailsButton("Back", onClose)
        }
        val store = remember { CollectionStore(context) }
        var picking by remember { mutableStateOf(false) }
        // What the dialog added is read back from the store as it closes.
        val held = remember(collections, picking) { store.loadCollections().filterValues { media.id in it }.keys.sorted() }
        key(held) { AuthFormActions.channelHeader(media, store, { picking = true }, currentComposer, 0) }
        if (picking) ControlRenderer.collectionDialog(media, store, { picking = false }, currentComposer, 0)
        if (held.isNotEmpty()) {
            // A collection's row takes the video out of it.
            held.forEach { name ->
                MediaDialogs.DetailRow(name, Color.White.value.toLong(), Modifier.widthIn(max = 420.dp), { onRemoveFromCollection(name) }, currentComposer, 0)
            }
        }
    }
    LaunchedEffect(media.id) { runCatching { first.requestFocus() } }
}

/** The collection that Watch later adds a video to. */
const val WATCH_LATER = "Watch later"

@Composable
private fun DetailsButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    TvButton(onClick = onClick, modifier = modifier) {
        Text(translate(text), Modifier.padding(horizontal = 18.dp, vertical = 9.dp), color = Color.White, fontSize = 14.sp)
    }
}
