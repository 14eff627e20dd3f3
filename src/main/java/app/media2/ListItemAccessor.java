/*
 * Maps a list position to a value. In mode 0, set by the one-argument constructor, it returns
 * DeviceIdProperty.idProperty applied to the element at that position. Modes 1, 2 and any higher
 * value only read the element and return null.
 */
package app.media2;

import java.util.List;
import kotlin.jvm.functions.Function1;

public final class ListItemAccessor implements Function1 {
    public final int mode;

    public final Object list;

    public ListItemAccessor(List list) {
        this.mode = 0;
        DeviceIdProperty property = DeviceIdProperty.idProperty;
        this.list = list;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                int position = ((Number) obj).intValue();
                // Example: with list [a, b], argument 1 returns idProperty.get(b), while argument
                // 2 throws IndexOutOfBoundsException for a standard list.
                return DeviceIdProperty.idProperty.get(((List) this.list).get(position));
            case 1:
                ((List) this.list).get(((Number) obj).intValue());
                return null;
            case 2:
                ((List) this.list).get(((Number) obj).intValue());
                return null;
            default:
                ((List) this.list).get(((Number) obj).intValue());
                return null;
        }
    }

    public ListItemAccessor(int mode, List list) {
        this.mode = mode;
        this.list = list;
    }
}
