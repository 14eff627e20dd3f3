/*
 * Predicate over RayChannel values: invoke casts its argument and returns the Boolean from
 * RayApiClient.channelMatchesFilter, checked against the RayChannelQuery fixed at construction.
 */
package app.media2;

import kotlin.jvm.functions.Function1;

public final class GroupFilter implements Function1 {
    public final RayChannelQuery groupHolder;
    public final int kind;

    public GroupFilter(RayApiClient repository, RayChannelQuery pageScope, int i) {
        this.kind = i;
        this.groupHolder = pageScope;
    }

    // Reading: RemoteTask kind 3 keeps a catalogue's channels of one group (all with none): the query holds the group.
    public GroupFilter(String group, int i) {
        // A null group becomes an empty group list and any other value becomes a one-element list;
        // the remaining lists are empty and the two nullable slots are null.
        this(null, new RayChannelQuery("", group == null ? java.util.Collections.emptyList() : java.util.Collections.singletonList(group),
                java.util.Collections.emptyList(), java.util.Collections.emptyList(), null, 40, null, java.util.Collections.emptyList()), i);
    }


    @Override // Function1
    public final Object invoke(Object obj) {
        boolean matches;
        // Kind 0 and any other kind run the same check; an argument that is not a RayChannel
        // throws ClassCastException.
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
