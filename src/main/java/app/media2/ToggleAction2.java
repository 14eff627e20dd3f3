/*
 * Flips boolean panel flags held in two MutableState holders and a MutableIntState, closing
 * through PlaybackPanels.hideSubtitleMenu. Id 0 always inverts f$0 and then hides. Other ids
 * either open the second panel or set f$0 and hide.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableIntState;
import kotlin.jvm.functions.Function0;

public final class ToggleAction2 implements Function0 {
    public final int $r8$classId;
    public final MutableState f$0;
    public final MutableState f$1;
    public final MutableIntState f$2;

    public ToggleAction2(MutableState mutableState, MutableState mutableState2, MutableIntState intStateHolder, int i) {
        this.$r8$classId = i;
        this.f$0 = mutableState;
        this.f$1 = mutableState2;
        this.f$2 = intStateHolder;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int i = this.$r8$classId;
        MutableIntState intStateHolder = this.f$2;
        MutableState mutableState = this.f$1;
        MutableState mutableState2 = this.f$0;
        switch (i) {
            case 0:
                com.google.gson.internal.d_2 order = PlaybackPanels.ascendingOrder;
                // f$0 must hold a non-null Boolean, or the unboxing throws.
                mutableState2.setValue(Boolean.valueOf(!((Boolean) mutableState2.getValue()).booleanValue()));
                PlaybackPanels.hideSubtitleMenu(mutableState, intStateHolder);
                break;
            default:
                com.google.gson.internal.d_2 order2 = PlaybackPanels.ascendingOrder;
                // The two outcomes are exclusive. The true path sets f$1 and never calls
                // hideSubtitleMenu, while the false path calls it and does not write the int state
                // itself.
                if (((Boolean) mutableState2.getValue()).booleanValue()) {
                    mutableState2.setValue(Boolean.FALSE);
                    mutableState.setValue(Boolean.TRUE);
                    // intStateHolder must be a MutableIntState at runtime, or this cast throws.
                    ((MutableIntState) intStateHolder).setIntValue(1);
                } else {
                    mutableState2.setValue(Boolean.TRUE);
                    PlaybackPanels.hideSubtitleMenu(mutableState, intStateHolder);
                }
                break;
        }
        return unit;
    }
}
