/*
 * Opens JSON HTTP connections against a fixed base path and sends Google Play purchase details for
 * verification. verifyStorePurchase builds the request body from the identity, product binding and
 * purchase. It then hands the body, the access token and a path to postAndRequireFlag on the IO
 * dispatcher, passing this client so the helper can open its connection.
 */
package app.media2

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class RayCloudClient {
    /**
     * Trailing slashes are trimmed so that joined paths contain a single separator.
     */
    val sourceKey = RayAccessBuildConfiguration("https://api.backend.example/access/v1".trimEnd('/'))

    @Throws(IOException::class)
    fun openConnection(path: String, method: String): HttpURLConnection {
        // The base loses its trailing slashes and the path loses its leading slashes before one
        // "/" joins them, so "billing/x" and "/billing/x" give the same URL.
        val connection =
            URL(sourceKey.pathInput.trimEnd('/') + "/" + path.trimStart('/')).openConnection() as HttpURLConnection
        connection.requestMethod = method
        // The connection gets 15 seconds to connect and 25 seconds per read.
        connection.connectTimeout = 15000
        connection.readTimeout = 25000
        // Redirects are not followed, so a 3xx response reaches the caller as it is.
        connection.instanceFollowRedirects = false
        connection.setRequestProperty("Accept", "application/json")
        return connection
    }

    suspend fun verifyStorePurchase(
        identity: LicenseIdentity,
        accessToken: String,
        binding: ProductBinding,
        packageName: String,
        purchase: StorePurchase,
    ) {
        val body = JSONObject()
            .put("email_address", identity.emailAddress)
            .put("license_key", identity.licenseKey)
            .put("installation_id", identity.installationId)
            .put("platform", identity.platform)
            .put("store", "google_play")
            .put("product_code", binding.productCode)
            .put("commerce_product_code", binding.commerceProductCode)
            .put("billing_model", binding.billingModel)
            .put("billing_interval", binding.billingInterval ?: JSONObject.NULL)
            .put("package_name", packageName)
        // The previous token and order id go through putIfPresent, while purchase_token is always
        // written.
        putIfPresent("previous_purchase_token", purchase.previousPurchaseToken, body)
        body.put("purchase_token", purchase.purchaseToken)
        putIfPresent("order_id", purchase.orderId, body)
        body.put("product_ids", JSONArray(purchase.productIds))
            .put("purchase_time_ms", purchase.purchaseTimeMs)
            .put("acknowledged", purchase.acknowledged)
        // The network call runs on the IO dispatcher and uses "verified" as the flag name for
        // postAndRequireFlag.
        withContext(Dispatchers.IO) {
            postAndRequireFlag(this@RayCloudClient, "billing/store-purchases/google-play", "verified", accessToken, identity, body)
        }
    }
}
