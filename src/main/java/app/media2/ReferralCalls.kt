package app.media2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// The referral page's calls on ReferralClient (ReferralScreens.ReferralScreen): the programme, the
// signed-in account's stats and invite link (ReferralRequest), and the invitations by e-mail.

typealias ReferralProgram = RayReferralProgram

typealias ReferralStats = RayReferralStats

data class ReferralInvite(val referralCode: String, val referralLink: String)

private fun signedIn(session: RayActivationSession?): RayActivationSession =
    session ?: error("Sign in to Ray to create an invite link and send invitations.")

suspend fun ReferralClient.fetchProgram(): ReferralProgram = withContext(Dispatchers.IO) { fetchReferralProgram(this@fetchProgram) }

suspend fun ReferralClient.fetchStats(session: RayActivationSession?): ReferralStats =
    withContext(Dispatchers.IO) { ReferralRequest(this@fetchStats, signedIn(session)).stats() }

suspend fun ReferralClient.fetchInviteLink(session: RayActivationSession?): String =
    withContext(Dispatchers.IO) { ReferralRequest(this@fetchInviteLink, signedIn(session)).invite().referralLink }

/**
 * Sends the invitations (AppTask kind 20: the addresses sent and those skipped, with why), then
 * reads the account's counts after them.
 */
@Suppress("UNCHECKED_CAST")
suspend fun ReferralClient.sendInvites(session: RayActivationSession?, recipients: List<String>): ReferralStats {
    val account = signedIn(session)
    withContext(
        Dispatchers.IO,
        app.media.AppTask(this, account, ArrayList(recipients), null, 20) as suspend kotlinx.coroutines.CoroutineScope.() -> core.InvitationResult,
    )
    return fetchStats(account)
}

/** The referral programme's terms (SuspendTaskLambda kind 11); what the service leaves out keeps the built-in terms. */
fun fetchReferralProgram(taskInput: Any): ReferralProgram {
    val root = (taskInput as ReferralClient).sendRequest("program", "GET", null)
    val fallback = ReferralProgram.DEFAULT_PROGRAM
    // A missing object is replaced by an empty one, so every field below falls back to the
    // default program.
    val eligibility = root.optJSONObject("qualification") ?: JSONObject()
    val reward = root.optJSONObject("rewards")
    val referrerReward = reward?.optJSONObject("inviter") ?: JSONObject()
    val invitationLimits = root.optJSONObject("invitation_limits") ?: JSONObject()
    // Blank strings fall back too, not only missing keys.
    val description = root.optString("description").ifBlank { fallback.description }
    val attributionModel = eligibility.optString("attribution_model").ifBlank { fallback.attributionModel }
    val requiresNewAccount = eligibility.optBoolean("requires_new_account", fallback.requiresNewAccount)
    val requiresVerifiedActivation = eligibility.optBoolean("requires_verified_activation", fallback.requiresVerifiedActivation)
    val selfReferralsAllowed = eligibility.optBoolean("self_referrals_allowed", fallback.selfReferralsAllowed)
    val rewardType = referrerReward.optString("reward_type").ifBlank { fallback.rewardType }
    val rewardDisplayName = referrerReward.optString("display_name").ifBlank { fallback.rewardDisplayName }
    val rewardDurationMonths = referrerReward.optInt("duration_months", fallback.rewardDurationMonths)
    // Limits are never below 1, so a server value of 0 or -5 becomes 1.
    val recipientsPerRequest = invitationLimits.optInt("recipients_per_request", fallback.recipientsPerRequest).coerceAtLeast(1)
    val recipientsPerDay = invitationLimits.optInt("recipients_per_day", fallback.recipientsPerDay).coerceAtLeast(1)
    val recipientsLifetime = invitationLimits.optInt("recipients_lifetime", fallback.recipientsLifetime).coerceAtLeast(1)
    return ReferralProgram(description, attributionModel, requiresNewAccount, requiresVerifiedActivation, selfReferralsAllowed, rewardType, rewardDisplayName, rewardDurationMonths, recipientsPerRequest, recipientsPerDay, recipientsLifetime)
}

/** The translated text of a string of the app (the referral page's back button). */
object LocalizedStrings {
    @androidx.compose.runtime.Composable
    fun get(source: String): String = app.media2.translate(source)
}
