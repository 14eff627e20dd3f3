package app.media2;

/**
 * No-argument action chosen by kind. Most kinds write a fixed value into state. Kinds 14 and 16
 * return the current value, and the rest toggle, cycle or step it.
 */
public final class StateSetterAction implements vi.a_2 {
    public final int kind;
    public final r2.b1_2 state;

    public StateSetterAction(r2.b1_2 mutableState, int i) {
        this.kind = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        // The stored value must match the kind: CycleMode for 11, Boolean for 12, Number for 17.
        // Anything else throws ClassCastException, and null throws NullPointerException.
        switch (this.kind) {
            case 0:
                this.state.setValue((Object) null);
                return hi.a0_2.a;
            case 1:
                this.state.setValue((Object) null);
                return hi.a0_2.a;
            case 2:
                this.state.setValue(false);
                return hi.a0_2.a;
            case 3:
                this.state.setValue(false);
                return hi.a0_2.a;
            case 4:
                this.state.setValue(false);
                return hi.a0_2.a;
            case 5:
                this.state.setValue(SourceType.Stream);
                return hi.a0_2.a;
            case 6:
                this.state.setValue(SourceType.Playlist);
                return hi.a0_2.a;
            case 7:
                this.state.setValue(SourceType.Xtream);
                return hi.a0_2.a;
            case 8:
                this.state.setValue(SourceType.Stalker);
                return hi.a0_2.a;
            case 9:
                this.state.setValue((Object) null);
                return hi.a0_2.a;
            case 10:
                this.state.setValue((Object) null);
                return hi.a0_2.a;
            case 11:
                {
                    r2.b1_2 mutableState = this.state;
                    CycleMode cycleMode = (CycleMode) mutableState.getValue();
                    // With three modes, ordinal 2 gives (2 + 1) % 3 = 0, which is the first mode.
                    oi.b_2 entries = CycleMode.VALUES;
                    // Advance to the next mode, wrapping around after the last one.
                    mutableState.setValue((CycleMode) entries.get((cycleMode.ordinal() + 1) % entries.a()));
                    return hi.a0_2.a;
                }
            case 12:
                {
                    r2.b1_2 mutableState2 = this.state;
                    // Flips the stored Boolean. A null value throws on unboxing.
                    mutableState2.setValue(Boolean.valueOf(!((Boolean) mutableState2.getValue()).booleanValue()));
                    return hi.a0_2.a;
                }
            case 13:
                this.state.setValue(true);
                return hi.a0_2.a;
            case 14:
                // Kinds 14 and 16 return the state's value instead of the unit result.
                return this.state.getValue();
            case 15:
                this.state.setValue(false);
                return hi.a0_2.a;
            case 16:
                return this.state.getValue();
            case 17:
                {
                    r2.b1_2 mutableState3 = this.state;
                    // Passes the current number and a step of 1 to f.e_2.s along with the state.
                    f.e_2.s((Number) mutableState3.getValue(), 1, mutableState3);
                    return hi.a0_2.a;
                }
            case 18:
                {
                    r2.b1_2 flagState = this.state;
                    // Reads and writes the flag through RayChannelGuideViewKt rather than using
                    // setValue directly.
                    flagState.setValue(Boolean.valueOf(!RayChannelGuideViewKt.isFlagSet(flagState)));
                    return hi.a0_2.a;
                }
            case 19:
                this.state.setValue((Object) null);
                return hi.a0_2.a;
            case 20:
                this.state.setValue((Object) null);
                return hi.a0_2.a;
            case 21:
                RayChannelGuideViewKt.setFlag(this.state, false);
                return hi.a0_2.a;
            case 22:
                this.state.setValue(false);
                return hi.a0_2.a;
            case 23:
                RayChannelGuideViewKt.setSecondFlag(this.state, false);
                return hi.a0_2.a;
            case 24:
                this.state.setValue((Object) null);
                return hi.a0_2.a;
            case 25:
                this.state.setValue((Object) null);
                return hi.a0_2.a;
            case 26:
                this.state.setValue((Object) null);
                return hi.a0_2.a;
            case 27:
                this.state.setValue((Object) null);
                return hi.a0_2.a;
            case 28:
                this.state.setValue(false);
                return hi.a0_2.a;
            // Kinds above 28 and negative kinds clear the state to null.
            default:
                this.state.setValue((Object) null);
                return hi.a0_2.a;
        }
    }
}
