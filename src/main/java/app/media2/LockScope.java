/*
 * Runs onRelease on close unless released is set, and unlocks ChannelControlStore.storeLock in a
 * finally block, so the unlock happens even when onRelease throws.
 */
package app.media2;

import kotlin.jvm.functions.Function0;

public final class LockScope implements AutoCloseable {
    public final Function0 onRelease;
    public boolean released;

    public LockScope(Function0 onRelease) {
        this.onRelease = onRelease;
    }

    @Override
    public final void close() {
        try {
            if (!this.released) {
                this.onRelease.invoke();
            }
        } finally {
            ChannelControlStore.storeLock.unlock();
        }
    }
}
