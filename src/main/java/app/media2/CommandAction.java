/*
 * Captures a label, three flags, ten callbacks and a changed-flags int so that
 * ImportCounts.ActionMenu can be redrawn later from a (Composer, Integer) call. Every captured
 * value is final, so each redraw uses exactly what was given at construction. invoke null-checks
 * the Integer but never reads its value, and it always returns Unit.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class CommandAction implements Function2 {
    public final int mode;
    public final Function0 firstAction;
    public final Function0 secondAction;
    public final Function0 thirdAction;
    public final Function0 fourthAction;
    public final Function0 fifthAction;
    public final Function0 sixthAction;
    public final Function0 seventhAction;
    public final Function0 eighthAction;
    public final Function0 ninthAction;
    public final Function0 tenthAction;
    /**
     * Holds the caller's changed bits; invoke sends changed | 1 to updateChangedFlags, so 4 is
     * passed as 5 and 5 stays 5.
     */
    public final int changed;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final boolean thirdFlag;
    public final String text;

    /**
     * Parameters arrive as the label, the three flags, the ten callbacks in field order, then
     * changed as i and mode as i2; both trailing ints are plain int, so swapping them still
     * compiles.
     */
    public CommandAction(String str, boolean z,
                         boolean z2, boolean z3, Function0 function0, Function0 function02,
                         Function0 function03, Function0 function04, Function0 function05, Function0 function06,
                         Function0 function07, Function0 function08, Function0 function09, Function0 function010,
                         int i, int i2) {
        this.mode = i2;
        this.text = str;
        this.firstFlag = z;
        this.secondFlag = z2;
        this.thirdFlag = z3;
        this.firstAction = function0;
        this.secondAction = function02;
        this.thirdAction = function03;
        this.fourthAction = function04;
        this.fifthAction = function05;
        this.sixthAction = function06;
        this.seventhAction = function07;
        this.eighthAction = function08;
        this.ninthAction = function09;
        this.tenthAction = function010;
        this.changed = i;
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        // Mode 0 and any other mode run the same ActionMenu call with the same arguments.
        switch (this.mode) {
            case 0:
                ((Integer) obj2).getClass();
                // Argument order matters: the label, the three flags, the actions first to tenth,
                // then the Composer, then the adjusted flags; the ten callbacks share one type, so
                // reordering them would compile without notice.
                ImportCounts.ActionMenu(this.text, this.firstFlag, this.secondFlag,
                        this.thirdFlag, this.firstAction, this.secondAction, this.thirdAction, this.fourthAction, this.fifthAction, this.sixthAction, this.seventhAction,
                        this.eighthAction, this.ninthAction, this.tenthAction,
                        (Composer) obj,
                        RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                ((Integer) obj2).getClass();
                ImportCounts.ActionMenu(this.text, this.firstFlag, this.secondFlag,
                        this.thirdFlag, this.firstAction, this.secondAction, this.thirdAction, this.fourthAction, this.fifthAction, this.sixthAction, this.seventhAction,
                        this.eighthAction, this.ninthAction, this.tenthAction,
                        (Composer) obj,
                        RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
