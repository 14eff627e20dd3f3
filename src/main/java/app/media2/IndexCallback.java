/*
 * Function1 that writes an incoming value into one MutableIntState. kind chooses how the value is
 * read: 0 takes an IntSize, and any other kind takes an Integer.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.ui.unit.IntSize;

public final class IndexCallback implements Function1 {
    public final int kind;
    public final MutableIntState target;

    public IndexCallback(MutableIntState state, int i) {
        this.kind = i;
        this.target = state;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                // The upper half of a packed IntSize is its width, so a 640 by 480 size stores 640
                // and the height is dropped.
                long packedValue = ((IntSize) value).getPackedValue();
                // the upper 32 bits hold the first coordinate
                int index = (int) (packedValue >> 32);
                ((MutableIntState) this.target).setIntValue(index);
                return Unit.INSTANCE;
            default:
                int newIndex = ((Integer) value).intValue();
                ((MutableIntState) this.target).setIntValue(newIndex);
                return Unit.INSTANCE;
        }
    }
}
