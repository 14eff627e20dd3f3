/*
 * A zero-argument action whose behaviour depends on which constructor ran: the one taking onInvoke
 * first sets kind 0, and the one taking it last sets kind 1. Kind 0 turns two boolean states off
 * and then runs the callback. Kind 1 reads a content lambda and a callback out of the states and
 * builds pager content from them.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

public final class DrawerStateAction implements Function0 {
    public final int kind;
    public final MutableState stateA;
    public final MutableState stateB;
    public final Function0 onInvoke;

    public DrawerStateAction(MutableState stateA, MutableState stateB, Function0 onInvoke) {
        this.kind = 1;
        this.stateA = stateA;
        this.stateB = stateB;
        this.onInvoke = onInvoke;
    }

    public DrawerStateAction(Function0 onInvoke, MutableState stateA, MutableState stateB) {
        this.kind = 0;
        this.onInvoke = onInvoke;
        this.stateA = stateA;
        this.stateB = stateB;
    }

    @Override
    public final Object invoke() {
        switch(this.kind) {
            case 0: {
                Unit unit = Unit.INSTANCE;
                MutableState first = this.stateA;
                MutableState second = this.stateB;
                Boolean off = Boolean.FALSE;
                // The same FALSE value goes to both states before onInvoke runs, so the callback
                // already sees both of them off.
                first.setValue(off);
                second.setValue(off);
                this.onInvoke.invoke();
                return unit;
            }
            default: {
                Function4 content = (Function4) this.stateA.getValue();
                Function1 callback = (Function1)this.stateB.getValue();
                // Here onInvoke supplies a Number that is truncated to int. The pager content
                // built from it is returned instead of Unit.
                int intValue = ((Number)this.onInvoke.invoke()).intValue();
                return SharedLambdaNamesKt.pagerIntervalContent(content, callback, intValue);
            }
        }
    }
}
