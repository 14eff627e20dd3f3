/*
 * Wraps a one-argument callback and a media item as a no-argument function that returns Unit, so
 * the pair can go wherever a plain action is expected. The variant chosen at construction decides
 * what the callback receives.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
public final class CallbackInvoker implements Function0 {
    public final int variant;
    public final Function1 $fn;
    public final MediaItem $event;

    public CallbackInvoker(Function1 $fn, MediaItem $event, int i) {
        this.variant = i;
        this.$fn = $fn;
        this.$event = $event;
    }

    @Override // Function0
    public final Object invoke() {
        int i = this.variant;
        Unit unit = Unit.INSTANCE;
        // Variants 0 through 8 all pass the whole MediaItem. Any other value, such as 9 or -1,
        // passes only the item's id string, so the callback must accept whichever type its variant
        // sends.
        switch (i) {
            case 0:
                this.$fn.invoke(this.$event);
                break;
            case 1:
                this.$fn.invoke(this.$event);
                break;
            case 2:
                this.$fn.invoke(this.$event);
                break;
            case 3:
                this.$fn.invoke(this.$event);
                break;
            case 4:
                this.$fn.invoke(this.$event);
                break;
            case 5:
                this.$fn.invoke(this.$event);
                break;
            case 6:
                this.$fn.invoke(this.$event);
                break;
            case 7:
                this.$fn.invoke(this.$event);
                break;
            case 8:
                this.$fn.invoke(this.$event);
                break;
            default:
                String string = this.$event.id;
                this.$fn.invoke(string);
                break;
        }
        return unit;
    }
}
