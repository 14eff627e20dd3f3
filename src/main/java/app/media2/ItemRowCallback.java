/*
 * Compose content lambda that redraws one item row. It captures the channel, payload, items,
 * position, two actions and changed flags, and on each invocation passes them to
 * MediaUtils.ItemRow with the supplied composer.
 */
package app.media2;

import java.util.List;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ItemRowCallback implements Function2 {
    public final long position;
    public final Function0 secondaryAction;

    public final Function0 primaryAction;

    public final Object payload;

    public final List items;
    /**
     * Changed flags captured at creation and reused on every invocation in place of the changed
     * value Compose passes in.
     */
    public final int changedFlags;
    public final RayChannel context;

    public ItemRowCallback(RayChannel channel, Object payload, List items, long position, Function0 primaryAction, Function0 secondaryAction, int changedFlags) {
        this.context = channel;
        this.payload = payload;
        this.items = items;
        this.position = position;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.changedFlags = changedFlags;
    }

    /**
     * changed is only unboxed and its value is ignored. A null or non-Integer value throws before
     * ItemRow runs.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Integer) changed).intValue();
        // Bit 0 of changedFlags is always set before the flags go to RecomposeScopeImplKt.updateChangedFlags.
        MediaUtils.ItemRow(this.context, this.payload, this.items, this.position, this.primaryAction, this.secondaryAction, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
