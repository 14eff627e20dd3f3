package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Adds every entry of the channel source, if any, for the captured session.
public final class ForEachAction implements Function0 {

    public final int variant;
    public final RequestValidator details;
    public final RayApiClient holder;
    public final RayActivationSession request;

    /**
     * Both variants run the same loop over the channel source's entries.
     */
    public ForEachAction(RequestValidator details, RayApiClient holder, RayActivationSession request, int variant) {
        this.details = details;
        this.holder = holder;
        this.request = request;
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0: {
                ChannelSource source = details.channelSource;
                // A missing source or entry list counts as empty, so nothing is added and no error
                // is raised.
                Iterable cast = source == null ? null : source.entries;
                if (cast == null) cast = ii.EmptyList.INSTANCE;
                for (Object item : cast) {
                    // The cache and request ids are read for each entry. Every entry must be a
                    // String or the cast throws.
                    LanguageCache cache = holder.cache;
                    cache.addEntry(request.userId, request.sessionId, (String) item);
                }
                return Unit.INSTANCE;
            }
            default: {
                ChannelSource source = details.channelSource;
                Iterable cast = source == null ? null : source.entries;
                if (cast == null) cast = ii.EmptyList.INSTANCE;
                for (Object item : cast) {
                    LanguageCache cache = holder.cache;
                    cache.addEntry(request.userId, request.sessionId, (String) item);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
