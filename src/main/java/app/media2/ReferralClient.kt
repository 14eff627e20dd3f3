/*
 * Talks to the referral service over HttpURLConnection using JSON request and response bodies.
 * sendRequest writes the optional payload, then reads the body from the success or error stream
 * with readResponseText. On a non-2xx status, parseErrorMessage turns the body into the message of
 * an IllegalStateException. Timeouts and bodies that are not a JSON object end in an
 * IllegalStateException as well.
 */
package app.media2

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import org.json.JSONObject

class ReferralClient {
    fun buildRequestBody(session: RayActivationSession): JSONObject =
        JSONObject()
            .put("email", session.emailAddress)
            .put("license_key", session.licenseKey)

    /**
     * Fields are tried in a fixed order: error.message, then detail.message, then a plain detail
     * string, then message, and the first non-blank one wins. For example, status 400 with body
     * {"message":"Invalid key"} gives "Invalid key". An empty or non-JSON body gives the generic
     * text with the status code.
     */
    fun parseErrorMessage(statusCode: Int, responseText: String): String =
        runCatching {
            JSONObject(responseText).let { payload ->
                payload.optJSONObject("error")?.optString("message")?.takeIf { message -> message.isNotBlank() }
                    ?: payload.optJSONObject("detail")?.optString("message")?.takeIf { message -> message.isNotBlank() }
                    ?: payload.optString("detail").takeIf { detail -> detail.isNotBlank() }
                    ?: payload.optString("message").takeIf { message -> message.isNotBlank() }
                    ?: "The referral service is unavailable (HTTP $statusCode)."
            }
        }.getOrDefault("The referral service is unavailable (HTTP $statusCode).")

    /**
     * For a 2xx status the body comes from inputStream, otherwise from errorStream. errorStream
     * can be null, and that case yields "", which parseErrorMessage then turns into the generic
     * message.
     */
    fun readResponseText(connection: HttpURLConnection, statusCode: Int): String {
        val stream = if (statusCode in 200..299) {
            connection.inputStream
        } else {
            connection.errorStream
        }
        if (stream == null) return ""
        return stream.use { input -> BufferedReader(InputStreamReader(input, Charsets.UTF_8)).readText() }
    }

    fun sendRequest(path: String, method: String, payload: JSONObject?): JSONObject {
        // Connecting and reading each get 15 000 ms before SocketTimeoutException, which the catch
        // below turns into a retry message.
        val connection = (URL("$baseUrl/$path").openConnection() as HttpURLConnection).apply {
            requestMethod = method
            connectTimeout = 15_000
            readTimeout = 15_000
            setRequestProperty("Accept", "application/json")
            if (payload != null) {
                doOutput = true
                setRequestProperty("Content-Type", "application/json")
            }
        }
        try {
            if (payload != null) {
                connection.outputStream.use { stream -> stream.write(payload.toString().toByteArray(Charsets.UTF_8)) }
            }
            val statusCode = connection.responseCode
            val responseText = readResponseText(connection, statusCode)
            if (statusCode !in 200..299) error(parseErrorMessage(statusCode, responseText))
            // A 2xx status whose body does not parse as a JSON object still fails, as does an
            // empty body.
            return runCatching { JSONObject(responseText) }.getOrElse { error("The referral service returned an invalid response.") }
        } catch (timeout: SocketTimeoutException) {
            error("The referral service took too long to respond. Try again.")
        } finally {
            // Runs on success, on HTTP error and on timeout alike, so the connection is released
            // whichever way the call ends.
            connection.disconnect()
        }
    }

    /**
     * Removing any trailing slash keeps exactly one slash between the base and path in
     * sendRequest.
     */
    val baseUrl = "https://api.referral.example/referral/v1".trimEnd('/')
}
