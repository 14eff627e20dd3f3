package app.media2;

/**
 * Kind 0 calls h(null) on the first job, clears it, then resets the second state through
 * BrowseScreen. Other kinds call h(null) on both jobs without clearing either state.
 */
public final class DisposableStateCleaner implements r2.h0_2 {
    public final int kind;
    public final r2.b1_2 jobState;
    public final r2.b1_2 secondJobState;

    public DisposableStateCleaner(int i, r2.b1_2 u, r2.b1_2 u2) {
        this.kind = i;
        this.jobState = u;
        this.secondJobState = u2;
    }

    @Override
    public final void dispose() {
        if (this.kind != 0) {
            // A null state value is skipped, so disposing before a job is stored does nothing for
            // that slot.
            gj.c1_2 cont2 = (gj.c1_2) this.jobState.getValue();
            if (cont2 != null) {
                cont2.h(null);
            }
            gj.c1_2 cont3 = (gj.c1_2) this.secondJobState.getValue();
            if (cont3 != null) {
                cont3.h(null);
            }
            return;
        }
        r2.b1_2 state = this.jobState;
        gj.c1_2 cont = (gj.c1_2) state.getValue();
        if (cont != null) {
            cont.h(null);
        }
        state.setValue(null);
        BrowseScreen.resetState(this.secondJobState);
    }
}
