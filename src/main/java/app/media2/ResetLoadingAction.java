/*
 * No-argument action that clears the loading flag on every call. Only when enabled and active are
 * both true does it launch a DelayedDismissAction on the given FocusRequester in the supplied
 * scope.
 */
package app.media2;

public final class ResetLoadingAction implements kotlin.jvm.functions.Function0 {
    public final boolean enabled;
    public final boolean active;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final androidx.compose.runtime.MutableState loadingState;
    public final androidx.compose.ui.focus.FocusRequester playerControlsView;

    public ResetLoadingAction(boolean z, boolean z1, kotlinx.coroutines.CoroutineScope scope, androidx.compose.runtime.MutableState mutableState, androidx.compose.ui.focus.FocusRequester playerControlsView) {
        this.enabled = z;
        this.active = z1;
        this.scope = scope;
        this.loadingState = mutableState;
        this.playerControlsView = playerControlsView;
    }

    @Override
    public final Object invoke() {
        // The flag is cleared first and unconditionally, so a call with either boolean false still
        // ends loading.
        this.loadingState.setValue(Boolean.FALSE);
        if (this.enabled && this.active) {
            // The 3 is passed to DelayedDismissAction as given.
            DelayedDismissAction delayedReleaseCoroutine = new DelayedDismissAction(this.playerControlsView, 3);
            // The Job is not kept, so this action cannot cancel the launched coroutine later.
            kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, delayedReleaseCoroutine);
        }
        return kotlin.Unit.INSTANCE;
    }
}
