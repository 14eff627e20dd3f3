/*
 * Loads a collection by passing the RayChannel to loader, stores it in target and then clears
 * loading. Kind 0 casts the result to a Set and any other kind to a List, so loader must return
 * the matching type or the cast throws.
 */
package app.media2;

import java.util.List;
import java.util.Set;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CollectionLoadAction implements Function0 {
    public final int kind;
    public final Function1 loader;
    public final RayChannel manager;
    public final MutableState target;
    public final MutableState loading;

    public CollectionLoadAction(Function1 valueCallback, RayChannel rayChannel, MutableState mutableState, MutableState mutableState2, int i) {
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
                // If loader throws, it does so before either state is written, so loading keeps
                // its previous value.
                Set set = (Set) this.loader.invoke(this.manager);
                this.target.setValue(set);
                this.loading.setValue((Object) null);
                return Unit.INSTANCE;
            default:
                List list = (List) this.loader.invoke(this.manager);
                this.target.setValue(list);
                this.loading.setValue((Object) null);
                return Unit.INSTANCE;
        }
    }
}
