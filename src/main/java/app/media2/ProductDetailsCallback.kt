package app.media2

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ProductDetailsCallback(
    private val continuation: Continuation<ProductDetails?>,
    private val product: BillingPlan,
) : ProductDetailsResponseListener {
    override fun onProductDetailsResponse(result: BillingResult, response: QueryProductDetailsResult) {
        val details = response.productDetailsList.firstOrNull { it.productId == product.productId }
        continuation.resume(if (result.responseCode == BillingClient.BillingResponseCode.OK) details else null)
    }
}
