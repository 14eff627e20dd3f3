/*
 * Function0 callback that, when invoked, calls a two-argument setter once with a captured String
 * key and a fixed Integer step chosen by kind, then returns Unit.INSTANCE.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Passes the key to the setter together with -1 (kind 0) or 1. */
public final class ApplyOrderAction implements Function0 {
    public final Function2 setter;
    public final String key;

    public ApplyOrderAction(Function2 setter, String key, int kind) {
        this.kind = kind;
        this.setter = setter;
        this.key = key;
    }

    public final int kind;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
        Integer valueOf = -1;
                setter.invoke(key, valueOf);
        return Unit.INSTANCE;
            // Every kind other than 0, including unknown values, takes this branch and passes 1.
            default:
        Integer value = 1;
                setter.invoke(key, value);
        return Unit.INSTANCE;
        }
    }
}
