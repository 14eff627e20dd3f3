package app.media2;

/**
 * Back-style action: each call closes only the first open state. action runs only when nothing is
 * left to close.
 */
public final class ChainedClearAction implements vi.a_2 {
    public final int kind;
    public final vi.a_2 action;
    public final r2.b1_2 items;
    public final r2.b1_2 source;
    public final r2.b1_2 detail;

    public ChainedClearAction(vi.a_2 function0, r2.b1_2 mutableState, r2.b1_2 mutableState2, r2.b1_2 mutableState3, int i) {
        this.kind = i;
        this.action = function0;
        this.items = mutableState;
        this.source = mutableState2;
        this.detail = mutableState3;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Checked in order: items, then source, then detail. Exactly one of them is cleared
            // per call.
            case 0:
                if (this.items.getValue() != null) {
                    this.items.setValue(null);
                } else if (this.source.getValue() != null) {
                    this.source.setValue(null);
                } else if (this.detail.getValue() != null) {
                    this.detail.setValue(null);
                } else {
                    this.action.invoke();
                }
                return hi.a0_2.a;
            default:
                // For other kinds, items holds a Boolean. Closing source also resets detail to the
                // empty string.
                if (((Boolean) this.items.getValue()).booleanValue()) {
                    this.items.setValue(false);
                } else if (this.source.getValue() != null) {
                    this.source.setValue(null);
                    this.detail.setValue("");
                } else {
                    this.action.invoke();
                }
                return hi.a0_2.a;
        }
    }
}
