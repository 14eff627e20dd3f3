/*
 * A no-argument action that makes one fixed change to a single MutableState, with kind choosing
 * the change. It can clear the state to null, set false or true, pick a SourceType, step a
 * CycleMode, flip a Boolean or add one to a number. Kinds 14 and 16 instead return the current
 * value without writing. Kinds above 28 fall to the default and clear the state.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.enums.EnumEntries;
import kotlin.jvm.functions.Function0;

public final class StateSetterAction implements Function0 {
    public final int kind;
    public final MutableState state;

    public StateSetterAction(MutableState mutableState, int i) {
        this.kind = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        // The state's content must fit the kind. Kinds 11, 12 and 17 read and cast the current
        // value, so a state holding another type throws ClassCastException, and a null value
        // throws NullPointerException when dereferenced or unboxed.
        switch (this.kind) {
            case 0:
                this.state.setValue((Object) null);
                return Unit.INSTANCE;
            case 1:
                this.state.setValue((Object) null);
                return Unit.INSTANCE;
            case 2:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 3:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 4:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 5:
                this.state.setValue(SourceType.Stream);
                return Unit.INSTANCE;
            case 6:
                this.state.setValue(SourceType.Playlist);
                return Unit.INSTANCE;
            case 7:
                this.state.setValue(SourceType.Xtream);
                return Unit.INSTANCE;
            case 8:
                this.state.setValue(SourceType.Stalker);
                return Unit.INSTANCE;
            case 9:
                this.state.setValue((Object) null);
                return Unit.INSTANCE;
            case 10:
                this.state.setValue((Object) null);
                return Unit.INSTANCE;
            case 11:
                {
                    MutableState mutableState = this.state;
                    CycleMode cycleMode = (CycleMode) mutableState.getValue();
                    EnumEntries entries = CycleMode.VALUES;
                    // Advance to the next mode, wrapping around after the last one.
                    mutableState.setValue((CycleMode) entries.get((cycleMode.ordinal() + 1) % entries.size()));
                    return Unit.INSTANCE;
                }
            case 12:
                {
                    MutableState mutableState2 = this.state;
                    mutableState2.setValue(Boolean.valueOf(!((Boolean) mutableState2.getValue()).booleanValue()));
                    return Unit.INSTANCE;
                }
            case 13:
                this.state.setValue(true);
                return Unit.INSTANCE;
            case 14:
                // Returns the state's value as the result instead of Unit, so callers of kinds 14
                // and 16 get whatever the state holds, null included.
                return this.state.getValue();
            case 15:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 16:
                return this.state.getValue();
            case 17:
                {
                    MutableState mutableState3 = this.state;
                    // Writes back intValue + 1 as an Integer, so a state that held a Long or a
                    // Double comes back as an Integer. 2147483647 wraps to -2147483648.
                    mutableState3.setValue(((Number) mutableState3.getValue()).intValue() + 1);
                    return Unit.INSTANCE;
                }
            case 18:
                {
                    MutableState flagState = this.state;
                    // Reads and writes the flag through the outlined flag helpers rather than using
                    // setValue directly.
                    flagState.setValue(Boolean.valueOf(!SyncUtils.isFlagSet(flagState)));
                    return Unit.INSTANCE;
                }
            case 19:
                this.state.setValue((Object) null);
                return Unit.INSTANCE;
            case 20:
                this.state.setValue((Object) null);
                return Unit.INSTANCE;
            case 21:
                // Kinds 21 and 23 clear the flag through MergedLambdaNamesKt.setFlag instead of
                // calling setValue on the state.
                MergedLambdaNamesKt.setFlag(this.state, false);
                return Unit.INSTANCE;
            case 22:
                this.state.setValue(false);
                return Unit.INSTANCE;
            case 23:
                MergedLambdaNamesKt.setFlag(this.state, false);
                return Unit.INSTANCE;
            case 24:
                this.state.setValue((Object) null);
                return Unit.INSTANCE;
            case 25:
                this.state.setValue((Object) null);
                return Unit.INSTANCE;
            case 26:
                this.state.setValue((Object) null);
                return Unit.INSTANCE;
            case 27:
                this.state.setValue((Object) null);
                return Unit.INSTANCE;
            case 28:
                this.state.setValue(false);
                return Unit.INSTANCE;
            default:
                this.state.setValue((Object) null);
                return Unit.INSTANCE;
        }
    }
}
