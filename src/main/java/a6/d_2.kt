package a6

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * R8's purchases answer under this name (SuspendTask2 kind 4): resumes the waiting checkout with
 * the purchased subscription Play holds, or null.
 */
class d_2(private val continuation: Continuation<Purchase?>) : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(result: BillingResult, purchases: MutableList<Purchase>) {
        continuation.resume(purchases.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED })
    }
}
