/*
 * Reads or clears a focus request kept in shared Compose state, depending on the variant.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;

public final class LongValueSupplier implements Function0 {
    public final int variant;
    public final MutableState $context;

    public LongValueSupplier(MutableState $context, int i) {
        this.variant = i;
        this.$context = $context;
    }

    @Override // Function0
    public final Object invoke() {
        // Variants 0 and 1 return the current request's revision boxed as a Long, or null when no
        // request is stored. Any other variant sets the state to null and returns Unit, so callers
        // must expect whichever type their variant gives back.
        switch (this.variant) {
            case 0:
                {
                    RayGuideFocusRequest rayGuideFocusRequest = (RayGuideFocusRequest)this.$context.getValue();
                    return rayGuideFocusRequest != null ? Long.valueOf(rayGuideFocusRequest.revision) : null;
                }
            case 1:
                {
                    RayGuideFocusRequest rayGuideFocusRequest = (RayGuideFocusRequest)this.$context.getValue();
                    return rayGuideFocusRequest != null ? Long.valueOf(rayGuideFocusRequest.revision) : null;
                }
            default:
                this.$context.setValue(null);
                return Unit.INSTANCE;
        }
    }
}
