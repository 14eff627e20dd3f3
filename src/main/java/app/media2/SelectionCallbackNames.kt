package app.media2

import kotlinx.coroutines.CoroutineScope

/**
 * The task SelectionCallback launches with the client and the text it is handed: kind 0 begins a
 * sign-in pairing for that e-mail, kind 1 completes the pending approval with that code, any other
 * kind resends the sign-in code to that e-mail.
 */
// Reading: the client's only three suspend calls of one text, none with a caller, in their order.
class SuspendTask3(
    private val client: RayApiClient,
    private val text: String,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> client.beginPairing(text)
            1 -> client.completeApproval(text)
            else -> client.resendSignInCode(text)
        }
    }
}
