/*
 * Submits a channel-control request through the API client's store after checking that the
 * signed-in account has not changed. It can first fetch channel settings for the activation
 * session, and it retries once when the store reports that the settings changed. On success it
 * increments the client's request counter. It then returns a receipt whose sync job is launched in
 * the app scope only when a session exists.
 */
package app.media2

import app.AppScope
import app.counters
import app.ui.compose.LambdaDispatcher
import kotlinx.coroutines.launch

private suspend fun submitPurchase(
    accountUnchanged: Boolean,
    withSettings: Boolean,
    industry: RayActivationSession?,
    start: RayApiClient,
    branch: ChannelControlStore,
    label: String,
    product: (ChannelManagementState, List<ChannelSetting>, List<ChannelSetting>) -> ChannelManagementState,
): RayChannelControlReceipt {
    // Throws IllegalStateException with this message before any request is made.
    check(accountUnchanged) { "The signed-in account changed" }
    var receipt: RayChannelControlReceipt? = null
    // One retry when the settings changed underneath the request.
    for (attempt in 0 until 2) {
        // Settings are fetched again on every attempt, so the retry uses fresh ones. With no
        // session, or with withSettings false, the list is empty.
        val location = industry
            ?.takeIf {
                withSettings
            }
            ?.let {
                start.fetchChannelSettings(
                    it,
                )
            }
            ?: emptyList()
        try {
            receipt = start.store.submit(
                branch,
                label,
                industry,
                location.takeIf { withSettings && industry != null },
                LambdaDispatcher(4, product, location),
            )
            break
        } catch (error: ChannelSettingsChangedException) {
            // The first ChannelSettingsChangedException is swallowed and the second is rethrown.
            // Any other exception propagates on the first attempt.
            if (attempt == 1) throw error
        }
    }
    // Never null here, because the loop either broke right after assigning the receipt or threw.
    val result = checkNotNull(receipt)
    start.counters.requestCount.incrementAndGet()
    // State and revision are copied unchanged, and syncJob is null when there is no session.
    return RayChannelControlReceipt(
        state = result.state,
        revision = result.revision,
        syncJob = industry?.let { account ->
            AppScope.scope.launch(block = verticalGradient23(start, account, label, null))
        },
    )
}
