/*
 * Wraps a Float, possibly null, as a Function0. invoke returns that same object whatever $$id$
 * holds, because every branch, listed or default, returns $value.
 */
package app.media2;

import kotlin.jvm.functions.Function0;

public final class FloatValueProducer implements Function0 {
    public final int $$id$;
    public final Float $value;

    public FloatValueProducer(Float f, int i) {
        this.$$id$ = i;
        this.$value = f;
    }

    @Override
    public final Object invoke() {
        switch (this.$$id$) {
            case 0:
                return this.$value;
            case 1:
                return this.$value;
            case 2:
                return this.$value;
            default:
                return this.$value;
        }
    }
}
