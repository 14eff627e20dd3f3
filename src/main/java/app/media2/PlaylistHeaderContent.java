package app.media2;

import androidx.activity.result.ActivityResultLauncher;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * The library grid's header cell (PlaylistGridContent's), written from that call: its eleven
 * values are, in order and type, the first commit's media source header's
 * (MediaSourcePickerContent), so it draws that header's body, MediaSourceHeader.
 */
public final class PlaylistHeaderContent implements Function3 {
    private final List items;
    private final MutableState sourceKind;
    private final MutableState query;
    private final ActivityResultLauncher accessLauncher;
    private final MutableState mediaAccess;
    private final MutableState errorMessage;
    private final MutableState showFolderDialog;
    private final MutableState loading;
    private final MutableState hasLoaded;
    private final MutableState savedFolders;
    private final MutableState layoutMode;

    public PlaylistHeaderContent(List items, MutableState sourceKind, MutableState query, ActivityResultLauncher accessLauncher,
            MutableState mediaAccess, MutableState errorMessage, MutableState showFolderDialog, MutableState loading,
            MutableState hasLoaded, MutableState savedFolders, MutableState layoutMode) {
        this.items = items;
        this.sourceKind = sourceKind;
        this.query = query;
        this.accessLauncher = accessLauncher;
        this.mediaAccess = mediaAccess;
        this.errorMessage = errorMessage;
        this.showFolderDialog = showFolderDialog;
        this.loading = loading;
        this.hasLoaded = hasLoaded;
        this.savedFolders = savedFolders;
        this.layoutMode = layoutMode;
    }

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        MediaSourcePickerContentKt.MediaSourceHeader(items, sourceKind, query, accessLauncher, mediaAccess, errorMessage,
                showFolderDialog, loading, hasLoaded, savedFolders, layoutMode, (Composer) composer, 0, 0);
        return Unit.INSTANCE;
    }
}
