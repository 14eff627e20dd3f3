/*
 * Replays a call to PlaybackPanels.speedControls with captured arguments, in the
 * Function2(composer, changed) shape Compose uses for restart lambdas.
 */
package app.media2;

import java.util.Map;

public final class ContentBlockLambda implements kotlin.jvm.functions.Function2 {
    public final int mode;
    public final boolean isEnabled;
    public final boolean isVisible;
    public final Map extras;
    public final kotlin.jvm.functions.Function1 onEvent;

    public ContentBlockLambda(int mode, boolean isEnabled, boolean isVisible, Map extras, kotlin.jvm.functions.Function1 onEvent, int flags) {
        this.mode = mode;
        this.isEnabled = isEnabled;
        this.isVisible = isVisible;
        this.extras = extras;
        this.onEvent = onEvent;
    }

    @Override
    public final Object invoke(Object p0 /* composer */, Object p1 /* changed */) {
        androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) p0;
        ((Integer) p1).getClass();
        // The changed value passed in is only cast to Integer, which throws on null or another
        // type. updateChangedFlags(1) passes fixed bits with bit 0 set instead of the caller's
        // flags.
        int bits = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
        app.media2.PlaybackPanels.speedControls(mode, isEnabled, isVisible, extras, onEvent, $composer, bits);
        return kotlin.Unit.INSTANCE;
    }
}
