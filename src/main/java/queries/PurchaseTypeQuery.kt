package queries

import app.media2.BillingUtils
import app.media2.PlanBillingManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.launch

/**
 * Queries the owned purchases of one product type ("subs" or "inapp") and hands them on. A failed
 * query ends the chain with Play's answer, so no purchase is taken for absent.
 */
class PurchaseTypeQuery(
    @Suppress("UNUSED_PARAMETER") kind: Int,
    private val manager: PlanBillingManager,
) : (String, (List<Purchase>) -> Unit) -> Unit {
    override fun invoke(productType: String, complete: (List<Purchase>) -> Unit) {
        val params = QueryPurchasesParams.newBuilder().setProductType(productType).build()
        manager.billingClient.queryPurchasesAsync(params) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                complete(purchases)
            } else {
                manager.scope.launch {
                    manager.pendingVerification.inFlight = null
                    manager.setBusy(false)
                    manager.showMessage(true, BillingUtils.billingResultMessage(result), false)
                }
            }
        }
    }
}
