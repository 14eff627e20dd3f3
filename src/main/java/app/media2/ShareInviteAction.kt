/*
 * Builds two invite actions as one callable class. Kind 0 launches InviteEffect. Kind 1 validates
 * the typed email list and then launches EmailCodeRequest. Both launch their coroutines in the
 * scope given to the factory and report to the UI only through the MutableState slots they were
 * handed. The companion factories fix the kind and widen each state to MutableState<Any?>, so one
 * constructor serves both.
 */
package app.media2

import android.util.Patterns
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Constructor slots are positional, not semantic. ofLaunch stores loading, linkError, link,
 * program and stats in emailsState, errorState, sendingState, resultState and sentState. ofSubmit
 * stores emails, inviteError, sendingInvite, showInviteResult and stats in the same slots.
 */
@Suppress("UNCHECKED_CAST")
internal class ShareInviteAction private constructor(
    private val kind: Int,
    private val account: RayActivationSession?,
    private val scope: CoroutineScope,
    private val emailsState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
    private val sendingState: MutableState<Any?>,
    private val resultState: MutableState<Any?>,
    private val tracker: ReferralDraft,
    private val sentState: MutableState<Any?>
) : () -> Unit {

    override fun invoke() {
        when (this.kind) {
            // Kind 0 does no checking of its own: it hands every slot, including a possibly null
            // account, to InviteEffect and returns at once while the coroutine runs.
            0 -> this.scope.launch(
                block = InviteEffect(
                    this.account,
                    this.emailsState,
                    this.errorState,
                    this.tracker,
                    this.resultState,
                    this.sendingState,
                    this.sentState,
                    null,
                    1
                )
            )

            else -> {
                val values = emailsState.value as List<String>
                val list = ArrayList<String>(values.size)
                for (item in values) {
                    list.add(item.trim())
                }
                val destination = ArrayList<String>()
                for (element in list) {
                    if (element.length > 0) {
                        destination.add(element)
                    }
                }
                val list2 = ArrayList<String>(destination.size)
                for (item2 in destination) {
                    list2.add(item2.lowercase(Locale.ROOT))
                }
                // Each failed check sets the message, sets resultState to true and returns before
                // anything is launched, so only the first failing rule is reported.
                if (list2.isEmpty()) {
                    errorState.value = "Enter a valid email address."
                    resultState.value = true
                    return
                }
                val it = list2.iterator()
                while (it.hasNext()) {
                    // A single address rejected by Patterns.EMAIL_ADDRESS fails the whole list.
                    if (!Patterns.EMAIL_ADDRESS.matcher(it.next()).matches()) {
                        errorState.value = "Enter a valid email address."
                        resultState.value = true
                        return
                    }
                }
                // Duplicates are counted after lowercasing, so addresses that differ only in case
                // count as the same address.
                if (list2.distinct().size != list2.size) {
                    errorState.value = "This email has already been added."
                    resultState.value = true
                    return
                }
                val l = account
                // The account is checked only after the addresses pass, so a signed-out user sees
                // address errors first.
                if (l == null) {
                    errorState.value = "Sign in to Ray to send invitations."
                    resultState.value = true
                } else this.scope.launch(
                    block = EmailCodeRequest(
                        this.sendingState,
                        this.errorState,
                        this.tracker,
                        l,
                        list2,
                        this.resultState,
                        this.emailsState,
                        this.sentState,
                        null
                    )
                )
            }
        }
    }

    companion object {
        fun ofLaunch(
            coroutineScope: CoroutineScope,
            latestSession: RayActivationSession?,
            loading: MutableState<Boolean>,
            linkError: MutableState<String?>,
            referralDraft: ReferralDraft,
            program: MutableState<ReferralProgram>,
            link: MutableState<String>,
            stats: MutableState<RayReferralStats?>
        ): ShareInviteAction {
            return ShareInviteAction(
                0,
                latestSession,
                coroutineScope,
                loading as MutableState<Any?>,
                linkError as MutableState<Any?>,
                link as MutableState<Any?>,
                program as MutableState<Any?>,
                referralDraft,
                stats as MutableState<Any?>
            )
        }

        fun ofSubmit(
            latestSession: RayActivationSession?,
            coroutineScope: CoroutineScope,
            emails: MutableState<List<String>>,
            inviteError: MutableState<String?>,
            showInviteResult: MutableState<Boolean>,
            sendingInvite: MutableState<Boolean>,
            referralDraft: ReferralDraft,
            stats: MutableState<RayReferralStats?>
        ): ShareInviteAction {
            return ShareInviteAction(
                1,
                latestSession,
                coroutineScope,
                emails as MutableState<Any?>,
                inviteError as MutableState<Any?>,
                sendingInvite as MutableState<Any?>,
                showInviteResult as MutableState<Any?>,
                referralDraft,
                stats as MutableState<Any?>
            )
        }
    }
}
