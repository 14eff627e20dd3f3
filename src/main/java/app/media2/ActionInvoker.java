/*
 * Adapts a one-argument callback into a no-argument action tied to one channel source record. Kind
 * 0 hands the callback the record's id, and any other kind hands it the record itself; both return
 * Unit.
 */
package app.media2;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActionInvoker implements Function0 {
    public final int kind;

    public final Function1 callback;

    public final RayChannelSource record;

    public ActionInvoker(Function1 function1, RayChannelSource sourceRecord, int i10) {
        this.kind = i10;
        this.callback = function1;
        this.record = sourceRecord;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    // The id is read when the action runs, not when it is built.
                    String id = this.record.getId();
                    this.callback.invoke(id);
                    return Unit.INSTANCE;
                }
            default:
                {
                    this.callback.invoke(this.record);
                    return Unit.INSTANCE;
                }
        }
    }
}
