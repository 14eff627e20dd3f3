/*
 * Supplies a float as a boxed Float. Kind 0 returns the stored progress unchanged, and any other
 * kind first passes it through TicketProgressIndicatorKt.b.
 */
package app.media2;

import io.intercom.android.sdk.tickets.TicketProgressIndicatorKt;

public final class ProgressFractionAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final float progress;

    public ProgressFractionAction(float f, int i) {
        this.kind = i;
        this.progress = f;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Float.valueOf(this.progress);
            default:
                return Float.valueOf(TicketProgressIndicatorKt.b(this.progress));
        }
    }
}
