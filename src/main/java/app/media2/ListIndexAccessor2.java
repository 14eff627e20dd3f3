/*
 * Function1 that takes an index as a Number, reads items at that position and returns null. Every
 * kind value, 0 through 9 and any other, takes the same steps, so kind does not change the result.
 * The value read is discarded, so the call's only visible effect is the exceptions it can raise.
 */
package app.media2;

import java.util.List;
import kotlin.jvm.functions.Function1;

public final class ListIndexAccessor2 implements Function1 {
    public final int kind;
    public final List items;

    public ListIndexAccessor2(int i, List items) {
        this.kind = i;
        this.items = items;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                // A non-Number argument throws ClassCastException, and null throws
                // NullPointerException. intValue truncates, so 2.9 reads index 2.
                int intValue = ((Number) obj).intValue();
                // Under the List contract, an index below 0 or at least items.size() throws
                // IndexOutOfBoundsException. With three items, for example, an argument of 3
                // fails.
                this.items.get(intValue);
                break;
            }
            case 1: {
                int intValue = ((Number) obj).intValue();
                this.items.get(intValue);
                break;
            }
            case 2: {
                int intValue = ((Number) obj).intValue();
                this.items.get(intValue);
                break;
            }
            case 3: {
                int intValue = ((Number) obj).intValue();
                this.items.get(intValue);
                break;
            }
            case 4: {
                int intValue = ((Number) obj).intValue();
                this.items.get(intValue);
                break;
            }
            case 5: {
                int intValue = ((Number) obj).intValue();
                this.items.get(intValue);
                break;
            }
            case 6: {
                int intValue = ((Number) obj).intValue();
                this.items.get(intValue);
                break;
            }
            case 7: {
                int intValue = ((Number) obj).intValue();
                this.items.get(intValue);
                break;
            }
            case 8: {
                int intValue = ((Number) obj).intValue();
                this.items.get(intValue);
                break;
            }
            case 9: {
                int intValue = ((Number) obj).intValue();
                this.items.get(intValue);
                break;
            }
            default: {
                int intValue = ((Number) obj).intValue();
                this.items.get(intValue);
                break;
            }
        }
        return null;
    }
}
