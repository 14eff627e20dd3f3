package app.media2

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

// The name AuthFlowAction kind 5 (an e-mail sign-in's Continue, which nothing makes yet) calls and
// no file holds.

/**
 * The e-mail step's request, launched by AuthFlowAction kind 5 once [email] (and, on the code step,
 * a six-digit code) passed its check: off the code step [requestCode] sends a code to [email] and
 * the code step opens ([codeStep] set, [code] cleared, [sentAt] the time it was sent); on it
 * [verifyCode] checks [code] for [email] and [onVerified] gets the answer. A failure shows in
 * [message]; [busy] clears as it ends. A reading from the call alone: no file shows its body.
 */
@Suppress("UNUSED_PARAMETER")
internal class InviteFlowCoroutine(
    private val verifyCode: suspend (String, String) -> Any?,
    private val email: String,
    private val onVerified: (Any?) -> Any?,
    private val requestCode: suspend (String) -> Any?,
    private val codeStep: MutableState<Boolean>,
    private val code: MutableState<String>,
    emailState: MutableState<*>,
    stepState: MutableState<*>,
    private val sentAt: MutableLongState,
    private val message: MutableState<String?>,
    private val busy: MutableState<Boolean>,
    completion: kotlin.coroutines.Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            if (codeStep.value) {
                onVerified(verifyCode(email, code.value))
            } else {
                requestCode(email)
                code.value = ""
                sentAt.longValue = System.currentTimeMillis()
                codeStep.value = true
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            message.value = e.message ?: "Something went wrong. Try again."
        } finally {
            busy.value = false
        }
    }
}
