/*
 * Holds upload credentials; toString returns a constant, so printing the object never shows them.
 */
package app.media2

import java.util.LinkedHashMap
import java.util.Locale
import org.json.JSONArray

class ResumableUploadCredentials(
    val username: String,
    val token: String,
    val headers: LinkedHashMap<String, String>,
) {
    fun toEncodedCredentials(): String {
        // The username is trimmed and lower-cased with Locale.ROOT, so " Bob" becomes
        // ["bob",token] before UTF-8 and Base64 encoding.
        val payload = JSONArray(listOf(username.trim().lowercase(Locale.ROOT), token)).toString()
        return payload.toByteArray(Charsets.UTF_8).encodeBase64()
    }

    override fun toString(): String = "RayResumableUploadCredentials(redacted)"
}
