package app.media2;

import hi.Unit;
import r2.MutableState;
import vi.Function0;

public final class SetStateAction2 implements Function0 {
    public final int kind;

    public final ChannelSource newValue;
    public final MutableState state;

    public SetStateAction2(ChannelSource newValue, MutableState state, int kind) {
        this.kind = kind;
        this.newValue = newValue;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Every kind, including values other than 0, writes newValue into state and returns
        // Unit.a.
        switch (kind) {
            case 0: {
                this.state.setValue(this.newValue);
                return Unit.a;
            }
            default: {
                this.state.setValue(this.newValue);
                return Unit.a;
            }
        }
    }
}
