/*
 * Re-runs one IconRenderer.renderVideoItem call as a Function2 of (Composer, Integer) that returns
 * Unit. The call uses a MediaItem, RayApiClient options, two flags, a File and a callback, all
 * captured at construction. Both modes make the identical call, so mode does not change the
 * output.
 */
package app.media2;

import java.io.File;

public final class PlayerControlsLambda2 implements kotlin.jvm.functions.Function2 {

    public final int mode;
    public final int secondIndex;
    public final File file;
    public final MediaItem config;
    public final kotlin.jvm.functions.Function0 callback;
    public final boolean showControls;
    public final int firstIndex;
    public final boolean enabled;
    public final RayApiClient options;


    /**
     * Arguments are stored in the order renderVideoItem takes them. firstIndex and secondIndex are
     * the two trailing int arguments, and mode only picks the switch branch.
     */
    public PlayerControlsLambda2(MediaItem config, boolean enabled, RayApiClient options, boolean showControls, File file, kotlin.jvm.functions.Function0 callback, int firstIndex, int secondIndex, int mode) {
        this.mode = mode;
        this.config = config;
        this.enabled = enabled;
        this.options = options;
        this.showControls = showControls;
        this.file = file;
        this.callback = callback;
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.mode) {
            case 0: {
                // The Integer is only null-checked. firstIndex is ORed with 1 before
                // updateChangedFlags, while secondIndex passes through unchanged after the
                // Composer and changed value.
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) p1;
                Integer number = (Integer) p2;
                number.getClass();
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.firstIndex | 1);
                fi.IconRenderer.renderVideoItem(this.config, this.enabled, this.options, this.showControls, this.file, this.callback, composer, changed, this.secondIndex);
                return kotlin.Unit.INSTANCE;
            }

            default: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) p1;
                Integer number = (Integer) p2;
                number.getClass();
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.firstIndex | 1);
                fi.IconRenderer.renderVideoItem(this.config, this.enabled, this.options, this.showControls, this.file, this.callback, composer, changed, this.secondIndex);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
