package app.media2;

import java.util.Map;

/**
 * Replays speedControls with the captured values. The changed bits come from the constant 1, not
 * from p1 or flags.
 */
public final class ContentBlockLambda implements vi.e_2 {
    public final int mode;
    public final boolean isEnabled;
    public final boolean isVisible;
    public final Map extras;
    public final vi.c_2 onEvent;

    public ContentBlockLambda(int mode, boolean isEnabled, boolean isVisible, Map extras, vi.c_2 onEvent, int flags) {
        this.mode = mode;
        this.isEnabled = isEnabled;
        this.isVisible = isVisible;
        this.extras = extras;
        this.onEvent = onEvent;
    }

    @Override
    public final Object invoke(Object p0 /* composer */, Object p1 /* changed */) {
        r2.n_2 $composer = (r2.n_2) p0;
        ((Integer) p1).getClass();
        int bits = r2.b_2.I(1);
        app.media2.PlaybackPanels.speedControls(mode, isEnabled, isVisible, extras, onEvent, $composer, bits);
        return hi.a0_2.a;
    }
}
