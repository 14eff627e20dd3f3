package app.media2;

public final class LockScope implements AutoCloseable {
    public final vi.a_2 onRelease;
    public boolean released;

    public LockScope(vi.a_2 onRelease) {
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
