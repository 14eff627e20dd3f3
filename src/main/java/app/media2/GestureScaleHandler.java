/*
 * Turns pinch gestures into fit-mode changes. Each call multiplies a shared scale state by the
 * zoom factor n. When the running product crosses an upper or lower threshold, it reports a new
 * mode and a message, then resets the scale to 1. While gestures are locked, it only reports a
 * message and leaves the scale untouched.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.ui.geometry.Offset;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function1;

public final class GestureScaleHandler implements Function4 {
    public final MutableFloatState $scaleState;
    public final boolean $gesturesLocked;
    public final Function1<String, Unit> $onMessage;
    /**
     * Captured once, so every threshold crossing handled by this instance computes the new mode
     * from the same starting mode, whatever was reported before.
     */
    public final int $fitMode;
    public final Function1<Integer, Unit> $onModeChanged;

    public GestureScaleHandler(final boolean $gesturesLocked, final Function1<String, Unit> $onMessage, final int $fitMode, final Function1<Integer, Unit> $onModeChanged, final MutableFloatState $scaleState) {
        this.$gesturesLocked = $gesturesLocked;
        this.$onMessage = $onMessage;
        this.$fitMode = $fitMode;
        this.$onModeChanged = $onModeChanged;
        this.$scaleState = $scaleState;
    }

    @Override
    public final Object invoke(final Object o, final Object o2, final Object o3, final Object o4) {
        this.invoke((Offset) o, (Offset) o2, (float) o3, (float) o4);
        return Unit.INSTANCE;
    }

    public final void invoke(final Offset timeUtils, final Offset timeUtils2, final float n, final float n2) {
        if (this.$gesturesLocked) {
            this.$onMessage.invoke("Gestures locked");
            return;
        }
        final MutableFloatState scale = (MutableFloatState) this.$scaleState;
        // Zoom factors compound. For example, 1.1 and then 1.1 gives 1.21, which crosses 1.16 on
        // the second call.
        scale.setFloatValue(scale.getFloatValue() * n);
        // Pinching out past the upper threshold switches to a filling mode, pinching in below the lower one back to fit.
        if (scale.getFloatValue() > 1.16f) {
            final int $fitMode = this.$fitMode;
            int i;
            // Mode 0 goes to 3 (Fill). Every other mode, including 3 itself, goes to 4 (Crop).
            if ($fitMode == 0) {
                i = 3;
            }
            else {
                i = 4;
            }
            this.$onModeChanged.invoke(i);
            this.$onMessage.invoke((i != 3) ? ((i != 4) ? "Fit" : "Crop") : "Fill");
            scale.setFloatValue(1.0f);
        }
        else if (scale.getFloatValue() < 0.86f) {
            int i2 = 0;
            final int $fitMode2 = this.$fitMode;
            // Only mode 4 steps back to 3. Modes 0 and 3, and any other value, go to 0 (Fit).
            if ($fitMode2 != 3 && $fitMode2 == 4) {
                i2 = 3;
            }
            this.$onModeChanged.invoke(i2);
            this.$onMessage.invoke((i2 == 3) ? "Fill" : "Fit");
            scale.setFloatValue(1.0f);
        }
    }
}
