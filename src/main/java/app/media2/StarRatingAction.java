/*
 * Composable lambda with two kinds: kind 0 draws AppUtils.LabelText, and kind 1 forwards to
 * StarRatingKt.d and returns its result. The numeric fields are shared, so their names fit kind 1
 * only. For kind 0, duration holds the style value, offset the color, width the changed flags and
 * height the second flags argument.
 */
package app.media2;

import androidx.compose.ui.Modifier;
import kotlin.Unit;
import io.intercom.android.sdk.survey.ui.questiontype.numericscale.StarRatingKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class StarRatingAction implements Function2 {
    public final int kind;
    public final Object input;
    public final long duration;
    public final float scale;
    public final long offset;
    public final int width;
    public final int height;

    public StarRatingAction(Modifier modifier, long duration, float scale, long offset, int width, int height) {
        this.kind = 1;
        this.input = modifier;
        this.duration = duration;
        this.scale = scale;
        this.offset = offset;
        this.width = width;
        this.height = height;
    }

    @Override
    public Object invoke(Object obj1, Object obj2) {
        switch(this.kind) {
            case 0: {
                String text = (String)this.input;
                Composer composer = (Composer)obj1;
                ((Integer)obj2).getClass();
                // The stored flags get bit 0 set before updateChangedFlags, while height goes to
                // LabelText as stored.
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.width | 1);
                AppUtils.LabelText(text, this.duration, this.offset, this.scale, composer, changed, this.height);
                return Unit.INSTANCE;
            }
            default: {
                Modifier modifier = (Modifier)this.input;
                Composer composer = (Composer)obj1;
                // Kind 1 passes the caller's flags straight through instead of stored ones.
                int changed = (Integer)obj2;
                return StarRatingKt.d(modifier, this.duration, this.scale, this.offset, this.width, this.height, composer, changed);
            }
        }
    }

    public StarRatingAction(String text, long style, long color, float lineHeightScale, int changed, int changed1) {
        this.kind = 0;
        this.input = text;
        this.duration = style;
        this.offset = color;
        this.scale = lineHeightScale;
        this.width = changed;
        this.height = changed1;
    }
}
