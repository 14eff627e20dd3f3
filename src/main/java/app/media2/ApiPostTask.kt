/*
 * Sends one JSON POST request and returns the response body as a string, or throws. The task is a
 * function object, so it runs when invoked, and each invocation opens its own connection and
 * disconnects it in finally. Cancellation is checked several times before the body is written,
 * through the optional callback and by comparing the bound activation session with the client's
 * current account. Library calls skip the Ray identity headers, do not follow redirects, and turn
 * error statuses into RayRequestException with a derived code; other calls throw
 * IllegalStateException with the client's status message.
 */
package app.media2

import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CancellationException

class ApiPostTask(
    private val checkCancelled: (() -> Unit)?,
    private val activation: RayActivationSession?,
    private val client: RayApiClient,
    private val url: String,
    private val isLibrary: Boolean,
    private val preferQuick: Boolean,
    private val sessionToken: String?,
    private val personCredential: String?,
    private val beforeWrite: (() -> Unit)?,
    private val body: JSONObject,
) : () -> String {
    override operator fun invoke(): String {
        checkCancelled?.invoke()
        if (activation != null && !client.isCurrentAccount(activation)) {
            throw CancellationException("The signed-in account changed")
        }
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        // Quick requests get the shortest connect timeout even when they are library calls:
        // preferQuick gives 5000 ms, otherwise library calls get 30000 ms and others 25000 ms.
        conn.connectTimeout = if (preferQuick) 5000 else if (isLibrary) 30000 else 25000
        // A library playlist URL waits 120000 ms for data whatever preferQuick says; otherwise the
        // order matches the connect timeout, so a quick non-playlist call reads for 8000 ms.
        conn.readTimeout = if (isLibrary && url.contains("/playlists/")) {
            120000
        } else if (preferQuick) 8000 else if (isLibrary) 30000 else 25000
        conn.instanceFollowRedirects = !isLibrary
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.setRequestProperty("Accept", "application/json")
        if (!isLibrary) {
            conn.setRequestProperty("X-Ray-Installation-ID", client.installationId)
            conn.setRequestProperty("X-Ray-Request-ID", UUID.randomUUID().toString().lowercase(Locale.US))
            sessionToken?.takeIf { it.isNotBlank() }?.let { token ->
                conn.setRequestProperty("Authorization", "Bearer $token")
            }
            personCredential?.takeIf { it.isNotBlank() }?.let { token ->
                conn.setRequestProperty("X-Ray-Person-Credential", token)
            }
        }
        try {
            // The account is checked again inside the try so that a switch found here still
            // reaches disconnect in finally.
            if (activation != null && !client.isCurrentAccount(activation)) {
                throw CancellationException("The signed-in account changed")
            }
            conn.outputStream.use { activeOutput ->
                checkCancelled?.invoke()
                if (activation != null && !client.isCurrentAccount(activation)) {
                    throw CancellationException("The signed-in account changed")
                }
                // beforeWrite runs after the last cancellation check and just before the bytes are
                // sent, so it is skipped whenever one of the checks above throws.
                beforeWrite?.invoke()
                activeOutput.write(body.toString().toByteArray(Charsets.UTF_8))
            }
            val resultValue = conn.responseCode
            // readBody gets 1024 * 1024 when an activation session is attached and 5 * 1024 * 1024
            // otherwise; the body is read for error statuses too, since the error mapping below
            // inspects it.
            val responseBody: String = client.readBody(
                conn,
                resultValue,
                if (activation != null) 1024 * 1024 else 5 * 1024 * 1024
            )
            if (resultValue !in 200..299) {
                if (isLibrary) {
                    val search = responseBody.lowercase(Locale.US)
                    val parsedBody = runCatching { JSONObject(responseBody) }.getOrNull()
                    val parsedError = parsedBody?.optJSONObject("detail")
                    // The first match wins: a top-level code, then detail.code, then the status
                    // rules. For example, a 502 whose body mentions License Verification becomes
                    // license_service_unavailable, a 504 from /playlists/url becomes
                    // playlist_fetch_failed, and a 503 becomes service_unavailable.
                    val errorCode = if (!parsedBody?.optString("code").isNullOrBlank()) {
                        parsedBody?.optString("code").orEmpty().lowercase(Locale.US)
                    } else if (!parsedError?.optString("code").isNullOrBlank()) {
                        parsedError?.optString("code").orEmpty().lowercase(Locale.US)
                    } else if (resultValue == 401 && "authorization failed" in search) {
                        "license_service_auth"
                    } else if (resultValue == 401) {
                        "license_invalid"
                    } else if (resultValue == 429) {
                        "throttled"
                    } else if (resultValue == 502 && "license verification" in search) {
                        "license_service_unavailable"
                    } else if (resultValue in setOf(400, 502, 504) && "/playlists/url" in url) {
                        "playlist_fetch_failed"
                    } else if (resultValue in 500..599) {
                        "service_unavailable"
                    } else {
                        "other"
                    }
                    // Revision fields are read only from the detail object, never from the top
                    // level.
                    throw RayRequestException(
                        resultValue,
                        code = errorCode,
                        currentEntitlementRevision = JsonValues.intOrNull(parsedError?.opt("current_revision")),
                        currentEntitlementMutationId = JsonValues.longOrNull(parsedError?.opt("current_mutation_id"))
                    )
                } else throw IllegalStateException(
                    client.statusMessage(resultValue, responseBody)
                )
            }
            return responseBody
        } finally {
            conn.disconnect()
        }
    }
}
