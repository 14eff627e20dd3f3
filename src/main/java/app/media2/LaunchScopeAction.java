/*
 * Turns a no-argument callback into a coroutine launch. Each invoke starts a new TransferPoller
 * for the captured RayApiClient in the captured scope, with an empty extra context and default
 * start, and returns Unit at once without waiting.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class LaunchScopeAction implements Function0 {
    public final int mode;
    public final app.media2.RayApiClient callback;
    public final CoroutineScope scope;


    public LaunchScopeAction(CoroutineScope scope, app.media2.RayApiClient callback, int mode) {
        this.mode = mode;
        this.scope = scope;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // Mode 0 passes 0 to TransferPoller and any other mode passes 1. Nothing here keeps or
        // cancels earlier launches, so repeated calls run separate pollers side by side.
        switch (this.mode) {
            case 0:
                app.media2.TransferPoller poller = new app.media2.TransferPoller(this.callback, null, 0);
                BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, poller);
                break;

            default:
                poller = new app.media2.TransferPoller(this.callback, null, 1);
                BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, poller);
                break;
        }
        return Unit.INSTANCE;

    }
}
