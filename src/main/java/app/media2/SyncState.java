/*
 * Holds a config and a clock, together with a lock object and mutable sync fields.
 */
package app.media2;

public final class SyncState {
    public final DispatchLambda config;
    public final c.d0_2 clock;
    public final Object lock = new Object();

    /**
     * Volatile, so a write here is seen by other threads; pendingFlag and lastTimestamp lack this
     * on their own.
     */
    public volatile Sample2 cachedSnapshot;
    public boolean pendingFlag;
    public Long lastTimestamp;

    public SyncState(DispatchLambda config, c.d0_2 clock) {
        DefaultSyncHandler handler = DefaultSyncHandler.INSTANCE;
        DefaultSyncObserver observer = DefaultSyncObserver.INSTANCE;
        this.config = config;
        this.clock = clock;
    }
}
