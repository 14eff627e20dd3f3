/*
 * Holds the sent and skipped referral invitations; toString prints both lists under the
 * RayReferralInvitationResult name.
 */
package app.media2

public data class ReferralInvitationResult(
public val sent: List<ReferralInvitationSent>,
public val skipped: List<ReferralInvitationSkipped>,
) {
    override fun toString(): String = "RayReferralInvitationResult(sent=$sent, skipped=$skipped)"
}
