/*
 * Replays ChannelRenderer.ToggleContent with its two saved flags and action whenever it is called
 * with a Composer and a changed mask, and returns Unit.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ToggleStateWrapper implements Function2 {
    public final boolean flagA;
    public final boolean flagB;
    public final Function0 onAction;
    public final int changedFlags;

    public ToggleStateWrapper(boolean flagA, boolean flagB, Function0 onAction, int changedFlags) {
        this.flagA = flagA;
        this.flagB = flagB;
        this.onAction = onAction;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        Composer composer = (Composer)composerArg;
        ((Integer)changed).getClass();
        // Sets the lowest bit of the saved mask before updateChangedFlags. The incoming changed
        // value only has to be a non-null Integer.
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        ChannelRenderer.ToggleContent(this.flagA, this.flagB, this.onAction, composer, flags);
        return Unit.INSTANCE;
    }
}
