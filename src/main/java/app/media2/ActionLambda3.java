package app.media2;

/**
 * The real type of payload depends on kind: vi.a_2 for 0, ActionTarget for 1, NetworkEntry
 * otherwise. A mismatch throws ClassCastException in invoke.
 */
public final class ActionLambda3 implements vi.e_2 {
    public final int kind;

    public ActionLambda3(Object payload, boolean flagA, boolean flagB,
            vi.a_2 action, int unused, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.flagA = flagA;
        this.flagB = flagB;
        this.action = action;
    }

    /**
     * This overload always sets kind 0, so payload must be the second vi.a_2 action.
     */
    public ActionLambda3(boolean flagA, boolean flagB, vi.a_2 action,
            vi.a_2 payload, int unused) {
        this.kind = 0;
        this.flagA = flagA;
        this.flagB = flagB;
        this.action = action;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                vi.a_2 payloadAction = (vi.a_2) this.payload;
                r2.n_2 composer = (r2.n_2) composerArg;
                ((Integer) changedArg).getClass();
                // changed comes from a fixed constant; changedArg is only checked to be an
                // Integer.
                int changed = r2.b_2.I(1);
                ImportCounts.ActionPairButtons(this.flagA, this.flagB, this.action,
                        payloadAction, composer, changed);
                break;
            }
            case 1: {
                ActionTarget target = (ActionTarget) this.payload;
                r2.n_2 composer = (r2.n_2) composerArg;
                ((Integer) changedArg).getClass();
                int changed = r2.b_2.I(1);
                ImportCounts.TargetActions(target, this.flagA, this.flagB,
                        this.action, composer, changed);
                break;
            }
            default: {
                NetworkEntry entry = (NetworkEntry) this.payload;
                r2.n_2 composer = (r2.n_2) composerArg;
                ((Integer) changedArg).getClass();
                int changed = r2.b_2.I(1);
                SyncUtils.showPurchaseButton(entry, this.flagA, this.flagB,
                        this.action, composer, changed);
                break;
            }
        }
        return hi.a0_2.a;
    }

    public final Object payload;
    public final boolean flagA;
    public final boolean flagB;
    public final vi.a_2 action;
}
