/*
 * Both variants run the same loop, so the variant value changes nothing. Ids come from
 * details.getRecord() at invoke time, and each one becomes an addEntry call on holder.store,
 * together with the session's email address and license key.
 */
package app.media2;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

// Adds every entry of the channel source, if any, for the captured session.
public final class ForEachAction implements Function0 {

    public final int variant;
    public final SourceImport details;
    public final RayApiClient holder;
    public final RayActivationSession request;

    public ForEachAction(SourceImport details, RayApiClient holder, RayActivationSession request, int variant) {
        this.details = details;
        this.holder = holder;
        this.request = request;
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0: {
                RayChannelSource source = details.getRecord();
                // A missing record or a null id list both fall back to an empty list, so the loop
                // adds nothing; each element must be a String or the cast throws.
                Iterable cast = source == null ? null : source.getBackendSourceIds();
                if (cast == null) cast = CollectionsKt.emptyList();
                for (Object item : cast) {
                    // The store is read from holder on every pass rather than once.
                    RayStore cache = holder.store;
                    cache.addEntry(request.emailAddress, request.licenseKey, (String) item);
                }
                return Unit.INSTANCE;
            }
            default: {
                RayChannelSource source = details.getRecord();
                Iterable cast = source == null ? null : source.getBackendSourceIds();
                if (cast == null) cast = CollectionsKt.emptyList();
                for (Object item : cast) {
                    RayStore cache = holder.store;
                    cache.addEntry(request.emailAddress, request.licenseKey, (String) item);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
