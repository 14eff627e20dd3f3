/*
 * Turns one MutableState into a no-argument callback that writes a fixed value chosen by mode, so
 * one class serves many reset and toggle actions. Each invoke performs one write and returns Unit.
 * The value type differs by mode (Boolean, null, LibraryTab, a set or a String), so the state
 * passed in must hold the type its mode writes, or a later read that casts it will fail.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;

public final class StateResetAction2 implements Function0 {

    public final MutableState state;
    public final int mode;


    public StateResetAction2(MutableState state, int mode) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int i = this.mode;
        Unit unit = Unit.INSTANCE;
        MutableState stateValue = this.state;
        switch (i) {
            // Modes 0 to 2 do not write directly but go through ImportCounts.setState with false.
            case 0:
                ImportCounts.setState(stateValue, false);
                return unit;
            case 1:
                ImportCounts.setState(stateValue, false);
                return unit;
            case 2:
                ImportCounts.setState(stateValue, false);
                return unit;
            case 3:
                // TRUE is written for modes 3, 9, 10, 13, 21, 26 and 28. FALSE is written for
                // modes 4 to 8, 16, 17, 23, 25 and 27.
                stateValue.setValue(java.lang.Boolean.TRUE);
                return unit;
            case 4:
                stateValue.setValue(java.lang.Boolean.FALSE);
                return unit;
            case 5:
                stateValue.setValue(java.lang.Boolean.FALSE);
                return unit;
            case 6:
                stateValue.setValue(java.lang.Boolean.FALSE);
                return unit;
            case 7:
                stateValue.setValue(java.lang.Boolean.FALSE);
                return unit;
            case 8:
                stateValue.setValue(java.lang.Boolean.FALSE);
                return unit;
            case 9:
                stateValue.setValue(java.lang.Boolean.TRUE);
                return unit;
            case 10:
                stateValue.setValue(java.lang.Boolean.TRUE);
                return unit;
            case 11:
                // Modes 11, 12 and 18 clear the state to null, so whoever reads it must accept
                // null.
                stateValue.setValue(null);
                return unit;
            case 12:
                stateValue.setValue(null);
                return unit;
            case 13:
                stateValue.setValue(java.lang.Boolean.TRUE);
                return unit;
            case 14:
                // Modes 14 and 19 select LibraryTab.Media; modes 15 and 20 select
                // LibraryTab.Queue.
                stateValue.setValue(LibraryTab.Media);
                return unit;
            case 15:
                stateValue.setValue(LibraryTab.Queue);
                return unit;
            case 16:
                stateValue.setValue(java.lang.Boolean.FALSE);
                return unit;
            case 17:
                stateValue.setValue(java.lang.Boolean.FALSE);
                return unit;
            case 18:
                stateValue.setValue(null);
                return unit;
            case 19:
                stateValue.setValue(LibraryTab.Media);
                return unit;
            case 20:
                stateValue.setValue(LibraryTab.Queue);
                return unit;
            case 21:
                stateValue.setValue(java.lang.Boolean.TRUE);
                return unit;
            case 22:
                // Mode 22 stores an empty set, while the default branch below stores a set with
                // one element.
                stateValue.setValue(SetsKt.emptySet());
                return unit;
            case 23: {
                // Reading AppStrings.INSTANCE forces the AppStrings class to be initialized before
                // the write; the value itself is not used.
                AppStrings cache = AppStrings.INSTANCE;
                stateValue.setValue(java.lang.Boolean.FALSE);
                return unit;
            }
            case 24: {
                AppStrings cache = AppStrings.INSTANCE;
                stateValue.setValue("");
                return unit;
            }
            case 25: {
                AppStrings cache = AppStrings.INSTANCE;
                stateValue.setValue(java.lang.Boolean.FALSE);
                return unit;
            }
            case 26: {
                AppStrings cache = AppStrings.INSTANCE;
                stateValue.setValue(java.lang.Boolean.TRUE);
                return unit;
            }
            case 27: {
                AppStrings cache = AppStrings.INSTANCE;
                stateValue.setValue(java.lang.Boolean.FALSE);
                return unit;
            }
            case 28: {
                AppStrings cache = AppStrings.INSTANCE;
                stateValue.setValue(java.lang.Boolean.TRUE);
                return unit;
            }
            // Every mode not listed above ends here, including negative values and anything over
            // 28. It stores a one-element set made by SetsKt.setOf.
            default: {
                java.util.Set set = SetsKt.setOf("");
                AppStrings cache = AppStrings.INSTANCE;
                stateValue.setValue(set);
                return unit;
            }
        }
    }
}
