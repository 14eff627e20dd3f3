package app.media2;

import app.dispatch2.FilterState;

public final class ValueDispatcher<T> {
    public boolean isDispatching;
    public Object lastValue;
    public volatile T pendingValue;
    public final FilterState callback;
    public final Object lock;

    public ValueDispatcher(final FilterState callback) {
        super();
        this.callback = callback;
        this.lock = new Object();
    }

    /**
     * A call made from inside the callback returns at once, and the running loop delivers the
     * newest value. Values that are replaced before delivery are skipped. A null value is never
     * delivered. A value equal to the last one delivered is not sent again.
     */
    public final void drain() {
        if (this.isDispatching) {
            return;
        }
        this.isDispatching = true;
        try {
            // Deliver the latest pending value until it matches the last delivered one.
            while (true) {
                final Object pendingValue = this.pendingValue;
                if (pendingValue == null || pendingValue.equals(this.lastValue)) {
                    return;
                }
                this.callback.invoke(pendingValue);
                this.lastValue = pendingValue;
            }
        }
        finally {
            this.isDispatching = false;
        }
    }

    /** Delivers the newest pending value, as drain does (RayTelemetry calls it under lock). */
    public final void notifyChanged() {
        drain();
    }
}
