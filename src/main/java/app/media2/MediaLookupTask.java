/*
 * Reads a Page from a CategoryDatabase, in one of three stages. Stage 1, made by the five-argument
 * constructor, takes the database's writer lock through GroupWriteLocks.acquireAndRun and runs a
 * stage 2 copy of itself inside it. Stage 2 reads with the flag true and requires a result. Stage
 * 0 reads with the flag false and may return null.
 */
package app.media2;

public final class MediaLookupTask implements kotlin.jvm.functions.Function0 {
    /**
     * 1 from the public five-argument constructor, or the explicit value given to the six-argument
     * one. Any value other than 0 or 1 behaves as stage 2.
     */
    public final int stage;
    public final CategoryDatabase repository;
    public final ContextCallAction key;
    public final String name;
    public final RayChannelGroupRequest options;
    public final kotlin.jvm.functions.Function0 callback;

    public MediaLookupTask(final CategoryDatabase repository, final ContextCallAction key, final String name, final RayChannelGroupRequest options, final kotlin.jvm.functions.Function0 callback) {
        super();
        this.stage = 1;
        this.repository = repository;
        this.key = key;
        this.name = name;
        this.options = options;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (this.stage) {
            case 0: {
                return this.repository.readPage(this.name, this.options, this.key, this.callback, false);
            }
            case 1: {
                final CategoryDatabase repository = this.repository;
                final GroupWriteLocks gate = repository.getWriteGate();
                // The nested task is built with the six-argument constructor, whose order is name,
                // options, key. It gets stage 2, so the read inside the lock takes the default
                // branch, which demands a non-null page.
                return (Page) GroupWriteLocks.acquireAndRun(gate.writerLock, this.key, new MediaLookupTask(repository, this.name, this.options, this.key, this.callback, 2));
            }
            default: {
                final Page search = this.repository.readPage(this.name, this.options, this.key, this.callback, true);
                // A null page under the writer lock is treated as an error, so this branch never
                // returns null.
                if (search == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                return search;
            }
        }
    }

    public MediaLookupTask(final CategoryDatabase repository, final String name, final RayChannelGroupRequest options, final ContextCallAction key, final kotlin.jvm.functions.Function0 callback, final int stage) {
        super();
        this.stage = stage;
        this.repository = repository;
        this.name = name;
        this.options = options;
        this.key = key;
        this.callback = callback;
    }
}
