/*
 * Deferred call on the cache obtained from SourceImportNamesKt.getCache(owner) at invoke time:
 * variant 0 applies the deletion binding, and every other variant removes it.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Passes the captured binding to one of two client calls.
public final class ServiceCallAction implements Function0 {
    public final int variant;
    public final RayApiClient owner;
    public final RayAccountDeletionBinding event;

    public ServiceCallAction(RayApiClient owner, RayAccountDeletionBinding event, int variant) {
        this.owner = owner;
        this.event = event;
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                // The cache is looked up again on each call rather than stored at construction.
                SourceImportNamesKt.getCache(owner).applyBinding(event);
                return Unit.INSTANCE;
            default:
                SourceImportNamesKt.getCache(owner).removeBinding(event);
                return Unit.INSTANCE;
        }
    }
}
