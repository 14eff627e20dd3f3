/*
 * Decides whether a stored request still fits the current state of a lazily loaded RayStore,
 * returning a Boolean. Both modes first test the store against expected and return false on a
 * mismatch. Mode 0 compares StudioScreenSupportKt.guestKey of current() with expected, and other
 * modes use RayStore.matches. On a match the answer is the group's isIdentityValid() when a group
 * was given, and otherwise whether current() is null.
 */
package app.media2;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public final class GroupMatcher implements Function0 {
    public final RequestIdentity group;
    public final Lazy player;
    public final int mode;
    public final String expected;

    public GroupMatcher(String str, RequestIdentity rayChannelGroupEntity, Lazy lazyHolder, int i) {
        this.mode = i;
        this.expected = str;
        this.group = rayChannelGroupEntity;
        this.player = lazyHolder;
    }


    @Override // Function0
    public final Object invoke() {
        boolean canUseSourceProgramme;
        switch (this.mode) {
            case 0:
                // The Lazy is resolved on its first getValue, and later calls in this method reuse
                // the same instance.
                Lazy lazyHolder = player;
                if (StudioScreenSupportKt.guestKey(SyncUtils.INSTANCE, ((RayStore) lazyHolder.getValue()).current()).equals(expected)) {
                    RequestIdentity rayChannelGroupEntity = group;
                    canUseSourceProgramme = rayChannelGroupEntity != null ?
                            rayChannelGroupEntity.isIdentityValid() :
                            ((RayStore) lazyHolder.getValue()).current() == null;
                } else {
                    canUseSourceProgramme = false;
                }
                return canUseSourceProgramme;
            default:
                Lazy lazyHolder2 = player;
                if (((RayStore) lazyHolder2.getValue()).matches(expected)) {
                    RequestIdentity rayChannelGroupEntity2 = group;
                    // For example, when the store matches, the group is null and current() is
                    // non-null, the result is false; with current() null, the result is true.
                    canUseSourceProgramme = rayChannelGroupEntity2 != null ?
                            rayChannelGroupEntity2.isIdentityValid() :
                            ((RayStore) lazyHolder2.getValue()).current() == null;
                } else {
                    canUseSourceProgramme = false;
                }
                return canUseSourceProgramme;
        }
    }


}
