package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function0;

/**
 * The library's composables under the Java name the first commit's restart lambdas call
 * (MediaDialogs, whose Kotlin file is missing). Each opens its restart group, draws the body written
 * in MediaLibraryItems.kt and registers the first commit's lambda that re-runs it.
 */
public final class MediaDialogs {
    private MediaDialogs() {
    }

    /** A row of a video's details; re-run by ComposeRouteZero (kind 1). */
    public static void DetailRow(String label, long color, Modifier modifier, Function0 onClick, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(-1572216331);
        MediaLibraryItems.DetailRow(label, color, modifier, onClick, restart, changed);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new ComposeRouteZero(label, color, modifier, onClick, changed, 1));
        }
    }

    /** A video's picture; re-run by ScreenRecomposeBlock (kind 1). */
    public static void videoThumbnail(MediaItem item, Modifier modifier, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(1939127262);
        MediaLibraryItems.videoThumbnail(item, modifier, restart, changed);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new ScreenRecomposeBlock(item, modifier, changed, 1));
        }
    }

    /** A video's tile of the grid; re-run by ScreenRecomposeBlock (kind 0). */
    public static void itemCard(MediaItem item, Modifier modifier, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(-906532715);
        MediaLibraryItems.itemCard(item, modifier, restart, changed);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new ScreenRecomposeBlock(item, modifier, changed, 0));
        }
    }

    /** A video's row of the list; re-run by ContentSlotLambda (kind 0). */
    public static void MediaItemSlot(MediaItem item, boolean showHeader, boolean isEnabled, Function0 action, Function0 onClick, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(-2051482745);
        MediaLibraryItems.MediaItemSlot(item, showHeader, isEnabled, action, onClick, restart, changed);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new ContentSlotLambda(item, showHeader, isEnabled, action, onClick, changed));
        }
    }

    /** The head of a video's collections; re-run by RetryRequestAction (kind 0). */
    public static void channelHeader(MediaItem item, CollectionStore store, Function0 onClick, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(-675342105);
        MediaLibraryItems.collectionHeader(item, store, onClick, restart, changed);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new RetryRequestAction(item, store, onClick, changed, 0));
        }
    }

    /** The collection dialog; re-run by RetryRequestAction (kind 1). */
    public static void collectionDialog(MediaItem item, CollectionStore store, Function0 onDismiss, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(1318902214);
        MediaLibraryItems.collectionDialog(item, store, onDismiss, restart, changed);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new RetryRequestAction(item, store, onDismiss, changed, 1));
        }
    }

    /** A chip that filters a list (StudioParts.FilterChipRow); re-run by RetryActionLambda (kind 0). */
    public static void filterChip(String label, String detail, boolean selected, Function0 onClick, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(-137226484);
        StudioParts.INSTANCE.FilterChipRow(label, detail, selected, onClick, restart, changed & 1);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new RetryActionLambda(label, detail, selected, onClick, changed, 0));
        }
    }

    /** A status option's toggle (ChannelSection.kt's StatusToggle); re-run by ComposableActionLambda (kind 6). */
    public static void statusToggle(StatusOption option, String label, boolean selected, Modifier modifier, Function0 onClick, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(-1303524402);
        ChannelSectionKt.StatusToggle(label, selected, modifier, onClick, restart, changed & 1);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new ComposableActionLambda(option, label, selected, modifier, onClick, changed));
        }
    }

    /**
     * A choice row with its note (MergedLambdaNames' ControlOption, which ControlRenderer.option
     * names too); re-run by ComposeActionInvoker.
     */
    public static void selectableItem(String title, String note, boolean selected, boolean first, boolean second, boolean third, Function0 onClick, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(1457612085);
        MergedLambdaNamesKt.ControlOption(title, note, selected, first, second, third, onClick, restart, changed & 1);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new ComposeActionInvoker(title, note, selected, first, second, third, onClick, changed));
        }
    }

    /** A search field (MediaLibraryItems.searchField); re-run by TitledRecomposeBlock. */
    public static void searchField(String value, kotlin.jvm.functions.Function1 onValueChange, androidx.compose.ui.graphics.vector.ImageVector icon, long focusedColor, float focusedWidth, long color, float width, long background, long textColor, Modifier modifier, long iconColor, float iconSize, androidx.compose.ui.graphics.Shape shape, Function0 onClick, Function0 onLongClick, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(-1845067380);
        MediaLibraryItems.searchField(value, onValueChange, icon, focusedColor, focusedWidth, color, width, background, textColor, modifier, iconColor, iconSize, shape, onClick, onLongClick, restart, changed & 1, 0);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new TitledRecomposeBlock(value, onValueChange, icon, focusedColor, focusedWidth, color, width, background, textColor, modifier, iconColor, iconSize, shape, onClick, onLongClick, changed));
        }
    }

    /** A language's row of the Cinema TV filters (LibraryOverlays.LanguagePickerRow); re-run by DialogLambda2 (kind 2). */
    public static void languagePicker(String label, boolean expanded, kotlin.jvm.functions.Function1 onPick, kotlin.jvm.functions.Function1 onToggle, TvLanguage language, kotlin.jvm.functions.Function1 onVariant, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(1730551466);
        LibraryOverlays.LanguagePickerRow(label, expanded, onPick, onToggle, language, onVariant, restart, changed & 1);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new DialogLambda2(label, expanded, onPick, onToggle, language, onVariant, changed));
        }
    }

    /** A notice of videos put in the playlist (LibraryOverlays.PlaylistToast); re-run by MediaInputSheetLambda (kind 0). */
    public static void playlistToast(int count, Function0 onClick, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(-402917734);
        LibraryOverlays.PlaylistToast(count, onClick, restart, changed & 1);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new MediaInputSheetLambda(count, changed, onClick));
        }
    }

    /** The Cinema library's filters (DispatchFunction22Parts.filterSheet); re-run by DispatchFunction22 (kind 14). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void showFilterSheet(CinemaTvFilters filters, Object onChangeArg, Function0 onDone, Composer composer, int changed) {
        // Taken as an Object: the caller's value is typed kotlin.jvm.functions.Function1, which Kotlin tells apart from a Java Function1.
        kotlin.jvm.functions.Function1 onChange = (kotlin.jvm.functions.Function1) onChangeArg;
        Composer restart = composer.startRestartGroup(-1260421537);
        DispatchFunction22Parts.filterSheet(filters, onChange, onDone, restart);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope((kotlin.jvm.functions.Function2) new DispatchFunction22(14, filters, onDone, onChange));
        }
    }

    /** The channel order's choice (DispatchFunction22Parts.sortPicker); re-run by DispatchFunction22 (kind 15). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void optionPicker(ChannelSort current, Object onSelectArg, Function0 onClose, Composer composer, int changed) {
        // Taken as an Object, as showFilterSheet's callback.
        kotlin.jvm.functions.Function1 onSelect = (kotlin.jvm.functions.Function1) onSelectArg;
        Composer restart = composer.startRestartGroup(874216930);
        DispatchFunction22Parts.sortPicker(current, onSelect, onClose, restart);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope((kotlin.jvm.functions.Function2) new DispatchFunction22(15, current, onClose, onSelect));
        }
    }
}
