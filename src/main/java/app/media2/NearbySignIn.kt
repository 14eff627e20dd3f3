/*
 * Runs nearby-device sign-in as a suspend function. It asks the repository for a pairing code,
 * publishes the code and a status hint on api, then polls approveSignIn until an account arrives
 * or the deadline passes. A returned account goes to sync before api.completeSignIn. Any other
 * failure except cancellation shows its message and clears signingIn and pendingRequestId.
 */
package app.media2

import java.util.concurrent.CancellationException
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class NearbySignIn(
    private val api: TmdbApi,
    private val store: SubtitleRepository2,
    private val sync: (Any) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            val deviceId = if (api.tv) "android_tv" else "android"
            val request = store.requestPairingCode(deviceId)
            api.pendingRequestId.value = request.code
            api.setStatus(
                if (api.devices.isEmpty()) "Keep Ray open on another signed-in device on this network."
                else "Choose a device, then approve the matching code.",
            )
            // The deadline is expiresInSeconds minus 5, floored at 30: 120 gives 115 s, and 20
            // gives 30 s.
            val expiresAt = System.currentTimeMillis() + max(30, request.expiresInSeconds - 5) * 1_000L
            while (System.currentTimeMillis() < expiresAt) {
                // Waits before each poll, for at least 2 s even if the server asks for less.
                delay(max(request.pollIntervalSeconds, 2) * 1_000L)
                try {
                    store.approveSignIn(request.pairingId)?.let { account ->
                        sync(account)
                        api.completeSignIn()
                        // Leaves runCatching as a success, so onFailure does not reset the sign-in
                        // state.
                        return@runCatching
                    }
                } catch (error: RayRequestException) {
                    // A 409 asking for the approver's credentials is shown as a hint; anything else aborts.
                    val hint = if (error.errorCode == 409 && error.detail.orEmpty().contains("PAIRING_APPROVER_CREDENTIAL_REQUIRED", ignoreCase = true)) {
                        ErrorApprover.ApproverSignIn
                    } else {
                        null
                    }
                    // Only the approver-credential hint keeps the loop polling; any other request
                    // error is rethrown to onFailure.
                    api.setStatus((hint ?: throw error).label)
                }
            }
            error("The nearby sign-in code expired. Try again.")
        }.onFailure { error ->
            if (error is CancellationException) return@onFailure
            api.setStatus(error.message ?: "Nearby sign-in could not be completed.")
            api.signingIn.value = false
            api.pendingRequestId.value = ""
        }
    }
}
