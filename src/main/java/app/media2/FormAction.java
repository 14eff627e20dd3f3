/*
 * Captures three strings, two nullable Long amounts, a flag, a nullable Float and a Modifier so
 * that AccountSettingsScreensKt.usageProgress can be redrawn from a (Composer, Integer) call with
 * exactly these values, returning Unit.
 */
package app.media2;

import androidx.compose.ui.Modifier;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class FormAction implements Function2 {
    public final Long totalAmount;
    public final boolean highlighted;
    public final Float progress;
    public final Modifier modifier;
    public final int changed;
    public final String title;
    public final String subtitle;
    public final String caption;
    public final Long usedAmount;

    /**
     * Arguments map in order: str to str3 become title, subtitle and caption, l is usedAmount, l2
     * is totalAmount, and the final int is the changed bits.
     */
    public FormAction(String str, String str2, String str3, Long l, Long l2, boolean z, Float f, Modifier modifier, int i) {
        this.title = str;
        this.subtitle = str2;
        this.caption = str3;
        this.usedAmount = l;
        this.totalAmount = l2;
        this.highlighted = z;
        this.progress = f;
        this.modifier = modifier;
        this.changed = i;
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        Composer composer = (Composer) obj;
        // The changed bits are sent with bit 0 set, so 0 becomes 1; the Integer was unboxed only
        // so that a null fails at once.
        AccountSettingsScreensKt.usageProgress(this.title, this.subtitle, this.caption, this.usedAmount, this.totalAmount, this.highlighted, this.progress, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
