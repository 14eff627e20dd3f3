package tasks

import app.media2.BillingUtils
import app.media2.PlanBillingManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.CoroutineScope

/** Handles Play's answer to a purchase flow (PlanBillingManager.onPurchasesUpdated). */
class PurchaseUpdateTask(
    private val manager: PlanBillingManager,
    private val result: BillingResult,
    private val purchases: List<Purchase>?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when {
            result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null ->
                manager.handlePurchases(purchases, false)
            result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED ->
                manager.showMessage(false, null, false)
            else -> {
                manager.setBusy(false)
                manager.showMessage(true, BillingUtils.billingResultMessage(result), false)
            }
        }
    }
}
