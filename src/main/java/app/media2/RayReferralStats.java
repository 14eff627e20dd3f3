/*
 * Immutable value holder for three referral counters, with equals, hashCode and toString defined
 * over all three fields. Two instances are equal only when every counter matches.
 */
package app.media2;

public final class RayReferralStats {

    public final int qualifiedReferrals;
    public final int rewardsGranted;
    public final int invitationsSent;

    public RayReferralStats(int qualifiedReferrals, int rewardsGranted, int invitationsSent) {
        this.qualifiedReferrals = qualifiedReferrals;
        this.rewardsGranted = rewardsGranted;
        this.invitationsSent = invitationsSent;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RayReferralStats)) {
            return false;
        }
        RayReferralStats that = (RayReferralStats) other;
        if (this.qualifiedReferrals != that.qualifiedReferrals) {
            return false;
        }
        if (this.rewardsGranted != that.rewardsGranted) {
            return false;
        }
        return this.invitationsSent == that.invitationsSent;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the int itself, so this computes (qualifiedReferrals * 31 +
        // rewardsGranted) * 31 + invitationsSent. For (1, 2, 3) that is (31 + 2) * 31 + 3 = 1026.
        // Large counts overflow and wrap around.
        int hash = Integer.hashCode(this.qualifiedReferrals);
        int temp = (Integer.hashCode(this.rewardsGranted) + hash * 31) * 31;
        return Integer.hashCode(this.invitationsSent) + temp;
    }

    @Override
    public final String toString() {
        return new StringBuilder("RayReferralStats(qualifiedReferrals=").append(this.qualifiedReferrals).append(", rewardsGranted=").append(this.rewardsGranted).append(", invitationsSent=").append(this.invitationsSent).append(")").toString();
    }
}
