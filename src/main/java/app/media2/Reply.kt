/*
 * Holds a reply's status, raw bytes and optional parsed JSON, and builds a message from the JSON's
 * error fields.
 */
package app.media2

import org.json.JSONObject

data class Reply(
    val status: Int,
    val bytes: ByteArray,
    val json: JSONObject?,
) {
    fun formatMessage(fallback: String): String {
        val root = json
        // Missing or blank fields count as absent, and error and hint are cut to 200 characters.
        // For example, error "x" with error_code "E1" gives "x [E1]".
        val remoteError = root?.optString("error")?.takeIf { !it.isBlank() }?.let { it.take(200) }
        val hint = root?.optString("hint")?.takeIf { !it.isBlank() }?.let { it.take(200) }
        val code = root?.optString("error_code")?.takeIf { !it.isBlank() }?.let { it.take(64) }
        return buildString {
            append(remoteError ?: fallback)
            hint?.let { append(" ").append(it) }
            code?.let { append(" [").append(it).append("]") }
        }
    }
}
