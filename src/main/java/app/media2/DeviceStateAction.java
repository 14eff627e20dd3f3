/*
 * Binds a Modifier into a callback that takes a Composer and an Integer and draws one of two small
 * composables.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * mode 0 renders AppUtils.EmptyState, and any other value renders the time picker's separator. The second
 * constructor argument is ignored.
 */
public final class DeviceStateAction implements Function2 {
    public final /* synthetic */ int mode;
    public final /* synthetic */ Modifier modifier;

    public DeviceStateAction(Modifier modifier, int unused, int mode) {
        this.mode = mode;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object composerObj, Object intObj) {
        int bits;
        int kind = this.mode;
        Composer composer = (Composer) composerObj;
        ((Integer) intObj).getClass();
        // The incoming Integer is cast and then discarded. Each branch passes its own constant, 1
        // or 7, to updateChangedFlags, so the caller's changed bits never reach the drawn
        // composable.
        switch (kind) {
            case 0:
                bits = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                AppUtils.EmptyState(modifier, composer, bits);
                break;
            default:
                bits = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(7);
                SharedLambdaNamesKt.TimePickerSeparator(modifier, composer, bits);
                break;
        }
        return Unit.INSTANCE;
    }
}
