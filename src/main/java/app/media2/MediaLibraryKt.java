package app.media2;

import androidx.compose.runtime.Composer;
import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The Cinema library's composables under the name the first commit's restart lambdas call
 * (MediaLibraryKt, whose Kotlin file is missing). They take one changed-flags word, as those
 * lambdas pass it; each hands on to the composable written in MediaLibrary.kt.
 */
public final class MediaLibraryKt {
    private MediaLibraryKt() {
    }

    /** A video's details (ScreenContent3): see MediaLibraryScreens.MediaDetails. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void MediaDetails(MediaItem media, boolean favorite, PlaybackProgress progress, List collections,
            Function0 onClose, Function0 onToggleFavorite, Function0 onMarkWatched, Function1 onAddToCollection,
            Function1 onRemoveFromCollection, Function0 onPlay, Function0 onResume, Function0 onRemoveFromHistory,
            Function0 onClearProgress, Composer composer, int changed) {
        MediaLibraryScreens.MediaDetails(media, favorite, progress, collections, onClose, onToggleFavorite, onMarkWatched,
                onAddToCollection, onRemoveFromCollection, onPlay, onResume, onRemoveFromHistory, onClearProgress, composer,
                changed, 0);
    }
}
