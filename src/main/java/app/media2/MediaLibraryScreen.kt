package app.media2

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

/**
 * What ScreenContent4 reads from the library screen's display state and hands to
 * MediaLibraryScreen beside the menu's flag. A reading by shape: no file reads anything of it.
 */
class LibraryDisplayState

/**
 * The body of the first commit's 48-value MediaLibraryScreen (MediaLibraryKt.MediaLibraryScreen,
 * called by ScreenContent4 and restarted by SubtitleJobLambda), whose own body is in no file. A
 * reading: the values the television home's content (HomeScreenContent) takes, in its order, are
 * among the screen's: the segment and its callback (TvScreenCallback kind 1), the first focus
 * handle, the screen's outer callback (the modes), the menu's toggle (the recent sessions), the
 * watch (WatchItemCallback) and open (RayFunctionAdapter kind 0) callbacks, the videos, their
 * resume positions and the favourites. The featured video is the one left part-way most recently,
 * else the first; with no video nothing is drawn.
 */
@Composable
fun LibraryHome(
    items: List<*>, segment: LibrarySegment, onSegment: (Any?) -> Any?, focus: FocusRequester, onModes: () -> Any?,
    onRecent: () -> Any?, onWatch: (Any?) -> Any?, onOpen: (Any?) -> Any?, progress: Map<*, *>, favorites: Set<*>,
) {
    val videos = items.filterIsInstance<MediaItem>()
    val resumable = videos.filter { progress[it.id] is ProgressInfo }.maxByOrNull { (progress[it.id] as ProgressInfo).updatedAt }
    val featured = resumable ?: videos.firstOrNull() ?: return
    val home = HomeScreenContent(segment, onSegment, focus, onModes, featured, onRecent, featured == resumable, onWatch, onOpen, videos, progress, favorites)
    BoxWithConstraints(Modifier.fillMaxSize()) { home(this, currentComposer, 0) }
}
