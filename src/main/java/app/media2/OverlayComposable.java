/*
 * Replays one of three composables from ImportCounts: i0 for mode 0, f0 for mode 1 and Z for any
 * other mode. Each gets the same stored enabled flag, click callback and weight. The changed word
 * gets its low bit set and passes through updateChangedFlags, while defaults is forwarded
 * unchanged.
 */
package app.media2;

public final class OverlayComposable implements kotlin.jvm.functions.Function2 {
    public final int mode;
    public final boolean enabled;
    public final kotlin.jvm.functions.Function0 onClick;
    public final float weight;
    public final int changed;
    /**
     * Forwarded as the last argument of each call, without conversion.
     */
    public final int defaults;

    public OverlayComposable(boolean enabled, kotlin.jvm.functions.Function0 onClick, float weight, int changed, int defaults, int mode) {
        this.mode = mode;
        this.enabled = enabled;
        this.onClick = onClick;
        this.weight = weight;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Any mode outside 0 and 1, including negative values, takes the default branch and calls
        // Z.
        switch (this.mode) {
            case 0: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Number) changedArg).intValue();
                // For example, a stored changed of 6 reaches i0 as updateChangedFlags(7).
                ImportCounts.i0(this.enabled, this.onClick, this.weight, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Number) changedArg).intValue();
                ImportCounts.f0(this.enabled, this.onClick, this.weight, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                ((Number) changedArg).intValue();
                ImportCounts.Z(this.enabled, this.onClick, this.weight, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
