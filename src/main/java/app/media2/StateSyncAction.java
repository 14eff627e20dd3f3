package app.media2;

/** Opens a directory entry, or resolves a file entry to a media item and hands it to the sink. */
public final class StateSyncAction implements vi.a_2 {
    public final RayNetworkEntry state;
    public final NetworkSourceRepository repository;
    public final gj.y_2 scope;
    public final r2.b1_2 loading;
    public final r2.b1_2 error;
    public final r2.b1_2 ready;
    public final r2.b1_2 volume;
    public final r2.b1_2 brightness;
    public final r2.b1_2 selected;
    public final r2.b1_2 current;
    public final r2.b1_2 flagOne;
    public final q1.v_2 player;
    public final r2.b1_2 flagTwo;
    public final vi.c_2 sink;
    public final vi.a_2 fallback;

    /**
     * Parameter order differs from field order: repository and player come after brightness.
     * Callers must follow this order.
     */
    public StateSyncAction(RayNetworkEntry state, gj.y_2 scope, r2.b1_2 loading, r2.b1_2 error, r2.b1_2 ready, r2.b1_2 volume, r2.b1_2 brightness, NetworkSourceRepository repository, q1.v_2 player, r2.b1_2 selected,
            r2.b1_2 current, r2.b1_2 flagOne, r2.b1_2 flagTwo, vi.c_2 sink,
            vi.a_2 fallback) {
        this.state = state;
        this.scope = scope;
        this.loading = loading;
        this.error = error;
        this.ready = ready;
        this.volume = volume;
        this.brightness = brightness;
        this.repository = repository;
        this.player = player;
        this.selected = selected;
        this.current = current;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.sink = sink;
        this.fallback = fallback;
    }

    @Override
    public final Object invoke() {
        // Directory entries go to SyncUtils.openDirectory with all the state holders. flagTwo,
        // sink and fallback are not used on this path.
        if (state.isDirectory) {
            SyncUtils.openDirectory(
                    repository,
                    scope,
                    state.path,
                    player,
                    loading,
                    error,
                    ready,
                    volume,
                    brightness,
                    selected,
                    current,
                    flagOne);
        } else {
            // A file entry does nothing when flagTwo holds no target.
            ItemValue targetId = (ItemValue) flagTwo.getValue();
            if (targetId != null) {
                // When the entry does not resolve, nothing is dismissed and sink is not called.
                MediaItem request = repository.resolveItem(targetId, state);
                if (request != null) {
                    // Dismissal runs before sink receives the item.
                    SyncUtils.dismiss(fallback, brightness);
                    sink.invoke(request);
                }
            }
        }
        return hi.a0_2.a;
    }
}
