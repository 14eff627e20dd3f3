package app.media2

import org.json.JSONObject
import java.util.Arrays
import java.util.Locale
import java.util.UUID

/**
 * The TV's side of the source handoff begins here (ChannelSyncCoroutine kind 1, moved here as it
 * was): a fresh X25519 key pair, and the backend's handoff for it, whose offer the TV shows as a QR
 * code ([HandoffPayload.toJson]). It blocks on the request, so it runs off the main thread.
 */
internal fun createSourceHandoff(client: ApiClient): HandoffPayload {
    return run {
            // The account is checked before any key pair is made, so a signed-out call creates no
            // key.
            val user = client.preferences.currentAccount()
                ?: throw IllegalStateException("Sign in before adding channels with a phone.")
            val keys = HandoffCrypto.generateKeyPair()
            runCatching {
                // Each call sends a fresh lowercase UUID as client_request_id, so no two attempts
                // share one.
                val response = JSONObject(
                    client.requestApi(
                        ApiClient.apiUrl("user/source-handoffs"),
                        client.buildAuthBody(user)
                            .put("installation_id", client.installationId)
                            .put("tv_public_key", keys.publicKey)
                            .put("explicit_approval", true)
                            .put("client_request_id", UUID.randomUUID().toString().lowercase(Locale.US)),
                        null
                    )
                )
                // Any other algorithm throws here and falls into getOrElse, which wipes the key.
                require(response.optString("algorithm") == "X25519-HKDF-SHA256+A256GCM")
                HandoffPayload(
                    handoffId = response.getString("handoff_id"),
                    shortCode = response.getString("short_code"),
                    pairingSecret = response.getString("approval_token"),
                    expiresAt = response.getString("expires_at"),
                    tvPublicKey = keys.publicKey,
                    payload = keys.privateKey
                )
            }.getOrElse {
                // The first 32 bytes of the private key are zeroed before the original error is
                // rethrown, so a failed handoff does not leave its key in memory.
                Arrays.fill(keys.privateKey, 0, 32, 0.toByte())
                throw it
            }
    }
}

val ApiClient.preferences: RayStore get() = store

private fun ApiClient.requestApi(url: String, body: JSONObject, idempotencyKey: String?): String =
    postJson(url, body, idempotencyKey)

fun ApiClient.buildAuthBody(account: RayAccount): JSONObject = accountRequestBody(account)

private fun RayApiClient.Companion.apiUrl(path: String): String = channelsApiUrl(path)
