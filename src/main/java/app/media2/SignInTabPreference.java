/*
 * Immutable value for the sign-in tab order. nearbyFirst picks which of two fixed tab lists
 * getTabs returns, and equals, hashCode and toString cover both flags.
 */
package app.media2;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class SignInTabPreference {
    public final boolean nearbyFirst;
    public final boolean userHasNavigated;

    public SignInTabPreference() {
        this(false, false);
    }

    public SignInTabPreference(boolean nearbyFirst, boolean userHasNavigated) {
        this.nearbyFirst = nearbyFirst;
        this.userHasNavigated = userHasNavigated;
    }

    public final boolean getNearbyFirst() {
        return this.nearbyFirst;
    }

    /**
     * Tv is always last, and only nearbyFirst swaps Nearby and Phone; userHasNavigated has no
     * effect on the order. A new list is built on each call.
     */
    public final List<SignInTab> getTabs() {
        return this.nearbyFirst ?
                CollectionsKt.listOf(new SignInTab[]{SignInTab.Nearby, SignInTab.Phone, SignInTab.Tv}) :
                CollectionsKt.listOf(new SignInTab[]{SignInTab.Phone, SignInTab.Nearby, SignInTab.Tv});
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof SignInTabPreference)) {
                return false;
            }
            SignInTabPreference signInTabPreference = (SignInTabPreference) obj;
            if (this.nearbyFirst != signInTabPreference.nearbyFirst || this.userHasNavigated != signInTabPreference.userHasNavigated) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Example: nearbyFirst true and userHasNavigated false give 1231 * 31 + 1237 = 39398.
        return Boolean.hashCode(this.userHasNavigated) + (Boolean.hashCode(this.nearbyFirst) * 31);
    }

    @Override
    public final String toString() {
        // The printed type name is RayTvSignInTabPreference, so log searches must use that name
        // rather than the class name.
        return "RayTvSignInTabPreference(nearbyFirst=" + this.nearbyFirst + ", userHasNavigated=" + this.userHasNavigated + ")";
    }
}
