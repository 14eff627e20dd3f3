package app.media2;

import kotlin.Unit;
import j3.TimeUtils;
import r2.ProgressBar;
import r2.ProgressReporter;
import kotlin.jvm.functions.Function4;
import vi.ValueCallback;

/**
 * Pinch-zoom handler. Each call multiplies the accumulated scale by the gesture's scale factor and
 * may switch the fit mode. The two TimeUtils arguments and the second float are not read.
 */
public final class GestureScaleHandler implements Function4 {
    public final ProgressReporter $scaleState;
    public final boolean $gesturesLocked;
    public final ValueCallback<String> $onMessage;
    public final int $fitMode;
    public final ValueCallback<Integer> $onModeChanged;

    public GestureScaleHandler(final boolean $gesturesLocked, final ValueCallback<String> $onMessage, final int $fitMode, final ValueCallback<Integer> $onModeChanged, final ProgressReporter $scaleState) {
        this.$gesturesLocked = $gesturesLocked;
        this.$onMessage = $onMessage;
        this.$fitMode = $fitMode;
        this.$onModeChanged = $onModeChanged;
        this.$scaleState = $scaleState;
    }

    @Override
    public final Object invoke(final Object o, final Object o2, final Object o3, final Object o4) {
        this.invoke((TimeUtils) o, (TimeUtils) o2, (float) o3, (float) o4);
        return Unit.INSTANCE;
    }

    public final void invoke(final TimeUtils timeUtils, final TimeUtils timeUtils2, final float n, final float n2) {
        // While gestures are locked, only the message is shown. The accumulated scale is left
        // untouched.
        if (this.$gesturesLocked) {
            this.$onMessage.invoke("Gestures locked");
            return;
        }
        final ProgressBar scale = (ProgressBar) this.$scaleState;
        // The scale compounds across events. For example, factors 1.1 then 1.1 give 1.21, which
        // crosses 1.16 and triggers a switch.
        scale.setScale(scale.getScale() * n);
        // Pinching out past the upper threshold switches to a filling mode, pinching in below the lower one back to fit.
        if (scale.getScale() > 1.16f) {
            final int $fitMode = this.$fitMode;
            int i;
            // Mode 0 steps up to 3 ("Fill"); any other mode steps up to 4 ("Crop").
            if ($fitMode == 0) {
                i = 3;
            }
            else {
                i = 4;
            }
            this.$onModeChanged.invoke(i);
            this.$onMessage.invoke((i != 3) ? ((i != 4) ? "Fit" : "Crop") : "Fill");
            // Resetting to 1.0 means the next switch needs a fresh pinch past a threshold.
            scale.setScale(1.0f);
        }
        else if (scale.getScale() < 0.86f) {
            int i2 = 0;
            final int $fitMode2 = this.$fitMode;
            // Only mode 4 steps down to 3; every other mode drops to 0 ("Fit").
            if ($fitMode2 != 3 && $fitMode2 == 4) {
                i2 = 3;
            }
            this.$onModeChanged.invoke(i2);
            this.$onMessage.invoke((i2 == 3) ? "Fill" : "Fit");
            scale.setScale(1.0f);
        }
    }
}
