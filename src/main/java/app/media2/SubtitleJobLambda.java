/*
 * Stores every argument of MediaLibraryKt.MediaLibraryScreen and replays that composable when
 * Compose invokes it with a Composer. The constructor copies each argument to the field of the
 * same name, and invoke passes the fields back in one fixed order and returns Unit. Both branches
 * of the kind switch make the identical call. The constructor's changed argument is not kept, so
 * every replay uses a mask derived from the constant 1 alone.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;
import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Compose restart lambda that runs MediaLibraryScreen again with the arguments it captured when it was
 * created. All fields are final, so a rerun always sees the values from the composition that built
 * this object, never newer ones.
 */
public final class SubtitleJobLambda implements Function2 {
    /**
     * Chooses the branch in invoke; both branches pass identical arguments, so any kind gives the
     * same result.
     */
    public final int kind;
    /**
     * Fields from tracks to onBack are declared, assigned and passed in one shared order that
     * matches MediaLibraryScreen's parameters. Keeping that order lets the three lists be checked
     * side by side.
     */
    public final List tracks;
    public final List segments;
    /**
     * The boolean fields forced, preview, enabled, loading, expanded, refreshing and signedIn are
     * scattered through the list, so each must stay at its own position.
     */
    public final boolean forced;
    public final boolean preview;
    public final boolean enabled;
    public final MediaAccess playbackState;
    public final Function0 onDismiss;
    public final Function0 onConfirm;
    public final LibrarySegment videoSegment;
    public final Function1 onChange;
    public final String title;
    public final boolean loading;
    public final Function0 onRetry;
    public final Function1 onSelect;
    public final Function0 onToggle;
    public final LibraryDisplayState channel;
    public final boolean expanded;
    public final Function0 onExpand;
    public final Map labels;
    public final String sourceUri;
    public final Function1 onQueryChange;
    public final Map options;
    public final String query;
    public final Function1 onFilterChange;
    public final boolean refreshing;
    public final Function0 onRefresh;
    public final boolean signedIn;
    public final Function0 onSignIn;
    public final Function0 onSignOut;
    public final List items;
    public final Set selected;
    public final Map index;
    public final Set visible;
    public final Map progress;
    /**
     * The four FocusRequester fields are passed through as captured; invoke creates no requester
     * of its own.
     */
    public final FocusRequester headerRef;
    public final String message;
    public final FocusRequester footerRef;
    public final FocusRequester emptyRef;
    public final FocusRequester errorRef;
    public final Function1 onPause;
    public final Function1 onSeek;
    public final Function1 onStop;
    public final Function0 onCancel;
    public final Function0 onLogin;
    public final Function0 onComplete;
    public final String sessionId;
    /**
     * An ordinary screen argument with no link to the changed mask.
     */
    public final int count;
    public final Function0 onBack;

    /**
     * changed is accepted but not stored; replays build their mask from updateChangedFlags(1)
     * instead.
     */
    public SubtitleJobLambda(List tracks, List segments, boolean forced, boolean preview, boolean enabled, MediaAccess playbackState, Function0 onDismiss, Function0 onConfirm, LibrarySegment videoSegment, Function1 onChange,
            String title, boolean loading, Function0 onRetry, Function1 onSelect, Function0 onToggle, LibraryDisplayState channel, boolean expanded, Function0 onExpand, Map labels,
            String sourceUri, Function1 onQueryChange, Map options, String query, Function1 onFilterChange, boolean refreshing, Function0 onRefresh, boolean signedIn, Function0 onSignIn,
            Function0 onSignOut, List items, Set selected, Map index, Set visible, Map progress, FocusRequester headerRef, String message, FocusRequester footerRef, FocusRequester emptyRef,
            FocusRequester errorRef, Function1 onPause, Function1 onSeek, Function1 onStop, Function0 onCancel, Function0 onLogin, Function0 onComplete, String sessionId, int count,
            Function0 onBack, int changed, int kind) {
        // kind is stored first; the captured arguments follow in declaration order.
        this.kind = kind;
        this.tracks = tracks;
        this.segments = segments;
        this.forced = forced;
        this.preview = preview;
        this.enabled = enabled;
        this.playbackState = playbackState;
        this.onDismiss = onDismiss;
        this.onConfirm = onConfirm;
        this.videoSegment = videoSegment;
        this.onChange = onChange;
        this.title = title;
        this.loading = loading;
        this.onRetry = onRetry;
        this.onSelect = onSelect;
        this.onToggle = onToggle;
        this.channel = channel;
        this.expanded = expanded;
        this.onExpand = onExpand;
        this.labels = labels;
        this.sourceUri = sourceUri;
        this.onQueryChange = onQueryChange;
        this.options = options;
        this.query = query;
        this.onFilterChange = onFilterChange;
        this.refreshing = refreshing;
        this.onRefresh = onRefresh;
        this.signedIn = signedIn;
        this.onSignIn = onSignIn;
        this.onSignOut = onSignOut;
        this.items = items;
        this.selected = selected;
        this.index = index;
        this.visible = visible;
        this.progress = progress;
        this.headerRef = headerRef;
        this.message = message;
        this.footerRef = footerRef;
        this.emptyRef = emptyRef;
        this.errorRef = errorRef;
        this.onPause = onPause;
        this.onSeek = onSeek;
        this.onStop = onStop;
        this.onCancel = onCancel;
        this.onLogin = onLogin;
        this.onComplete = onComplete;
        this.sessionId = sessionId;
        this.count = count;
        this.onBack = onBack;
    }

    /**
     * The changedArg that Compose passes in is ignored; the mask is rebuilt from the constant 1.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Cast once before the switch, because both branches need the Composer.
        Composer composer = (Composer) composerArg;
        switch (this.kind) {
            case 0 -> {
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                // Arguments are positional, and many neighbours share a type (Function0,
                // Function1, boolean, FocusRequester, Map). A swapped pair still compiles but wires the wrong
                // callback or flag, so keep this order identical to MediaLibraryScreen's parameters.
                MediaLibraryKt.MediaLibraryScreen(this.tracks, this.segments, this.forced, this.preview, this.enabled, this.playbackState, this.onDismiss, this.onConfirm, this.videoSegment, this.onChange, this.title, this.loading, this.onRetry, this.onSelect, this.onToggle, this.channel, this.expanded, this.onExpand, this.labels, this.sourceUri, this.onQueryChange, this.options, this.query, this.onFilterChange, this.refreshing, this.onRefresh, this.signedIn, this.onSignIn, this.onSignOut, this.items, this.selected, this.index, this.visible, this.progress, this.headerRef, this.message, this.footerRef, this.emptyRef, this.errorRef, this.onPause, this.onSeek, this.onStop, this.onCancel, this.onLogin, this.onComplete, this.sessionId, this.count, this.onBack, composer, changedFlags);
            }
            default -> {
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                // Exact copy of the kind 0 call. Any change to MediaLibraryScreen's parameters
                // must be made here too, or the two kinds will diverge.
                MediaLibraryKt.MediaLibraryScreen(this.tracks, this.segments, this.forced, this.preview, this.enabled, this.playbackState, this.onDismiss, this.onConfirm, this.videoSegment, this.onChange, this.title, this.loading, this.onRetry, this.onSelect, this.onToggle, this.channel, this.expanded, this.onExpand, this.labels, this.sourceUri, this.onQueryChange, this.options, this.query, this.onFilterChange, this.refreshing, this.onRefresh, this.signedIn, this.onSignIn, this.onSignOut, this.items, this.selected, this.index, this.visible, this.progress, this.headerRef, this.message, this.footerRef, this.emptyRef, this.errorRef, this.onPause, this.onSeek, this.onStop, this.onCancel, this.onLogin, this.onComplete, this.sessionId, this.count, this.onBack, composer, changedFlags);
            }
        }
        // Unit is returned whichever branch ran, since Function2 must produce an Object.
        return Unit.INSTANCE;
    }
}
