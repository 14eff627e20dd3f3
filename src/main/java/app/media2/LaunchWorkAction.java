package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;

public final class LaunchWorkAction implements Function0 {
    public final i3.i_2 store;

    public final d4.p2_2 callback;

    public final CoroutineScope scope;

    public final WorkTarget target;

    public final String name;

    public final Function0 onComplete;

    public LaunchWorkAction(i3.i_2 store, d4.p2_2 callbackValue, CoroutineScope scope, WorkTarget target, String name, Function0 completeAction) {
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
        BuildersKt.launch$default(this.scope, null, null, task, flags, null);
        return Unit.INSTANCE;
    }
}
