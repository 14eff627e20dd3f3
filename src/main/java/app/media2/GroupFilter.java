package app.media2;

import kotlin.jvm.functions.Function1;

/**
 * Predicate testing a RayChannel against groupHolder. Every kind value runs the same check, so
 * kind does not change the result.
 */
public final class GroupFilter implements Function1 {
    public final RayChannelQuery groupHolder;
    public final int kind;

    public GroupFilter(RayApiClient repository, RayChannelQuery pageScope, int i) {
        this.kind = i;
        this.groupHolder = pageScope;
    }


    @Override // Function1
    public final Object invoke(Object obj) {
        boolean matches;
        switch (this.kind) {
            case 0:
                matches = RayApiClient.channelMatchesFilter(
                        (RayChannel) obj,
                        this.groupHolder
                );
                return matches;
            default:
                matches = RayApiClient.channelMatchesFilter((RayChannel) obj, this.groupHolder);
                return matches;
        }
    }
}
