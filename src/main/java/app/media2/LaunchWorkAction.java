/*
 * Dismisses text input and starts a background SubtitleTask. It clears focus, hides the software
 * keyboard if one was supplied, then launches the task in the stored scope and returns at once
 * without waiting for it.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import androidx.compose.ui.platform.SoftwareKeyboardController;
import androidx.compose.ui.focus.FocusManager;

public final class LaunchWorkAction implements Function0 {
    public final FocusManager store;

    public final SoftwareKeyboardController callback;

    public final CoroutineScope scope;

    public final WorkTarget target;

    public final String name;

    public final Function0 onComplete;

    public LaunchWorkAction(FocusManager store, SoftwareKeyboardController callbackValue, CoroutineScope scope, WorkTarget target, String name, Function0 completeAction) {
        this.store = store;
        this.callback = callbackValue;
        this.scope = scope;
        this.target = target;
        this.name = name;
        this.onComplete = completeAction;
    }

    @Override
    public final Object invoke() {
        ((FocusManager) this.store).clearFocus(true);
        // Focus is cleared with force set to true. A null keyboard controller only skips the hide
        // step.
        if (this.callback != null) {
            ((SoftwareKeyboardController) this.callback).hide();
        }
        // The same value 3 is used for the task flags and, in launch's default mask, for the default context and start.
        int flags = 3;
        SubtitleTask task = new SubtitleTask(this.target, this.name, this.onComplete, null, flags);
        // The Job returned by launch is dropped, so the task's lifetime and cancellation follow
        // the scope alone. onComplete is handed to the task rather than called here.
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) task);
        return Unit.INSTANCE;
    }
}
