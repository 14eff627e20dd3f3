package app.media2;

import hi.Unit;
import p2.s0_2;
import r2.Composer;
import r2.b_2;
import vi.Function0;
import vi.Function2;

public final class ActionWrapper implements Function2 {

    public final int mode;
    public final Function0 action;
    public final boolean flag;
    public final int value;

    public ActionWrapper(boolean value, Function0 composable, int compositionKey, int mode) {
        this.mode = mode;
        this.flag = value;
        this.action = composable;
        this.value = compositionKey;
    }


    /**
     * Mode 0 draws OpenSourceNoticesKt.BottomSheet and other modes draw s0_2.a, both with flag,
     * action and value | 1. A null Integer argument throws in either mode.
     */
    @Override // vi.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        Integer changed = (Integer) obj2;
        switch (mode) {
            case 0:
                changed.intValue();
                OpenSourceNoticesKt.BottomSheet(flag, action, composer, b_2.I(value | 1));
                return Unit.INSTANCE;

            default:
                changed.getClass();
                s0_2.a(flag, action, composer, b_2.I(value | 1));
                return Unit.INSTANCE;
        }
    }
}
