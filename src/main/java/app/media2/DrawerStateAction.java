package app.media2;

/**
 * The constructor used sets kind: (onInvoke, stateA, stateB) gives 0, and (stateA, stateB,
 * onInvoke) gives 1.
 */
public final class DrawerStateAction implements vi.a_2 {
    public final int kind;
    public final r2.b1_2 stateA;
    public final r2.b1_2 stateB;
    public final vi.a_2 onInvoke;

    public DrawerStateAction(r2.b1_2 stateA, r2.b1_2 stateB, vi.a_2 onInvoke) {
        this.kind = 1;
        this.stateA = stateA;
        this.stateB = stateB;
        this.onInvoke = onInvoke;
    }

    public DrawerStateAction(vi.a_2 onInvoke, r2.b1_2 stateA, r2.b1_2 stateB) {
        this.kind = 0;
        this.onInvoke = onInvoke;
        this.stateA = stateA;
        this.stateB = stateB;
    }

    @Override
    public final Object invoke() {
        switch(this.kind) {
            case 0: {
                hi.a0_2 unit = hi.a0_2.a;
                r2.b1_2 first = this.stateA;
                r2.b1_2 second = this.stateB;
                Boolean off = Boolean.FALSE;
                // Both states are set to false before onInvoke runs, so the callback already sees
                // them cleared.
                first.setValue(off);
                second.setValue(off);
                this.onInvoke.invoke();
                return unit;
            }
            default: {
                vi.g_2 content = (vi.g_2) this.stateA.getValue();
                vi.c_2 callback = (vi.c_2)this.stateB.getValue();
                // onInvoke must return a Number here. Its int value is bundled with the two state
                // values.
                int intValue = ((Number)this.onInvoke.invoke()).intValue();
                return new u1.m_2(content, callback, intValue);
            }
        }
    }
}
