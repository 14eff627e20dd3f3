package app.media2;

public final class LaunchWorkAction implements vi.a_2 {
    public final i3.i_2 store;

    public final d4.p2_2 callback;

    public final gj.y_2 scope;

    public final WorkTarget target;

    public final String name;

    public final vi.a_2 onComplete;

    public LaunchWorkAction(i3.i_2 store, d4.p2_2 callbackValue, gj.y_2 scope, WorkTarget target, String name, vi.a_2 completeAction) {
        this.store = store;
        this.callback = callbackValue;
        this.scope = scope;
        this.target = target;
        this.name = name;
        this.onComplete = completeAction;
    }

    /**
     * Passes true to the store first and invokes the callback only when it is present. The
     * subtitle task is launched either way.
     */
    @Override
    public final Object invoke() {
        ((i3.m_2) this.store).b(true);
        if (this.callback != null) {
            ((d4.w1_2) this.callback).a();
        }
        // The same value 3 is used for the task flags and the launch flags.
        int flags = 3;
        SubtitleTask task = new SubtitleTask(this.target, this.name, this.onComplete, null, flags);
        gj.f1_2.r(this.scope, null, null, task, flags);
        return hi.a0_2.a;
    }
}
