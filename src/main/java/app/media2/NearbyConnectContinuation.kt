/*
 * Builds a mutual-TLS HTTP client pinned to one PC and returns an ApiClient, either from a stored
 * session token or after a signed pairing request the PC must approve. The device certificate and
 * its keystore private key feed a single-certificate key manager, and the pinned endpoint feeds
 * both the trust manager and the hostname verifier. A stored token is reused only if its saved
 * fingerprint and signing key still match the endpoint. Otherwise a length-prefixed proof is
 * signed and posted, and a 202 answer runs the connect callback and then polls for approval every
 * 700 ms for up to 130 s.
 */
package app.media2

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.t0
import java.io.ByteArrayOutputStream
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.SecureRandom
import java.util.Base64
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.KeyManager
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.json.JSONObject
import app.media2.WorkerRequestSender as ApiClient

internal class NearbyConnectContinuation {

    /**
     * The connect callback runs only after the PC answers 202, just before polling starts. An
     * identity mismatch, an unreachable port, a rejected request, an invalid request id or a
     * timeout all end in an exception instead of a client.
     */
    suspend fun connectNearby(
        connectContinuation: ConnectionConfig,
        pinnedHosts: MediaItem2,
        connect: suspend () -> Unit,
    ): ApiClient {
        val deviceCert = connectContinuation.store.getOrCreateDeviceCertificate()
        // The key is looked up under the store's TLS alias. A missing entry, or one that is not a
        // PrivateKey, stops here so no connection is tried without a client key.
        val clientKeys = DeviceIdentityStore.loadKeyStore()
            .getKey(connectContinuation.store.tlsAlias, null) as? PrivateKey
            ?: error("Ray Nearby's protected device key is unavailable. Reconnect this device.")
        val keyManager = SingleCertKeyManager(
                       connectContinuation.store,
                       deviceCert,
                                  clientKeys,
                                 )
        // The same trust manager goes to both SSLContext.init and OkHttp's sslSocketFactory, so
        // the handshake and OkHttp's own certificate checks use the same pinning.
        val trustManager = PinnedTrustManager(pinnedHosts)
        val keyManagers = arrayOf<KeyManager>(keyManager)
        val trustManagers = arrayOf<TrustManager>(trustManager)
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(keyManagers, trustManagers, SecureRandom())

        val client = OkHttpClient.Builder().apply {
            sslSocketFactory(sslContext.socketFactory, trustManager)
            hostnameVerifier(
                PinnedHostnameVerifier(
                             endpoint = pinnedHosts,
                                   store = connectContinuation,
                                   )
            )
            connectTimeout(
                         timeout = 10,
                            unit = TimeUnit.SECONDS,
                                   )
            readTimeout(
                     timeout = 30,
                   unit = TimeUnit.SECONDS,
                                   )
            writeTimeout(
                      timeout = 30,
                    unit = TimeUnit.SECONDS,
                                   )
            // The 45 s call timeout caps a whole request, including connecting, writing and
            // reading.
            callTimeout(
                     timeout = 45,
                   unit = TimeUnit.SECONDS,
                                   )
        }.build()

        // Token metadata is stored encrypted per node id as UTF-8 JSON. With no entry the chain
        // yields null and the code falls through to pairing.
        val sessionToken = connectContinuation.store.loadEncrypted("token-${pinnedHosts.nodeId}")
            ?.let { JSONObject(String(it, Charsets.UTF_8)) }
            ?.let { metadata ->
                val expectedSigningKey = Base64.getEncoder().encodeToString(pinnedHosts.signingKey)
                // A changed fingerprint or Base64 signing key throws instead of re-pairing, so a
                // stored token is never sent to a different identity.
                if (
                 metadata.optString("fingerprint") != pinnedHosts.fingerprint ||
                 metadata.optString("signing_key") != expectedSigningKey
                    ) {
                    error("The PC's Ray Nearby identity changed. Forget it and connect again.")
                }
                // optString returns an empty string when the key is absent, which fails the "rk_"
                // check. That makes sessionToken null, and a new pairing starts.
                metadata.optString("token").takeIf { it.startsWith("rk_") }
            }
        if (sessionToken != null) {
            return ApiClient(connectContinuation, pinnedHosts, sessionToken, client)
        }

        // 32 random bytes give a 64-character lowercase hex secret, sent both in the connect
        // request and in every status poll.
        val requestSecret = ByteArray(32).also(connectContinuation.random::nextBytes).joinToString("") { "%02x".format(it) }
        val clientName = if (connectContinuation.appContext.packageManager.hasSystemFeature("android.software.leanback")) {
                  "Ray on Android TV"
              } else {
                  "Ray on Android"
              }
        val issuedAtMs = System.currentTimeMillis()
        val clientId = NearbyIds.clientId(connectContinuation.store.deviceKey.value)
        // The SHA-256 of the DER certificate is written as uppercase hex. It is lowercased only
        // inside the proof.
        val clientCertificateSha256 = MessageDigest.getInstance("SHA-256")
            .digest(connectContinuation.store.getOrCreateDeviceCertificate().encoded)
            .joinToString("") { "%02X".format(it) }
        val receiverNodeId = pinnedHosts.nodeId
        // require throws IllegalArgumentException before anything is signed or sent if either id
        // fails the pattern.
        require(NearbyIds.idPattern.matches(clientId) && NearbyIds.idPattern.matches(receiverNodeId))

        // Signed proof: a version tag, then per field a zero byte, the byte length, ':' and the UTF-8 bytes.
        val proof = ByteArrayOutputStream()
        proof.write("ray-nearby-connect-proof-v3".toByteArray(Charsets.UTF_8))
        for (
            field in listOf(
                clientId,
                clientName,
                requestSecret,
                clientCertificateSha256.lowercase(Locale.ROOT),
                receiverNodeId,
                issuedAtMs.toString(),
            )
        ) {
            // For example, "Ray on Android" is 14 UTF-8 bytes and is written as 0x00, "14", ':'
            // and then the 14 bytes. The length prefix keeps field boundaries unambiguous even if
            // a field contains ':'.
            val fieldBytes = field.toByteArray(Charsets.UTF_8)
            proof.write(0)
            proof.write(fieldBytes.size.toString().toByteArray(Charsets.US_ASCII))
            proof.write(':'.code)
            proof.write(fieldBytes)
        }
        val signature = connectContinuation.store.sign(proof.toByteArray())

        val response = try {
            // The JSON repeats every value covered by the proof so the PC can rebuild the same
            // bytes and check proof_signature. client_id and the certificate hash are computed
            // again from the store here.
            connectContinuation.postJson(
                client,
             pinnedHosts,
                      "/nearby/connect",
                            JSONObject()
                    .put("client_id", NearbyIds.clientId(connectContinuation.store.deviceKey.value))
                    .put("client_name", clientName)
                    .put("request_secret", requestSecret)
                    .put(
                          "client_signing_key",
                       Base64.getEncoder().encodeToString(connectContinuation.store.deviceKey.value)
                        )
                    .put(
                  "client_certificate_sha256",
                        MessageDigest.getInstance("SHA-256")
                      .digest(connectContinuation.store.getOrCreateDeviceCertificate().encoded)
                                       .joinToString("") { "%02X".format(it) }
                     )
                    .put("receiver_node_id", pinnedHosts.nodeId)
                    .put("issued_at_ms", issuedAtMs)
                    .put(
                          "proof_signature",
                       Base64.getEncoder().encodeToString(signature)
                   )
                    .toString()
                    .toByteArray(Charsets.UTF_8),
            )
        } catch (t: SocketTimeoutException) {
            // A timeout and a refused connection give the same message. Other IOExceptions from
            // postJson propagate unchanged.
            throw t0(
             "Ray found ${pinnedHosts.name}, but its Nearby processing port is unreachable. " +
                                "Check Ray and the private-network firewall on that PC.",
               )
        } catch (t: ConnectException) {
            throw t0(
             "Ray found ${pinnedHosts.name}, but its Nearby processing port is unreachable. " +
                                "Check Ray and the private-network firewall on that PC.",
               )
        }
        // 201 means approved at once, 202 means approval is pending, and any other code throws
        // with the server's message or the fallback text.
        if (response.code == 201) return connectContinuation.parseApproval(pinnedHosts, response.body, client)
        if (response.code != 202) {
            throw t0(response.errorMessage("The PC did not accept the connection request."))
        }

        // A missing body, or a request_id that fails isValidId, throws instead of polling with an
        // unusable id.
        val auth = (response.body)
                ?.optString("request_id")
                ?.takeIf(connectContinuation::isValidId)
            ?: throw t0("The PC sent an invalid approval request.", 0)
        connect()
        // The deadline is measured on the wall clock, 130 000 ms from now.
        val deadline = System.currentTimeMillis() + 130_000

        while (true) {
            if (System.currentTimeMillis() >= deadline) {
                throw t0("The PC approval timed out. Try again with Ray open on the PC.", 0)
            }
            // Cancellation is checked before each wait. delay can also be cancelled, so a
            // cancelled caller stops polling promptly.
            currentCoroutineContext().ensureActive()
            // With a 700 ms wait per round, at most about 185 polls fit in 130 s, fewer when
            // requests take time.
            delay(timeMillis = 700L)
            val status = connectContinuation.postJson(
                       client,
                      pinnedHosts,
                               "/nearby/connect/status",
                      JSONObject()
                    .put("request_id", auth)
                    .put("request_secret", requestSecret)
                    .toString()
                    .toByteArray(Charsets.UTF_8),
            )
            // Only 202 keeps the loop running. A 201 returns the parsed approval, and any other
            // status throws.
            when (status.code) {
                201 -> return connectContinuation.parseApproval(pinnedHosts, status.body, client)
                202 -> Unit
                else -> throw t0(status.errorMessage("The PC did not approve Ray Nearby."))
            }
        }
    }
}
