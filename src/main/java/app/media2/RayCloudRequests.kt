package app.media2

import java.io.BufferedReader
import java.io.InputStreamReader
import org.json.JSONObject

/** The access base URL that RayCloudClient joins its paths to. */
val RayAccessBuildConfiguration.pathInput: String get() = baseUrl

/** The name PurchaseVerificationJob calls verifyStorePurchase by. */
suspend fun RayCloudClient.verifyPurchase(
    identity: RayStoreIdentity,
    accessToken: String,
    binding: RayStoreProductBinding,
    packageName: String,
    purchase: PurchaseProof,
) = verifyStorePurchase(identity, accessToken, binding, packageName, purchase)

/** A value that is null or blank leaves the key out instead of sending an empty one. */
fun putIfPresent(key: String, value: String?, body: JSONObject) {
    if (!value.isNullOrBlank()) body.put(key, value)
}

/** A refusal of the Ray backend: the HTTP status, the error code it gave and its message. */
class RayCloudException(val statusCode: Int, val code: String?, message: String) : IllegalStateException(message)

/**
 * POSTs body as JSON to the access path, with the sign-in token as bearer token, and returns the
 * reply, which must carry the given flag set to true. A non-2xx reply throws RayCloudException with
 * the backend's message; a reply without the flag throws with its message.
 */
fun postAndRequireFlag(
    client: RayCloudClient,
    path: String,
    flag: String,
    accessToken: String,
    identity: RayStoreIdentity,
    body: JSONObject,
): JSONObject {
    val connection = client.openConnection(path, "POST")
    try {
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        if (accessToken.isNotBlank()) connection.setRequestProperty("Authorization", "Bearer $accessToken")
        connection.setRequestProperty("X-Ray-Installation-Id", identity.installationId)
        connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
        val status = connection.responseCode
        val stream = if (status in 200..299) connection.inputStream else connection.errorStream
        val text = stream?.use { BufferedReader(InputStreamReader(it, Charsets.UTF_8)).readText() } ?: ""
        if (status !in 200..299) {
            throw RayCloudException(status, BillingUtils.errorCode(text), BillingUtils.errorMessage(status, text))
        }
        val reply = runCatching { JSONObject(text) }.getOrElse { error("Ray returned an invalid response.") }
        if (!reply.optBoolean(flag, false)) {
            error(reply.optString("message").ifBlank { "Ray could not confirm this purchase." })
        }
        return reply
    } finally {
        connection.disconnect()
    }
}

/** The binding's interval under the name the verification request reads. */
val RayStoreProductBinding.billingInterval: String? get() = `interval`

/**
 * Play Billing 8.0.0, the version in the build, reports no pre-order details on a one-time offer
 * (later versions do), so no offer counts as a pre-order.
 */
val com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails.preorderDetails: Any? get() = null
