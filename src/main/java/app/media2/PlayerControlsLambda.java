/*
 * Restart lambda that replays AppStrings.SubtitlePlanCard with the StudioTvPlan, two ints, two
 * strings and three Function1 callbacks it captured, in the Function2(composer, changed) shape.
 * The arguments reach SubtitlePlanCard in constructor order, followed by the composer and the
 * converted changed bits.
 */
package app.media2;

public final class PlayerControlsLambda implements kotlin.jvm.functions.Function2 {
    public final StudioTvPlan config;
    public final int width;
    public final int height;
    public final String title;
    public final String subtitle;
    public final kotlin.jvm.functions.Function1 onPrimary;
    public final kotlin.jvm.functions.Function1 onSecondary;
    public final kotlin.jvm.functions.Function1 onTertiary;
    public final int changed;

    public PlayerControlsLambda(
        StudioTvPlan config,
        int width,
        int height,
        String title,
        String subtitle,
        kotlin.jvm.functions.Function1 onPrimary,
        kotlin.jvm.functions.Function1 onSecondary,
        kotlin.jvm.functions.Function1 onTertiary,
        final int changed) {
        this.config = config;
        this.width = width;
        this.height = height;
        this.title = title;
        this.subtitle = subtitle;
        this.onPrimary = onPrimary;
        this.onSecondary = onSecondary;
        this.onTertiary = onTertiary;
        this.changed = changed;
    }

    @Override
    public final Object invoke(
        Object p0 /* composer */,
        Object p1 /* changed */) {
        androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) p0;
        ((Integer) p1).intValue();
        // The saved changed bits, with bit 0 ORed in, are converted by updateChangedFlags. The p1
        // value is only unboxed, which throws if it is null or not an Integer, and is otherwise
        // ignored.
        int current = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changed | 1);
        app.media2.AppStrings.SubtitlePlanCard(config, width, height, title, subtitle, onPrimary, onSecondary, onTertiary, $composer, (int) current);
        return kotlin.Unit.INSTANCE;
    }
}
