/*
 * Function0 run when a network entry is chosen. A directory entry goes to SyncUtils.openDirectory
 * together with the repository, scope, path, list state and the loading, error and other UI
 * states. A file entry is acted on only when flagTwo holds an ItemValue and repository.resolveItem
 * turns it and the entry into a MediaItem; then the dialog is dismissed and the item goes to sink.
 */
package app.media2;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

/** Opens a directory entry, or resolves a file entry to a media item and hands it to the sink. */
public final class StateSyncAction implements Function0 {
    public final RayNetworkEntry state;
    public final NetworkSourceRepository repository;
    public final CoroutineScope scope;
    public final MutableState loading;
    public final MutableState error;
    public final MutableState ready;
    public final MutableState volume;
    public final MutableState brightness;
    public final MutableState selected;
    public final MutableState current;
    public final MutableState flagOne;
    public final LazyListState player;
    public final MutableState flagTwo;
    public final Function1 sink;
    public final Function0 fallback;

    public StateSyncAction(RayNetworkEntry state, CoroutineScope scope, MutableState loading, MutableState error, MutableState ready, MutableState volume, MutableState brightness, NetworkSourceRepository repository, LazyListState player, MutableState selected,
            MutableState current, MutableState flagOne, MutableState flagTwo, Function1 sink,
            Function0 fallback) {
        this.state = state;
        this.scope = scope;
        this.loading = loading;
        this.error = error;
        this.ready = ready;
        this.volume = volume;
        this.brightness = brightness;
        this.repository = repository;
        this.player = player;
        this.selected = selected;
        this.current = current;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.sink = sink;
        this.fallback = fallback;
    }

    @Override
    public final Object invoke() {
        // The branch is decided anew on each call from the entry captured at construction.
        if (state.isDirectory) {
            SyncUtils.openDirectory(
                    repository,
                    scope,
                    state.path,
                    player,
                    loading,
                    error,
                    ready,
                    volume,
                    brightness,
                    selected,
                    current,
                    flagOne);
        } else {
            // When flagTwo holds null, a file entry does nothing and the call just returns Unit.
            ItemValue targetId = (ItemValue) flagTwo.getValue();
            if (targetId != null) {
                // A null result from resolveItem also leaves everything unchanged: nothing is
                // dismissed and sink is not called.
                MediaItem request = repository.resolveItem(targetId, state);
                if (request != null) {
                    // Dismissal runs before sink, so fallback and brightness are handled before
                    // the item is passed on.
                    SyncUtils.dismiss(fallback, brightness);
                    sink.invoke(request);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
