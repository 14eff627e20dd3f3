package app.media2;

import f.e_2;
import hi.a0_2;
import r2.b1_2;
import r2.g1_2;
import r2.z0_2;
import vi.a_2;

public final class ToggleAction2 implements a_2 {
    public final int $r8$classId;
    public final b1_2 f$0;
    public final b1_2 f$1;
    public final z0_2 f$2;

    public ToggleAction2(b1_2 mutableState, b1_2 mutableState2, z0_2 intStateHolder, int i) {
        this.$r8$classId = i;
        this.f$0 = mutableState;
        this.f$1 = mutableState2;
        this.f$2 = intStateHolder;
    }

    @Override
    public final Object invoke() {
        a0_2 unit = a0_2.a;
        int i = this.$r8$classId;
        z0_2 intStateHolder = this.f$2;
        b1_2 mutableState = this.f$1;
        b1_2 mutableState2 = this.f$0;
        switch (i) {
            case 0:
                com.google.gson.internal.d_2 order = CinemaTvPlayerScreenKt.ascendingOrder;
                // Flips f$0, which must hold a non-null Boolean, then hides the subtitle menu.
                mutableState2.setValue(Boolean.valueOf(!((Boolean) mutableState2.getValue()).booleanValue()));
                CinemaTvPlayerScreenKt.hideSubtitleMenu(mutableState, intStateHolder);
                break;
            default:
                com.google.gson.internal.d_2 order2 = CinemaTvPlayerScreenKt.ascendingOrder;
                // When f$0 is set it is cleared, f$1 is set and the int holder gets 1. Otherwise
                // f$0 is set and the menu hidden.
                if (((Boolean) mutableState2.getValue()).booleanValue()) {
                    mutableState2.setValue(Boolean.FALSE);
                    mutableState.setValue(Boolean.TRUE);
                    // intStateHolder must be a g1_2 at runtime, or this cast throws.
                    e_2.v((g1_2) intStateHolder, 1);
                } else {
                    mutableState2.setValue(Boolean.TRUE);
                    CinemaTvPlayerScreenKt.hideSubtitleMenu(mutableState, intStateHolder);
                }
                break;
        }
        return unit;
    }
}
