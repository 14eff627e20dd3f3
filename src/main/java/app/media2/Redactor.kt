/*
 * Masks secrets in text, URLs, maps and nested values before they are shown or logged. redactValue
 * dispatches on type: maps go through redactMap, which hides values under sensitive keys, and
 * strings go through redactText, which runs four regex passes in a fixed order. normalizeOrNull
 * trims and lowercases values with Locale.ROOT, so the result does not depend on the device
 * locale.
 */
package app.media2

import java.net.URI
import java.util.LinkedHashMap
import java.util.Locale

object Redactor {
    /**
     * The .? lets one optional character sit between words, so api_key, api-key and apikey all
     * match, case-insensitively and anywhere in the key.
     */
    @JvmField
    val sensitiveKeyPattern =
        Regex(
            "(?i)(password|passwd|authorization|cookie|credential|license.?key|api.?key|access.?token|refresh.?token|purchase.?token|session.?token|jwt|jws|receipt|secret)",
        )

    @JvmField
    val urlPattern = Regex("(?i)https?://[^\\s\\\"'<>]+")

    @JvmField
    val bearerPattern = Regex("(?i)\\b(Bearer|Basic)\\s+[^\\s,;\\\"']+")

    /**
     * Group 1 spans the key, an optional quote, the colon or equals sign and an opening quote. The
     * value is the rest of the match and stops before whitespace, a comma, a semicolon, a quote or
     * a closing brace.
     */
    @JvmField
    val assignmentPattern =
        Regex(
            "(?i)((?:password|passwd|license.?key|api.?key|access.?token|refresh.?token|purchase.?token|credential|secret|jwt|jws|receipt)" +
                "[\\\"']?\\s*[:=]\\s*[\\\"']?)[^\\s,;\\\"'}]+",
        )

    /**
     * Matches rpc1-prefixed strings and strings shaped like a JWT, with three dot-separated
     * base64url parts.
     */
    @JvmField
    val tokenPattern = Regex("\\b(?:rpc1[._-][A-Za-z0-9._-]+|eyJ[A-Za-z0-9_-]+\\.[A-Za-z0-9_-]+\\.[A-Za-z0-9_-]+)")

    @JvmStatic
    fun normalizeOrNull(value: String?): String? =
        value?.trim()?.takeIf(String::isNotEmpty)?.lowercase(Locale.ROOT)

    @JvmStatic
    fun redactUrl(value: String): String =
        runCatching {
            // Square brackets are not legal in a java.net.URI path, so without this rewrite an
            // already-redacted URL would throw and collapse to the fallback.
            val redactedQuery = value.replace("/[redacted]", "/redacted")
            val uri = URI(redactedQuery)
            // Only the scheme, host and port are kept; the path, query, fragment and user info are
            // all replaced. Input with no host, or input that fails to parse, yields the fallback
            // text.
            val host = uri.host ?: return@runCatching "[redacted-url]"
            val scheme = uri.scheme
            val port = if (uri.port >= 0) ":${uri.port}" else ""
            "$scheme://$host$port/[redacted]"
        }.getOrDefault("[redacted-url]")

    @JvmStatic
    fun redactText(value: String): String {
        // Each pass works on the previous pass's output, so the bearer, assignment and token
        // patterns see text that the URL pass has already rewritten.
        val redacted =
            value
                .replace(urlPattern, LambdaDispatcher2(11) as (MatchResult) -> CharSequence)
                .replace(bearerPattern, LambdaDispatcher2(12) as (MatchResult) -> CharSequence)
                .replace(assignmentPattern, LambdaDispatcher2(13) as (MatchResult) -> CharSequence)
                .replace(tokenPattern, "[redacted]")
        return redacted
    }

    @JvmStatic
    fun redactMap(values: Map<*, *>): LinkedHashMap<Any?, Any?> =
        values
            .mapNotNull { (key, value) -> value?.let { key to it } }
            .associateTo(LinkedHashMap()) { (key, value) ->
                val keyText = key.toString()
                // Entries with null values are dropped earlier, and insertion order is kept. The
                // extra regex matches token, otp or passcode only as a whole segment, so
                // auth_token is hidden while tokenizer still goes through redactValue.
                key to
                    if (sensitiveKeyPattern.containsMatchIn(keyText) || Regex("(?i)(^|[._-])(token|otp|passcode)($|[._-])").containsMatchIn(keyText)) {
                        "[redacted]"
                    } else {
                        redactValue(value)
                    }
            }

    @JvmStatic
    fun redactValue(value: Any?): Any? =
        when (value) {
            // Null becomes the string "null". Nested maps get string keys first, and when two keys
            // share a string form, the later entry wins. Iterables become lists of redacted
            // elements.
            null -> "null"
            is String -> redactText(value)
            is Number, is Boolean -> value
            is Map<*, *> -> redactMap(value.mapKeys { (key, _) -> key.toString() })
            is Iterable<*> -> value.map(Redactor::redactValue)
            else -> redactText(value.toString())
        }
}
