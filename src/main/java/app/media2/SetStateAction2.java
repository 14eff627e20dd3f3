/*
 * Zero-argument action that writes one captured ChannelSource into one captured MutableState when
 * invoked; calling it again writes the same value again.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

public final class SetStateAction2 implements Function0 {
    public final int kind;

    public final ChannelSource newValue;
    public final MutableState state;

    /**
     * Arguments arrive as value, then state, then kind, unlike the field order.
     */
    public SetStateAction2(ChannelSource newValue, MutableState state, int kind) {
        this.kind = kind;
        this.newValue = newValue;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Every kind, including values other than 0, writes newValue into state and returns
        // Unit.INSTANCE.
        switch (kind) {
            case 0: {
                this.state.setValue(this.newValue);
                return Unit.INSTANCE;
            }
            default: {
                this.state.setValue(this.newValue);
                return Unit.INSTANCE;
            }
        }
    }
}
