/*
 * Defers one of two composable calls until Compose invokes it with a Composer and a changed mask:
 * kind 0 draws an item-count row, and any other kind calls GifGridKt.g. The label slot must be a
 * String for kind 0 and a Function0 otherwise.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import io.intercom.android.sdk.m5.conversation.ui.components.composer.GifGridKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposerLambda implements Function2 {
    public final int kind;
    public final int count;
    public final Object label;
    public final int display;
    public final int changed;

    public ComposerLambda(int count, int display, int changed, int kind, Object label) {
        this.kind = kind;
        this.count = count;
        this.label = label;
        this.display = display;
        this.changed = changed;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        switch (this.kind) {
            default:
                // Here the stored changed value is passed through untouched and the second invoke
                // argument is cast to Integer.
                return GifGridKt.g(this.count, (Function0) this.label, this.display, this.changed, (Composer) o, (Integer) o2);
            case 0:
                IconRendererKt.itemCountRow((String) this.label, this.count, this.display, (Composer) o, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1));
                return Unit.INSTANCE;
        }
    }
}
