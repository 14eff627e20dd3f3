package app.media2

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ProductDetailsCallback(
    private val continuation: Continuation<sb.j?>,
    private val product: StoreProduct,
) : sb.k_2 {
    override fun a(result: com.android.billingclient.api.BillingResult, response: io.sentry.internal.debugmeta.c_2) {
        @Suppress("UNCHECKED_CAST")
        val details = (response.V as List<sb.j>).firstOrNull { it.c == product.productId }
        continuation.resume(if (result.a == 0) details else null)
    }
}
