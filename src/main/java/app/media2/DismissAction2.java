/*
 * Closes a visible panel from a click handler: each kind sets the shared visible state to false
 * and hides the software keyboard when a controller is present. Kind 0 clears the state before
 * hiding the keyboard, while kind 1 and every other kind hide the keyboard first.
 */
package app.media2;

import java.util.List;

public final class DismissAction2 implements kotlin.jvm.functions.Function0 {
    public final int kind;
    /**
     * Despite its name, this is the keyboard controller. It may be null, and every branch then
     * skips hide and only clears visibility.
     */
    public final androidx.compose.ui.platform.SoftwareKeyboardController onDismiss;
    public final androidx.compose.runtime.MutableState visibleState;

    public DismissAction2(androidx.compose.ui.platform.SoftwareKeyboardController onDismiss, androidx.compose.runtime.MutableState visibleState, int kind) {
        this.kind = kind;
        this.onDismiss = onDismiss;
        this.visibleState = visibleState;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        androidx.compose.runtime.MutableState visibleState = this.visibleState;
        androidx.compose.ui.platform.SoftwareKeyboardController onDismiss = this.onDismiss;

        switch(i) {
            case 0: {
                MediaSource2 instance = ContentItem.instance;
                // Visibility is cleared first in this kind, so it is false even if hide throws.
                visibleState.setValue(Boolean.FALSE);
                if (onDismiss != null) {
                    onDismiss.hide();
                }

                return unit;
            }
            case 1:
                if (onDismiss != null) {
                    onDismiss.hide();
                }

                visibleState.setValue(Boolean.FALSE);
                return unit;
            default: {
                if (onDismiss != null) {
                    onDismiss.hide();
                }

                List controls = ControlRenderer.instance;
                visibleState.setValue(Boolean.FALSE);
                return unit;
            }
        }
    }
}
