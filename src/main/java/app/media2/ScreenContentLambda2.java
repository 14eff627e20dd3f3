/*
 * Runs a CinemaTvPlayerScreenKt.SearchField call again with the stored arguments whenever it is
 * invoked with a Composer and a changed value.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenContentLambda2 implements Function2 {
    public final String title;
    public final Function1 onAction;
    public final Function0 onClose;
    /**
     * Typed FocusRequester despite its name, and passed fourth to SearchField.
     */
    public final FocusRequester style;
    public final Modifier modifier;
    public final String subtitle;
    public final float startWeight;
    public final float endWeight;
    public final int changedBits;
    public final int defaultBits;

    /**
     * Each parameter is forwarded to SearchField in the same position it has here, so reordering
     * parameters here means reordering them there too.
     */
    public ScreenContentLambda2(String title, Function1 onAction, Function0 onClose, FocusRequester style, Modifier modifier, String subtitle, float startWeight, float endWeight, int changedBits, int defaultBits) {
        this.title = title;
        this.onAction = onAction;
        this.onClose = onClose;
        this.style = style;
        this.modifier = modifier;
        this.subtitle = subtitle;
        this.startWeight = startWeight;
        this.endWeight = endWeight;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        ((Integer) changed).getClass();
        // Apart from the cast and null check, the incoming changed value is ignored. The call
        // forwards changedBits with bit 0 set through updateChangedFlags, plus defaultBits
        // unchanged.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
        CinemaTvPlayerScreenKt.SearchField(title, onAction, onClose, style, modifier,
                subtitle, startWeight, endWeight, composer2, changedFlags, defaultBits);
        return Unit.INSTANCE;
    }
}
