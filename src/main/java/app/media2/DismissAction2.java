package app.media2;

import java.util.List;

public final class DismissAction2 implements vi.a_2 {
    public final int kind;
    public final d4.p2_2 onDismiss;
    public final r2.b1_2 visibleState;

    public DismissAction2(d4.p2_2 onDismiss, r2.b1_2 visibleState, int kind) {
        this.kind = kind;
        this.onDismiss = onDismiss;
        this.visibleState = visibleState;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        hi.a0_2 unit = hi.a0_2.a;
        r2.b1_2 visibleState = this.visibleState;
        d4.p2_2 onDismiss = this.onDismiss;

        // Every kind writes false to visibleState. Every kind calls onDismiss only when it is
        // non-null. The kinds differ only in the order of these steps.
        switch(i) {
            // Kind 0 hides first and then runs onDismiss. Kind 1 and the default run onDismiss
            // while the state is still true.
            case 0: {
                MediaSource2 instance = ContentItem.instance;
                visibleState.setValue(Boolean.FALSE);
                if (onDismiss != null) {
                    ((d4.w1_2)onDismiss).a();
                }

                return unit;
            }
            case 1:
                if (onDismiss != null) {
                    ((d4.w1_2)onDismiss).a();
                }

                visibleState.setValue(Boolean.FALSE);
                return unit;
            default: {
                if (onDismiss != null) {
                    ((d4.w1_2)onDismiss).a();
                }

                List controls = ControlRenderer.instance;
                visibleState.setValue(Boolean.FALSE);
                return unit;
            }
        }
    }
}
