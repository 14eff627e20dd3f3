package queries

import app.media2.PlanBillingManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams

/**
 * Queries the owned purchases of one product type ("subs" or "inapp") and hands them on; a
 * failed query hands on none.
 */
class PurchaseTypeQuery(
    @Suppress("UNUSED_PARAMETER") kind: Int,
    private val manager: PlanBillingManager,
) : (String, (List<Purchase>) -> Unit) -> Unit {
    override fun invoke(productType: String, complete: (List<Purchase>) -> Unit) {
        val params = QueryPurchasesParams.newBuilder().setProductType(productType).build()
        manager.billingClient.queryPurchasesAsync(params) { result, purchases ->
            complete(if (result.responseCode == BillingClient.BillingResponseCode.OK) purchases else emptyList())
        }
    }
}
