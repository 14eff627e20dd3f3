package app.media2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The TV's cancel of the handoff it offers (ClearStateAction, from the panel's Cancel handoff): the
 * backend's handoff is closed (user/source-handoffs/reject, reason "cancelled") and the TV's private
 * key is wiped. A failed request is ignored, as the TV's reject ignores it, so the offer is cleared.
 */
internal suspend fun RayApiClient.flushPendingSync(handoff: HandoffPayload) {
    val account = store.currentAccount()
    if (account != null) {
        withContext(Dispatchers.IO) {
            runCatching {
                postJsonObject(
                    RayApiClient.channelsApiUrl("user/source-handoffs/reject"),
                    accountRequestBody(account).put("installation_id", installationId).put("handoff_id", handoff.handoffId)
                        .put("approval_token", handoff.pairingSecret).put("reason", "cancelled"),
                    null,
                )
            }
        }
    }
    handoff.payload.fill(0, 0, 32)
}
