/*
 * Content observer that debounces change notifications by rescheduling a single task on its
 * handler.
 */
package app.media2;

import android.database.ContentObserver;
import android.os.Handler;

import app.dispatch.DispatchTask;

public final class DelayedChangeObserver extends ContentObserver {
    public final Handler handler;
    public final DispatchTask callback;

    // Coalesces bursts of changes into one run 250 ms after the last change.
    @Override
    public final void onChange(boolean selfChange) {
        Handler handler = this.handler;
        DispatchTask callback = this.callback;
        // Removing first drops any run still waiting, so a burst leaves one pending timer. Without
        // this line, each change would run the task.
        handler.removeCallbacks(callback);
        handler.postDelayed(callback, 250L);
    }

    public DelayedChangeObserver(Handler handler, DispatchTask callback) {
        // The same handler goes to ContentObserver, which delivers onChange on that handler's
        // thread.
        super(handler);
        this.handler = handler;
        this.callback = callback;
    }
}
