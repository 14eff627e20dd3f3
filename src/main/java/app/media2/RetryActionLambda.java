/*
 * Restart lambda shared by two row composables that take the same label, detail, enabled flag and
 * callback. Kind 0 replays MediaDialogs.filterChip and any other kind replays
 * StudioSubtitleUi.toggleOptionRow, each with the Composer passed to invoke.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RetryActionLambda implements Function2 {
    public final int kind;
    public final String label;
    public final String detail;
    public final boolean enabled;
    public final Function0 onResult;
    /**
     * Changed mask captured from the first call; bit 1 is ORed in on every replay.
     */
    public final int flags;

    public RetryActionLambda(final String label, final String detail, final boolean enabled, final Function0 onResult, final int flags, final int kind) {
        this.kind = kind;
        this.label = label;
        this.detail = detail;
        this.enabled = enabled;
        this.onResult = onResult;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // kind is fixed at construction, so one instance always redraws the same composable.
        switch(this.kind) {
            case 0 -> {
                Composer composer = (Composer)composerArg;
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                MediaDialogs.filterChip(this.label, this.detail, this.enabled, this.onResult, composer, changedFlags);
            }
            default -> {
                Composer composer = (Composer)composerArg;
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                StudioSubtitleUi.toggleOptionRow(this.label, this.detail, this.enabled, this.onResult, composer, changedFlags);
            }
        }
        return Unit.INSTANCE;
    }
}
