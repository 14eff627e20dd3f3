/*
 * Writes an incoming value into one MutableFloatState, for use as a callback. Kind 0 takes a
 * packed IntSize and stores its width; every other kind stores the Float it is given.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.ui.unit.IntSize;

public final class FloatSetter implements Function1 {
    public final int kind;
    public final MutableFloatState target;

    public FloatSetter(MutableFloatState progressReporter, int n) {
        this.kind = n;
        this.target = progressReporter;
    }

    @Override
    public final Object invoke(Object object) {
        int kind = this.kind;
        if (kind == 0) {
            // The width is packed into the upper 32 bits of the size.
            float width = (int)(((IntSize)object).getPackedValue() >> 32);
            // Widths below 1 are raised to 1.0f, so a zero width stores 1.0f while 240 stores
            // 240.0f.
            float clamped = width < 1.0f ? 1.0f : width;
            ((MutableFloatState)this.target).setFloatValue(clamped);
            return Unit.INSTANCE;
        }
        // Kinds 1, 2 and any other value all run the same Float store.
        if (kind == 1) {
            float value = (Float)object;
            ((MutableFloatState)this.target).setFloatValue(value);
            return Unit.INSTANCE;
        }
        if (kind == 2) {
            float value = (Float)object;
            ((MutableFloatState)this.target).setFloatValue(value);
            return Unit.INSTANCE;
        }
        float value = (Float)object;
        ((MutableFloatState)this.target).setFloatValue(value);
        return Unit.INSTANCE;
    }
}
