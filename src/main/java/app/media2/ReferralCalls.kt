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

@Suppress("UNCHECKED_CAST")
suspend fun ReferralClient.fetchProgram(): ReferralProgram =
    withContext(Dispatchers.IO) { (app.ray.tasks.SuspendTaskLambda(this@fetchProgram, null, 11) as suspend (Any?) -> Any?)(Unit) as ReferralProgram }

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

/** The translated text of a string of the app (the referral page's back button). */
object LocalizedStrings {
    @androidx.compose.runtime.Composable
    fun get(source: String): String = app.media2.translate(source)
}
