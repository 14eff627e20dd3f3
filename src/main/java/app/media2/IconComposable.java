/*
 * Compose content lambda that draws one vector icon in a fixed colour, at one of two sizes chosen
 * from the icon size it was built with.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class IconComposable implements Function2 {

    public final ImageVector icon;
    public final String contentDescription;
    public final float iconSize;

    public IconComposable(float iconSize, ImageVector icon, String contentDescription) {
        this.iconSize = iconSize;
        this.icon = icon;
        this.contentDescription = contentDescription;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        Composer g;
        // When the low two bits of changed equal 2 and g.getSkipping() is true, g.skipToGroupEnd() is called and nothing
        // is drawn.
        if ((3 & ((Number) changedArg).intValue()) == 2) {
            g = composer;
            if (g.getSkipping()) {
                g.skipToGroupEnd();
                return Unit.INSTANCE;
            }
        }
        // A fixed colour that does not depend on any input.
        long longValue = androidx.compose.ui.graphics.ColorKt.Color(0xFFFFFFFFL);

        // The drawn size is 27 unless iconSize is below 40, in which case it is 24. For example,
        // iconSize 36 gives 24 and iconSize 40 gives 27.
        int v = 27;
        if (Float.compare(this.iconSize, (float) 40) < 0) {
            v = 24;
        }
        Modifier modifier = Modifier.Companion;
        // The final 0 passes no changed flags to IconOf.
        SharedLambdaNamesKt.IconOf(this.icon, this.contentDescription, SharedLambdaNamesKt.sizeOf(modifier, (float) v), longValue, composer, 0);
        return Unit.INSTANCE;
    }
}
