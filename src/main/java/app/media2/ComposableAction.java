/*
 * Captures two callbacks. When called as a (Composer, Integer) function, it redraws
 * BillingUtils.CameraPreviewPanel in mode 0 or PlaybackPanels.showPlaybackControls in any other
 * mode, and returns Unit.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ComposableAction implements Function2 {

    public final int mode;
    public final Function0 first;
    public final Function0 second;

    public ComposableAction(Function0 function2, Function0 function22, int i, int mode) {
        this.mode = mode;
        this.first = function2;
        this.second = function22;
    }


    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        // The Composer cast and the Integer null check run once before the switch, so both apply
        // in every mode.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        switch (this.mode) {
            case 0:
                // The changed flags are constants rather than captured values: mode 0 passes
                // updateChangedFlags(7) and the other mode passes updateChangedFlags(1).
                BillingUtils.CameraPreviewPanel(first, second, composer, RecomposeScopeImplKt.updateChangedFlags(7));
                return Unit.INSTANCE;
            default:
                PlaybackPanels.showPlaybackControls(first, second, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
        }
    }
}
