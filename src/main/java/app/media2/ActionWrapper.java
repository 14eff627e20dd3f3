/*
 * Holds a flag, a callback and an int so that a Compose restart can redraw one of two composables
 * later with the same inputs. The int mode chosen at construction picks which composable is drawn.
 * Each instance is called as a (Composer, Integer) function and returns Unit.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ActionWrapper implements Function2 {

    public final int mode;
    public final Function0 action;
    public final boolean flag;
    public final int value;

    /**
     * The boolean parameter is stored in flag and compositionKey in value, so the parameter names
     * do not match the fields one to one.
     */
    public ActionWrapper(boolean value, Function0 composable, int compositionKey, int mode) {
        this.mode = mode;
        this.flag = value;
        this.action = composable;
        this.value = compositionKey;
    }


    /**
     * Mode 0 draws OpenSourceNoticesKt.NoticesDialog and other modes draw material3's BackHandler,
     * both with flag, action and value | 1. A null Integer argument throws in either mode.
     */
    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        Integer changed = (Integer) obj2;
        switch (mode) {
            case 0:
                changed.intValue();
                // The value passed on has bit 0 set before updateChangedFlags, so a stored value
                // of 6 is sent as 7.
                OpenSourceNoticesKt.NoticesDialog(flag, action, composer, RecomposeScopeImplKt.updateChangedFlags(value | 1));
                return Unit.INSTANCE;

            default:
                changed.getClass();
                androidx.compose.material3.internal.BackHandler_androidKt.BackHandler(flag, action, composer, RecomposeScopeImplKt.updateChangedFlags(value | 1), 0);
                return Unit.INSTANCE;
        }
    }
}
