package app.media2;

import java.util.List;
import java.util.Set;

/**
 * Runs loader on manager and publishes the result. Kind 0 expects a Set and every other kind a
 * List.
 */
public final class CollectionLoadAction implements vi.a_2 {
    public final int kind;
    public final vi.c_2 loader;
    public final RayChannel manager;
    public final r2.b1_2 target;
    public final r2.b1_2 loading;

    public CollectionLoadAction(vi.c_2 valueCallback, RayChannel rayChannel, r2.b1_2 mutableState, r2.b1_2 mutableState2, int i) {
        this.kind = i;
        this.loader = valueCallback;
        this.manager = rayChannel;
        this.target = mutableState;
        this.loading = mutableState2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // A result of the wrong collection type throws ClassCastException before either
                // state changes.
                Set set = (Set) this.loader.invoke(this.manager);
                // The result is stored before the loading state is cleared.
                this.target.setValue(set);
                this.loading.setValue((Object) null);
                return hi.a0_2.a;
            default:
                List list = (List) this.loader.invoke(this.manager);
                this.target.setValue(list);
                this.loading.setValue((Object) null);
                return hi.a0_2.a;
        }
    }
}
