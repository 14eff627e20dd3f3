package app.media2

import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.URI
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.CancellationException

/**
 * Helpers the code reaches under the name ImportCounts (an R8-merged holder of unrelated top-level
 * functions): what another app may hand over for playback (address, start position, headers) and
 * which errors telemetry reports as expected. Other parts add the members their callers use here.
 */
object ImportCounts {
    private val playableSchemes = setOf("http", "https", "content", "file")
    private val headerName = Regex("[!#$%&'*+.^_`|~0-9A-Za-z-]{1,128}")

    /**
     * An http or https address with a host, a content URI with an authority, or a file path: the
     * kinds the external player is registered for. Anything else, or text over 8192 characters,
     * is not played.
     */
    @JvmStatic
    fun isPlayableUri(uri: String): Boolean {
        val text = uri.trim()
        if (text.isEmpty() || text.length > 8192 || text != uri) return false
        val parsed = runCatching { URI(text) }.getOrNull() ?: return false
        return when (parsed.scheme?.lowercase(Locale.US)) {
            !in playableSchemes -> false
            "file" -> !parsed.path.isNullOrEmpty()
            "content" -> !parsed.authority.isNullOrEmpty()
            else -> !parsed.host.isNullOrEmpty()
        }
    }

    /**
     * The start position in milliseconds from the extras players pass, tried in the order given:
     * a number or a number written as text, zero or more. `from_start` set to true starts at 0.
     * Null when none of them gives one.
     */
    @JvmStatic
    fun parseStartPosition(extras: Map<String, Any?>): Long? {
        for ((key, value) in extras) {
            val position = when (value) {
                is Boolean -> if (value && key == "from_start") 0L else null
                is Int -> value.toLong()
                is Long -> value
                is Number -> value.toDouble().takeIf { it.isFinite() }?.toLong()
                is String -> value.trim().toLongOrNull()
                else -> null
            }
            if (position != null && position >= 0) return position
        }
        return null
    }

    /**
     * "Name: value" lines to a header map: names must be HTTP tokens, values lose their outer
     * blanks and may hold no line break; the first line of a name (in any case) wins, and at most
     * 64 headers are kept.
     */
    @JvmStatic
    fun parseHeaders(lines: List<String>): Map<String, String> {
        val headers = LinkedHashMap<String, String>()
        val seen = HashSet<String>()
        for (line in lines) {
            if (headers.size >= 64) break
            val colon = line.indexOf(':')
            if (colon <= 0) continue
            val name = line.substring(0, colon).trim()
            val value = line.substring(colon + 1).trim()
            if (!headerName.matches(name) || value.isEmpty() || value.length > 8192) continue
            if (value.any { it == '\r' || it == '\n' || it == '\u0000' }) continue
            if (seen.add(name.lowercase(Locale.US))) headers[name] = value
        }
        return headers
    }

    /**
     * Errors that follow from the network, the user or the account rather than from a fault in
     * the app: cancellation, an unreachable host or timed-out connection, a request the server
     * refused (HTTP 4xx), and sign-in being required. Telemetry sends these as warnings.
     */
    @JvmStatic
    fun isExpected(error: Throwable): Boolean {
        var cause: Throwable? = error
        var depth = 0
        while (cause != null && depth++ < 8) {
            when (cause) {
                is CancellationException, is UnknownHostException, is ConnectException,
                is NoRouteToHostException, is InterruptedIOException, is SignInRequiredException -> return true
                is ApiException -> if (cause.statusCode in 400..499) return true
            }
            cause = cause.cause?.takeIf { it !== cause }
        }
        return false
    }
}
