/*
 * Lets Compose re-run a QR scanner composable with two captured callbacks. Variant 0 calls
 * QrScannerKt.QrScannerScreen with flags 49, and variant 1 calls QrScannerKt.scannerPrompt with
 * flags 1.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;

public final class TimedAction implements Function2 {
    public final int variant;
    public final Function1<RaySourceHandoffQR, Unit> $onResult;
    public final Function0<Unit> $onReadyToPlay;

    /**
     * The constructor is chosen by parameter order: passing onReadyToPlay first gives variant 1,
     * and passing onResult first gives variant 0.
     */
    public TimedAction(final Function0<Unit> $onReadyToPlay, final Function1<RaySourceHandoffQR, Unit> $onResult, final int i) {
        this.variant = 1;
        this.$onReadyToPlay = $onReadyToPlay;
        this.$onResult = $onResult;
    }

    public TimedAction(final Function1<RaySourceHandoffQR, Unit> $onResult, final Function0<Unit> $onReadyToPlay, final int i) {
        this.variant = 0;
        this.$onResult = $onResult;
        this.$onReadyToPlay = $onReadyToPlay;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        this.invoke((Composer)o, ((Integer)o2).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(final Composer composer, final int i) {
        switch (this.variant) {
            case 0:
                // Both branches pass onReadyToPlay before onResult, whichever constructor built
                // the object.
                QrScannerKt.QrScannerScreen(this.$onReadyToPlay, this.$onResult, composer, RecomposeScopeImplKt.updateChangedFlags(49));
                break;
            default:
                QrScannerKt.scannerPrompt(this.$onReadyToPlay, this.$onResult, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
        }
    }
}
