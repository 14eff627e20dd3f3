package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.internal.ComposableLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import app.coroutines.Spacing;

/**
 * Mode 0 holds a String in content; mode 1 holds a ComposableLambda there.
 */
public final class SubtitleLoadLambda implements Function2 {
    public final int mode;
    public final Object content;
    public final boolean flag;
    public final Modifier modifier;
    public final Function0 action;
    public final int changed;

    /**
     * Mode 0: the changed mask comes first, and content is the banner text.
     */
    public SubtitleLoadLambda(int i, Modifier modifier, String str, Function0 function0, boolean z) {
        this.mode = 0;
        this.content = str;
        this.flag = z;
        this.modifier = modifier;
        this.action = function0;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object num) {
        Composer composer = (Composer) obj;
        switch (this.mode) {
            case 0:
                Function0 function0 = this.action;
                int i = this.changed;
                // Bit 1 is ORed into the captured mask, as in mode 1.
                StudioSubtitleUi.cloudBanner((String) this.content, this.flag, this.modifier, function0, composer, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                break;
            default:
                Spacing.clickableSurface(this.action, this.flag, this.modifier, (ComposableLambda) this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
        }
        return Unit.INSTANCE;
    }

    /**
     * Mode 1: content is the surface body passed to Spacing.clickableSurface.
     */
    public SubtitleLoadLambda(Function0 function0, boolean z, Modifier modifier, ComposableLambda composableLambda, int i) {
        this.mode = 1;
        this.action = function0;
        this.flag = z;
        this.modifier = modifier;
        this.content = composableLambda;
        this.changed = i;
    }
}
