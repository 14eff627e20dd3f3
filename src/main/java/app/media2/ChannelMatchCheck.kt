/*
 * A no-argument check that returns true only when the billing manager's account and its stored
 * session both match the candidate's account id, license key and email, and the manager's trimmed
 * emails equal the query. The device id must also match the source's installation id and the TV
 * flag must equal the given flag, and the manager's products must contain the tag option.
 */
package app.media2

class ChannelMatchCheck(
    val channel: PlanBillingManager,
    val candidate: RayActivationSession,
    val query: String,
    val source: RayStoreIdentity,
    val enabled: Boolean,
    val tag: PurchaseOption,
) : () -> Boolean {

    override fun invoke(): Boolean {
        val manager = channel
        // Read once, so all three session comparisons use the same snapshot.
        val session = manager.storage.currentSession()
        return if (manager.account?.accountId == candidate.accountId &&
            manager.account?.licenseKey == candidate.licenseKey &&
            manager.account?.emailAddress == candidate.emailAddress &&
            manager.email?.trim() == query &&
            session?.accountId == candidate.accountId &&
            session?.licenseKey == candidate.licenseKey &&
            session?.emailAddress == candidate.emailAddress &&
            manager.storage.storedEmail()?.trim() == query &&
            manager.deviceId == source.installationId &&
            manager.isTv == enabled
        ) {
            // Compares with PurchaseOption equality; an empty product list gives false even when
            // every field matches.
            manager.products.any { it == tag }
        } else {
            false
        }
    }
}
