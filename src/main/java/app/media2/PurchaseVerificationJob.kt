/*
 * Verifies each Google Play purchase through presenter.lock, then reports the overall outcome on
 * the PlanBillingManager. For each purchase it builds an identity from the activation session and
 * device, and a proof from the purchase's raw JSON and any pending token. A success clears that
 * pending token, and each token hash is dropped from processedTokens whether or not verification
 * succeeded. After the loop it clears the busy flag and shows a status chosen by whether anything
 * verified, then re-checks the account.
 */
package app.media2

import android.text.TextUtils
import kotlin.jvm.internal.Ref

class PurchaseVerificationJob(
    private val purchases: ArrayList<Pair<com.android.billingclient.api.Purchase, RayStoreProductBinding>>,
    private val presenter: PlanBillingManager,
    private val purchaseInfo: RayActivationSession,
    private val source: String,
    private val restore: Boolean
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /** The form PlanBillingManager launches, with the continuation slot of a suspend lambda. */
    constructor(
        purchases: ArrayList<Pair<com.android.billingclient.api.Purchase, RayStoreProductBinding>>,
        presenter: PlanBillingManager,
        purchaseInfo: RayActivationSession,
        source: String,
        restore: Boolean,
        @Suppress("UNUSED_PARAMETER") continuation: Any?,
    ) : this(purchases, presenter, purchaseInfo, source, restore)

    /**
     * Runs as a suspend lambda. The scope argument is ignored, and all of the work happens in
     * verify.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = verify()

    suspend fun verify() {
        // Counts successes. A single success is enough to select the success status below.
        val verified = Ref.IntRef()
        val latestFailure = Ref.ObjectRef<Throwable>()
        for (purchasedItem in purchases) {
            val purchase = purchasedItem.first
            val product = purchasedItem.second
            // The order id, purchase time and acknowledged flag are all read from this raw
            // purchase JSON.
            val nativePurchase = org.json.JSONObject(purchase.originalJson)
            val token = purchase
                .purchaseToken
            // The token is hashed before the try so that the finally block can always remove it
            // from processedTokens.
            val tokenHash = BillingUtils.sha256Hex(token)
            try {
                val licenseHash = BillingUtils.sha256HexTrimmed(purchaseInfo)
                val activationId = licenseHash
                val identity = RayStoreIdentity(
                    purchaseInfo.emailAddress,
                    purchaseInfo.licenseKey,
                    presenter.deviceId,
                    if (presenter.isTv) "android_tv" else "android"
                )
                val packageName = presenter.appContext.packageName
                // A missing or empty orderId becomes null.
                val storeOrderId = nativePurchase.optString("orderId").takeUnless { TextUtils.isEmpty(it) }
                val productIds = ArrayList(purchase.products)
                val purchaseTimeMillis = nativePurchase.optLong("purchaseTime")
                // A purchase whose JSON has no acknowledged field is treated as acknowledged.
                val acknowledged = nativePurchase.optBoolean("acknowledged", true);
                // In-memory pending token first, then the non-blank one stored for this license
                val preferredPendingToken = presenter.pendingTokens[product.storeProductId]
                    ?: activationId?.let {
                        presenter.productCache.preferences
                            .getString(ProductCache.pendingTokenKey(it, product.storeProductId), null)
                            ?.takeIf { stored -> stored.isNotBlank() }
                    }
                val storePurchase = PurchaseProof(
                    token,
                    storeOrderId,
                    productIds,
                    purchaseTimeMillis,
                    acknowledged,
                    preferredPendingToken
                )
                // If this throws, control goes straight to the catch, skipping the count and the
                // pending-token cleanup below.
                presenter.lock.verifyPurchase(identity, source, product, packageName, storePurchase)
                verified.element += 1
                presenter.pendingTokens.remove(product.storeProductId)
                // The stored pending token is removed only when an activation id exists.
                activationId?.let { id -> presenter.productCache.preferences.edit().remove(ProductCache.pendingTokenKey(id, product.storeProductId)).apply() }
            } catch (cause: Throwable) {
                // Only the most recent failure is kept, and it supplies the error message if
                // nothing verifies.
                latestFailure.element = cause
                AppLog.error(
                    "Google Play purchase verification failed",
                    BillingUtils.failureDetails(if (restore) "restore" else "checkout", product.storeProductId, cause)
                )
            } finally {
                presenter.processedTokens.remove(tokenHash)
            }
        }

        presenter.setBusy(false)
        // With three purchases of which only one verified, this branch still reports success and
        // reconnects.
        if (verified.element > 0) {
            presenter.setStatus(
                false, if (presenter.paymentPending) "Payment is pending in Google Play. Ray will update after it completes." else
                    "Your Ray plan is up to date.",
                false
            )
            presenter.ensureConnected()
        } else {
            // Falls back to a fixed message when no failure was recorded, as happens with an empty
            // purchase list.
            presenter.setStatus(
                true,
                latestFailure.element?.let { error -> BillingUtils.purchaseErrorMessage(error) }
                    ?: "Ray could not verify this purchase yet. It remains available to restore.", false
            )
        }
        presenter.verifyAccount()
    }
}
