/*
 * Zero-argument callback that passes a RaySeatPin's installationId to a one-argument function and
 * returns Unit.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StringCallbackLambda2 implements Function0 {
    public final int kind;
    public final Function1 callback;
    public final RaySeatPin holder;

    public StringCallbackLambda2(Function1 valueCallback, RaySeatPin raySeatPin, int i) {
        // kind comes from the last constructor argument. Every value of kind leads to the same
        // callback with the same String.
        this.kind = i;
        this.callback = valueCallback;
        this.holder = raySeatPin;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // installationId is read when invoke runs, not when the object is built, so the
                // callback receives the field's value at that moment.
                String installationId = this.holder.installationId;
                this.callback.invoke(installationId);
                break;
            }
            case 1: {
                String installationId2 = this.holder.installationId;
                this.callback.invoke(installationId2);
                break;
            }
            default: {
                String installationId3 = this.holder.installationId;
                this.callback.invoke(installationId3);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
