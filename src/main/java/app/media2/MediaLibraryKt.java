package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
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

    /** A video's picture with a play mark; re-run by SizedLambda. */
    public static void PlayableThumbnail(MediaItem item, float size, Modifier modifier, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(1208463613);
        MediaLibraryItems.PlayableThumbnail(item, size, modifier, restart, changed);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new SizedLambda(item, size, modifier, changed));
        }
    }

    /** A chip of a video's details; re-run by ComposeRouteZero (kind 0). */
    public static void InfoChip(String label, long color, Modifier modifier, Function0 onClick, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(-1037711860);
        MediaLibraryItems.InfoChip(label, color, modifier, onClick, restart, changed);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new ComposeRouteZero(label, color, modifier, onClick, changed, 0));
        }
    }

    /** A video's first buttons in its details; re-run by FloatingLambda. */
    public static void ActionButtons(MediaItem item, boolean resumable, float progress, Function0 onResume, Function0 onPlay, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(-1427093548);
        MediaLibraryItems.ActionButtons(item, resumable, progress, onResume, onPlay, restart, changed);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new FloatingLambda(item, resumable, progress, onResume, onPlay, changed));
        }
    }

    /** A chip with an icon; re-run by TextLayoutContent. */
    public static void FilterChip(String text, androidx.compose.ui.graphics.vector.ImageVector icon, boolean isSelected, Function0 onClick, Modifier modifier,
            long containerColor, float iconSize, float shadowElevation, float width, boolean selected, boolean enabled, Composer composer, int changed,
            int changed1, int defaults) {
        Composer restart = composer.startRestartGroup(2073526093);
        MediaLibraryItems.FilterChip(text, icon, isSelected, onClick, modifier, containerColor, iconSize, shadowElevation, width, selected, enabled, restart, changed, changed1);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new TextLayoutContent(text, icon, isSelected, onClick, modifier, containerColor, iconSize, shadowElevation, width, selected,
                    enabled, changed, changed1, defaults));
        }
    }

    /** A row of videos; re-run by ContentLambda. */
    public static void MediaRow(List items, String label, float width, Function0 onStart, Function1 onFocus, Function1 onOpen, Function0 onEnd,
            Function0 onLabel, androidx.compose.ui.focus.FocusRequester focusRequester, Modifier modifier, Composer composer, int changed, int defaults) {
        Composer restart = composer.startRestartGroup(-245113950);
        MediaLibraryItems.MediaRow(items, label, width, onStart, onFocus, onOpen, onEnd, onLabel, focusRequester, modifier, restart, changed);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new ContentLambda(items, label, width, onStart, onFocus, onOpen, onEnd, onLabel, focusRequester, modifier, changed, defaults));
        }
    }

    /** The videos of a segment of the library; re-run by ContentLambda3. */
    public static void SegmentContent(List items, boolean selectable, java.util.Map labels, java.util.Set selected, LibrarySegment segment, Function1 onSelect,
            androidx.compose.ui.focus.FocusRequester focusRequester, Function0 onClick, Function0 onDismiss, Function1 onLoad, Function1 onRemove,
            Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(1759382221);
        MediaLibraryItems.SegmentContent(items, selectable, labels, selected, segment, onSelect, focusRequester, onClick, onDismiss, onLoad, onRemove, restart, changed, 0);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new ContentLambda3(items, selectable, labels, selected, segment, onSelect, focusRequester, onClick, onDismiss, onLoad, onRemove, changed));
        }
    }

    /**
     * The library screen ScreenContent4 calls, with its 48 values; re-run by SubtitleJobLambda. Its
     * body is in no file: LibraryHome draws the television home from the values it takes.
     */
    public static void MediaLibraryScreen(List items, List categories, boolean loading, boolean loadingMore, boolean endReached,
            MediaAccess access, Function0 onPickMedia, Function0 onLoadMore, LibrarySegment segment, Function1 onSegment, String query,
            boolean searchVisible, Function0 onToggleSearch, Function1 onQueryChange, Function0 onDismissSearch, LibraryDisplayState display,
            boolean menuVisible, Function0 onToggleMenu, java.util.Map sectionLabels, String section, Function1 onSectionChange,
            java.util.Map filterLabels, String subSection, Function1 onSubSectionChange, boolean filtersActive, Function0 onToggleFilters,
            boolean sortDialogVisible, Function0 onShowSort, Function0 onHideSort, List suggestions, java.util.Set selectedKeys,
            java.util.Map progress, java.util.Set favoriteKeys, java.util.Map groupedItems, androidx.compose.ui.focus.FocusRequester firstHandle,
            String searchQuery, androidx.compose.ui.focus.FocusRequester secondHandle, androidx.compose.ui.focus.FocusRequester thirdHandle,
            androidx.compose.ui.focus.FocusRequester fourthHandle, Function1 onSelect, Function1 onWatch, Function1 onCloseTab,
            Function0 onBack, Function0 onProfile, Function0 onRetry, String streamUrl, int initialPage, Function0 onOnboarding,
            Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(-1394012877);
        MediaLibraryScreenKt.LibraryHome(items, segment, onSegment, firstHandle, onBack, onToggleMenu, onWatch, onSelect, progress, favoriteKeys, restart, 0);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new SubtitleJobLambda(items, categories, loading, loadingMore, endReached, access, onPickMedia, onLoadMore,
                    segment, onSegment, query, searchVisible, onToggleSearch, onQueryChange, onDismissSearch, display, menuVisible,
                    onToggleMenu, sectionLabels, section, onSectionChange, filterLabels, subSection, onSubSectionChange, filtersActive,
                    onToggleFilters, sortDialogVisible, onShowSort, onHideSort, suggestions, selectedKeys, progress, favoriteKeys,
                    groupedItems, firstHandle, searchQuery, secondHandle, thirdHandle, fourthHandle, onSelect, onWatch, onCloseTab, onBack,
                    onProfile, onRetry, streamUrl, initialPage, onOnboarding, changed, 0));
        }
    }

    /**
     * The Cinema library's segment switch (StateUpdater4 kind 2, NavigationStateAction): two of the
     * screen's states and the segment. No file makes a caller of it or holds its body; written
     * from the calls alone, with no body, it never runs.
     */
    public static void setSegment(androidx.compose.runtime.MutableState first, androidx.compose.runtime.MutableState second, LazyItemPlacement segment) {
    }

    /** A video's resume part of its details (LibraryOverlays.ResumeOverlay); re-run by DialogLambda2 (kind 1). */
    public static void ResumeOverlay(MediaItem item, boolean resumable, Long watchedAt, PlaybackProgress progress, Function0 onResume, Modifier modifier, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(-1189316210);
        LibraryOverlays.ResumeOverlay(item, resumable, watchedAt, progress, onResume, modifier, restart, changed & 1);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new DialogLambda2(item, resumable, watchedAt, progress, onResume, modifier, changed));
        }
    }

    /** The Cinema library's television home over the client (DispatchFunction22Parts.libraryHome); re-run by DispatchFunction22 (kind 13). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void MediaLibraryScreen(RayApiClient api, Function0 onTab, Function0 onMenu, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(-2011359617);
        DispatchFunction22Parts.libraryHome(api, onTab, onMenu, restart);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope((kotlin.jvm.functions.Function2) new DispatchFunction22(13, api, onTab, onMenu));
        }
    }
}
