package app.media2;

/**
 * Calls MediaUtils.submitSource. Field numbers follow whichever constructor built the object, so
 * the same field name can fill a different argument slot in each kind.
 */
public final class ComposeStateAction implements vi.a_2 {
    public final int kind;
    public final i3.i_2 provider;
    public final d4.p2_2 dismissible;
    public final gj.y_2 scope;
    public final r2.b1_2 state1;
    public final r2.b1_2 state2;
    public final r2.b1_2 state3;
    public final r2.b1_2 state4;
    public final r2.b1_2 state5;
    public final vi.e_2 handler1;
    public final r2.b1_2 state6;
    public final r2.b1_2 state7;
    public final r2.b1_2 state8;
    public final r2.b1_2 state9;
    public final r2.b1_2 state10;
    public final vi.e_2 handler2;
    public final r2.b1_2 state11;
    public final r2.b1_2 state12;
    public final r2.b1_2 state13;
    public final r2.b1_2 state14;
    public final vi.e_2 handler3;
    public final r2.b1_2 state15;
    public final r2.b1_2 state16;
    public final vi.e_2 handler4;
    public final vi.e_2 handler5;
    public final r2.b1_2 state17;
    public final r2.b1_2 state18;

    public ComposeStateAction(final i3.i_2 provider, final d4.p2_2 dismissible, final gj.y_2 scope, final r2.b1_2 state1, final r2.b1_2 state2, final r2.b1_2 state3, final r2.b1_2 state4, final r2.b1_2 state5, final vi.e_2 handler1, final r2.b1_2 state6, final r2.b1_2 state7, final r2.b1_2 state8, final r2.b1_2 state9, final r2.b1_2 state10, final vi.e_2 handler2, final r2.b1_2 state11, final r2.b1_2 state12, final r2.b1_2 state13, final r2.b1_2 state14, final vi.e_2 handler3, final r2.b1_2 state15, final r2.b1_2 state16, final vi.e_2 handler4, final vi.e_2 handler5, final r2.b1_2 state17, final r2.b1_2 state18) {
        super();
        // Kind 1 passes its fields on in constructor order, with false as the last argument.
        this.kind = 1;
        this.provider = provider;
        this.dismissible = dismissible;
        this.scope = scope;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
        this.handler1 = handler1;
        this.state6 = state6;
        this.state7 = state7;
        this.state8 = state8;
        this.state9 = state9;
        this.state10 = state10;
        this.handler2 = handler2;
        this.state11 = state11;
        this.state12 = state12;
        this.state13 = state13;
        this.state14 = state14;
        this.handler3 = handler3;
        this.state15 = state15;
        this.state16 = state16;
        this.handler4 = handler4;
        this.handler5 = handler5;
        this.state17 = state17;
        this.state18 = state18;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // State1 is set to false before submitting, so submitSource already sees the
                // cleared value.
                final Boolean value = Boolean.FALSE;
                this.state1.setValue(value);
                // Arguments follow this kind's constructor order, except that state1 moves from
                // first place to the slot just before state18.
                MediaUtils.submitSource(this.provider, this.dismissible, this.scope, this.state2, this.state3, this.state4, this.state5, this.state6, this.handler1, this.state7, this.state8, this.state9, this.state10, this.state11, this.handler2, this.state12, this.state13, this.state14, this.state15, this.handler3, this.state16, this.state17, this.handler4, this.handler5, this.state1, this.state18, true);
                break;
            }
            default: {
                MediaUtils.submitSource(this.provider, this.dismissible, this.scope, this.state1, this.state2, this.state3, this.state4, this.state5, this.handler1, this.state6, this.state7, this.state8, this.state9, this.state10, this.handler2, this.state11, this.state12, this.state13, this.state14, this.handler3, this.state15, this.state16, this.handler4, this.handler5, this.state17, this.state18, false);
                break;
            }
        }
        return hi.a0_2.a;
    }

    /**
     * This constructor takes state1 first and builds kind 0. The other one takes provider first.
     */
    public ComposeStateAction(final r2.b1_2 state1, final i3.i_2 provider, final d4.p2_2 dismissible, final gj.y_2 scope, final r2.b1_2 state2, final r2.b1_2 state3, final r2.b1_2 state4, final r2.b1_2 state5, final r2.b1_2 state6, final vi.e_2 handler1, final r2.b1_2 state7, final r2.b1_2 state8, final r2.b1_2 state9, final r2.b1_2 state10, final r2.b1_2 state11, final vi.e_2 handler2, final r2.b1_2 state12, final r2.b1_2 state13, final r2.b1_2 state14, final r2.b1_2 state15, final vi.e_2 handler3, final r2.b1_2 state16, final r2.b1_2 state17, final vi.e_2 handler4, final vi.e_2 handler5, final r2.b1_2 state18) {
        super();
        this.kind = 0;
        this.state1 = state1;
        this.provider = provider;
        this.dismissible = dismissible;
        this.scope = scope;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
        this.state6 = state6;
        this.handler1 = handler1;
        this.state7 = state7;
        this.state8 = state8;
        this.state9 = state9;
        this.state10 = state10;
        this.state11 = state11;
        this.handler2 = handler2;
        this.state12 = state12;
        this.state13 = state13;
        this.state14 = state14;
        this.state15 = state15;
        this.handler3 = handler3;
        this.state16 = state16;
        this.state17 = state17;
        this.handler4 = handler4;
        this.handler5 = handler5;
        this.state18 = state18;
    }
}
