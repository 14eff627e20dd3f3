/*
 * Talks to a worker over HTTPS and turns an approval reply into a WorkerRequestSender.
 * parseApproval checks the returned token and node id, stores the credential when the reply marks
 * it persistent, and binds the token to a sender for this client. sendRequest builds each call
 * from the worker's address and port, adds the protocol header, an optional bearer token and any
 * extra headers, runs it, and wraps the status code, the raw bytes and any parsed JSON.
 */
package app.media2

import android.content.Context
import java.security.SecureRandom
import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.ByteString.Companion.toByteString
import org.json.JSONObject

class NearbyClient(context: Context) {
  val context = context.applicationContext
  val random = SecureRandom()
  /**
   * Lazy, so the credential store is created only when credentials are first loaded or saved.
   */
  val store by lazy { DeviceCredentialStore(this.context) }

  /**
   * Runs loadAll on the IO dispatcher instead of the caller's thread.
   */
  suspend fun loadStoredCredentials() = withContext(Dispatchers.IO) { store.loadAll() }

  fun parseApproval(
    worker: RayWorker,
    json: JSONObject?,
    client: OkHttpClient,
  ): WorkerRequestSender {
    // optString gives "" for a missing key, which fails the prefix test; "rk_abc" is kept, while
    // "abc" or a 300-character token becomes null.
    val token = json?.optString("token")?.takeIf { it.startsWith("rk_") && it.length <= 256 }
    if (json == null || token == null) throw com.google.android.gms.internal.mlkit_vision_barcode_bundled.t0(
      "The PC returned an invalid Nearby credential.", 0
    )
    // A missing node_id reads as "", so it fails unless the worker's nodeId is also empty.
    if (json.optString("node_id") != worker.nodeId) throw com.google.android.gms.internal.mlkit_vision_barcode_bundled.t0(
      "The PC identity changed during approval.",
      0
    )
    // Without the persistent flag the token is kept only in the returned sender.
    if (json.optBoolean("persistent")) {
      val credentials = store
      val nodeId = worker.nodeId
      // An id without the "node_" prefix throws IllegalArgumentException before anything is
      // written.
      require(nodeId.startsWith("node_") && token.startsWith("rk_"))
      val record = JSONObject().put("token", token).put("fingerprint", worker.tlsFingerprint)
        .put("signing_key", Base64.getEncoder().encodeToString(worker.signingKey))
      credentials.writeSecret("token-$nodeId", record.toString().toByteArray(Charsets.UTF_8))
    }
    return WorkerRequestSender(
      this,
      worker,
      token,
      client,
    )
  }

  /**
   * Accepts 3 to 128 letters, digits, '_' or '-': "node_a1" passes, while "ab" and "a.b" fail;
   * isLetterOrDigit also accepts non-ASCII letters.
   */
  fun isValidId(value: String) =
    value.length in 3..128 && value.all { it.isLetterOrDigit() || it == '_' || it == '-' }

  fun sendRequest(
    client: OkHttpClient,
    worker: RayWorker,
    method: String,
    path: String,
    token: String?,
    body: ByteArray?,
    contentType: String?,
    headers: Map<String, String>,
  ): ApiReply {
    val url = "https://${worker.address.hostAddress}:${worker.port}/v1"
    val request = Request.Builder().url(url + path)
      .header("X-Ray-Nearby-Protocol", "3").apply {
        token?.let { header("Authorization", "Bearer $it") }
        // header() replaces any earlier value with the same name, so an entry here can override
        // the protocol or Authorization header.
        headers.forEach { (name, value) -> header(name, value) }
      }
      .method(method, body?.let { FileRequestBody(2, contentType?.toMediaTypeOrNull(), it.toByteString()) })
      .build()
    // execute blocks the calling thread, and use closes the response on return or on error.
    client.newCall(request).execute().use { response ->
      val bytes = response.body?.bytes() ?: ByteArray(0)
      return ApiReply(
        response.code, bytes, runCatching { JSONObject(String(bytes, Charsets.UTF_8)) }.getOrNull()
      )
    }
  }

  /**
   * Sends no token and no extra headers.
   */
  fun postJson(client: OkHttpClient, worker: RayWorker, path: String, body: ByteArray): ApiReply =
    sendRequest(
      client, worker, "POST", path, null, body, "application/json", emptyMap()
    )
}
