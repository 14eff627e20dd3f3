/*
 * Single-state action: the constructor binds one MutableState and a kind, and invoke writes either
 * a fixed value or one derived from the current value. Most kinds just store null, true, false,
 * VerificationState.Welcome or LibraryTab.Media. A few toggle a Boolean, rebuild a
 * SignInTabPreference, or hand the state to RuntimeUtils.prevent. The caller must pair each kind
 * with a state whose held type matches it.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import com.google.gson.internal.d_2;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StateResetAction implements Function0 {
    /**
     * Branches run from 0 to 28. Any other value falls to the default, which stores null, as kinds
     * 0, 1, 2, 12, 17, 21 and 22 also do.
     */
    public final int kind;
    public final MutableState state;

    public StateResetAction(final MutableState state, final int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch(this.kind) {
            case 0 -> {
                d_2 gsonHelper = PlaybackPanels.ascendingOrder;
                this.state.setValue(null);
                return Unit.INSTANCE;
            }
            case 1 -> {
                d_2 gsonHelper = PlaybackPanels.ascendingOrder;
                this.state.setValue(null);
                return Unit.INSTANCE;
            }
            case 2 -> {
                this.state.setValue(null);
                return Unit.INSTANCE;
            }
            case 3 -> {
                // Kinds 3, 13 and 14 toggle by casting the current value to Boolean. The state
                // must already hold a non-null Boolean, or unboxing throws NullPointerException.
                this.state.setValue(!((Boolean)this.state.getValue()));
                return Unit.INSTANCE;
            }
            case 4 -> {
                // Kinds 4 and 7 both reset to Welcome.
                this.state.setValue(VerificationState.Welcome);
                return Unit.INSTANCE;
            }
            case 5 -> {
                // Keeps nearbyFirst from the current preference and stores a new one with true as
                // the second argument. The old object is replaced, not changed.
                boolean enabled = ((SignInTabPreference)this.state.getValue()).nearbyFirst;
                this.state.setValue(new SignInTabPreference(enabled, true));
                return Unit.INSTANCE;
            }
            case 6 -> {
                this.state.setValue(true);
                return Unit.INSTANCE;
            }
            case 7 -> {
                this.state.setValue(VerificationState.Welcome);
                return Unit.INSTANCE;
            }
            case 8 -> {
                this.state.setValue(true);
                return Unit.INSTANCE;
            }
            case 9 -> {
                this.state.setValue(true);
                return Unit.INSTANCE;
            }
            case 10 -> {
                // Kinds 6, 8, 9, 10, 18, 20, 23, 26 and 27 all store true.
                this.state.setValue(true);
                return Unit.INSTANCE;
            }
            case 11 -> {
                this.state.setValue(false);
                return Unit.INSTANCE;
            }
            case 12 -> {
                List notices = OpenSourceNoticesKt.getNotices();
                this.state.setValue(null);
                return Unit.INSTANCE;
            }
            case 13 -> {
                this.state.setValue(!((Boolean)this.state.getValue()));
                return Unit.INSTANCE;
            }
            case 14 -> {
                this.state.setValue(!((Boolean)this.state.getValue()));
                return Unit.INSTANCE;
            }
            case 15 -> {
                // Kinds 15 and 19 both select LibraryTab.Media.
                this.state.setValue(LibraryTab.Media);
                return Unit.INSTANCE;
            }
            case 16 -> {
                this.state.setValue(false);
                return Unit.INSTANCE;
            }
            case 17 -> {
                this.state.setValue(null);
                return Unit.INSTANCE;
            }
            case 18 -> {
                this.state.setValue(true);
                return Unit.INSTANCE;
            }
            case 19 -> {
                this.state.setValue(LibraryTab.Media);
                return Unit.INSTANCE;
            }
            case 20 -> {
                this.state.setValue(true);
                return Unit.INSTANCE;
            }
            case 21 -> {
                this.state.setValue(null);
                return Unit.INSTANCE;
            }
            case 22 -> {
                this.state.setValue(null);
                return Unit.INSTANCE;
            }
            case 23 -> {
                this.state.setValue(true);
                return Unit.INSTANCE;
            }
            case 24 -> {
                // Boolean.FALSE and the boxed false written by kinds 11 and 16 are the same value,
                // so kinds 11, 16, 24 and 25 have equal effect.
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 25 -> {
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 26 -> {
                this.state.setValue(true);
                return Unit.INSTANCE;
            }
            case 27 -> {
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }
            case 28 -> {
                // The only kind that leaves the write to a helper; what ends up in the state is
                // decided by RuntimeUtils.prevent.
                RuntimeUtils.prevent(this.state, true);
                return Unit.INSTANCE;
            }
            default -> {
                this.state.setValue(null);
                return Unit.INSTANCE;
            }
        }
    }
}
