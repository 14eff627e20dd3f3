/*
 * Restart lambda for StudioSubtitleUi.SubtitleProcessingScreen. The constructor captures the
 * screen's arguments plus the original changed mask, and each invoke calls the screen again with
 * the Composer it is given.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ExportJobLambda implements Function2 {
    public final ProcessingPolicy source;
    public final List items;
    public final int index;
    public final int count;
    public final String display;
    public final RayActivationSession config;
    public final String eta;
    public final Function1 onStart;
    public final Function0 onCancel;
    public final Function0 onError;
    /**
     * Changed flags from the first call; invoke ORs in bit 1 before passing them through
     * updateChangedFlags.
     */
    public final int $changed;

    public ExportJobLambda(final ProcessingPolicy source, final List items, final int index, final int count, final String display, final RayActivationSession config, final String eta, final Function1 onStart, final Function0 onCancel, final Function0 onError, final int $changed) {
        this.source = source;
        this.items = items;
        this.index = index;
        this.count = count;
        this.display = display;
        this.config = config;
        this.eta = eta;
        this.onStart = onStart;
        this.onCancel = onCancel;
        this.onError = onError;
        this.$changed = $changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer)composerArg;
        // The changedArg passed by Compose is ignored; only the captured mask is used.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1);
        // Arguments must stay in the screen's parameter order. The adjacent Function0 callbacks
        // onCancel and onError would still compile if swapped.
        StudioSubtitleUi.SubtitleProcessingScreen(this.source, this.items, this.index, this.count, this.display, this.config, this.eta, this.onStart, this.onCancel, this.onError, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
