/*
 * Compose restart lambda that re-calls an AddSourceDialog with the owner, the content function and
 * five slot lambdas it captured. kind 0 calls MediaUtils.AddSourceDialog, and any other value
 * calls BrowseScreen.AddSourceDialog, with identical arguments. The change flags passed on come
 * from the stored changedBits, not from the changed argument. Each call returns Unit.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableSlotAction implements Function2 {
    public final int kind;
    public final RayApiClient owner;
    public final Function0 content;
    public final Function2 header;
    public final Function2 center;
    public final Function2 footer;
    public final Function2 actions;
    public final Function2 extras;
    /**
     * Flags from the original composition. Each invoke ORs in bit 0 and passes them through
     * updateChangedFlags.
     */
    public final int changedBits;

    public ComposableSlotAction(RayApiClient owner, Function0 composeModifier, Function2 slotAction, Function2 slotAction2, Function2 slotAction3, Function2 slotAction4, Function2 slotAction5, int changed, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.content = composeModifier;
        this.header = slotAction;
        this.center = slotAction2;
        this.footer = slotAction3;
        this.actions = slotAction4;
        this.extras = slotAction5;
        this.changedBits = changed;
    }

    @Override
    public final Object invoke(Object $composer, Object changed) {
        // Any nonzero kind, not just 1, selects the BrowseScreen dialog.
        if (this.kind != 0) {
            Composer composer = (Composer) $composer;
            ((Integer) changed).intValue();
            // changedBits | 1 sets bit 0 whatever the stored value held. For example, a stored 4
            // becomes 5 before updateChangedFlags.
            BrowseScreen.AddSourceDialog(this.owner, this.content, this.header, this.center, this.footer, this.actions, this.extras, composer, RecomposeScopeImplKt.updateChangedFlags(changedBits | 1));
        } else {
            Composer composer = (Composer) $composer;
            ((Integer) changed).intValue();
            MediaUtils.AddSourceDialog(this.owner, this.content, this.header, this.center, this.footer, this.actions, this.extras, composer, RecomposeScopeImplKt.updateChangedFlags(changedBits | 1));
        }
        return Unit.INSTANCE;
    }
}
