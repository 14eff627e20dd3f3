package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// The names ShareInviteAction calls: the compiled form of the referral page's invite link load
// (kind 0) and invite by e-mail (kind 1). The page that is built, ReferralScreens.ReferralScreen
// (the first commit's readable form), does both itself, so nothing makes ShareInviteAction.

/**
 * The referral client both kinds hand on: the invitations' request (AppTask kind 20, whose
 * InvitationApi is this client) and the invite link's load take it.
 */
typealias ReferralDraft = ReferralClient

/**
 * The invite link's load (ShareInviteAction kind 0 makes kind 1): its seven values are, type for
 * type and in order, those of AppUtils.loadInviteLink, whose frame is the first commit's
 * FlowStepContinuation. No file makes another kind.
 */
@Suppress("UNCHECKED_CAST")
class InviteEffect(
    private val account: RayActivationSession?,
    private val loading: MutableState<Any?>,
    private val error: MutableState<Any?>,
    private val client: ReferralDraft,
    private val program: MutableState<Any?>,
    private val link: MutableState<Any?>,
    private val stats: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            1 -> AppUtils.loadInviteLink(
                account,
                loading as MutableState<Boolean>,
                error as MutableState<String?>,
                client,
                program as MutableState<ReferralProgram>,
                link as MutableState<String>,
                stats as MutableState<RayReferralStats?>,
            )
        }
    }
}

/**
 * The invitations to the checked addresses (ShareInviteAction kind 1), the steps of the readable
 * page's Send invites: sent while [sending] is set; the counts read after them go to [stats] and
 * the form goes back to one empty field; a refusal's message goes to [error] with [failed] set,
 * the addresses kept.
 */
@Suppress("UNCHECKED_CAST")
class EmailCodeRequest(
    private val sending: MutableState<Any?>,
    private val error: MutableState<Any?>,
    private val client: ReferralDraft,
    private val account: RayActivationSession,
    private val recipients: List<String>,
    private val failed: MutableState<Any?>,
    private val emails: MutableState<Any?>,
    private val stats: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sending.value = true
        error.value = null
        try {
            stats.value = client.sendInvites(account, recipients)
            emails.value = listOf("")
            failed.value = false
        } catch (e: Exception) {
            error.value = e.message ?: "Could not send the invitations."
            failed.value = true
        } finally {
            sending.value = false
        }
    }
}
