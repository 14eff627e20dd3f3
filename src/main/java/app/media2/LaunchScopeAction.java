package app.media2;

import kotlin.Unit;

/**
 * Starts a TransferPoller in scope on each call. mode is forwarded to the poller.
 */
public final class LaunchScopeAction implements indicators.Function0 {
    public final int mode;
    public final app.media2.ApiClient callback;
    public final concurrency.CoroutineScope scope;


    public LaunchScopeAction(concurrency.CoroutineScope scope, app.media2.ApiClient callback, int mode) {
        this.mode = mode;
        this.scope = scope;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // A new poller is created per call, so repeated calls start separate launches.
                app.media2.TransferPoller poller = new app.media2.TransferPoller(this.callback, null, 0);
                concurrency.CoroutineLauncher.launch(this.scope, null, null, poller, 3);
                break;

            default:
                poller = new app.media2.TransferPoller(this.callback, null, 1);
                concurrency.CoroutineLauncher.launch(this.scope, null, null, poller, 3);
                break;
        }
        return Unit.INSTANCE;

    }
}
