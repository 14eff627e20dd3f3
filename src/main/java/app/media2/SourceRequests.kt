/*
 * Builds and checks outgoing requests to video sources. All calls share one OkHttpClient.
 * fetchWithTimeout caps the bytes read and bounds the whole download at 30 s. fetchSourceAsync
 * validates the source address and then loads on the IO dispatcher. buildForwardHeaders passes
 * along a filtered copy of the source's headers, narrowed to a three-name allow-list when the
 * target URL's origin differs. parseSourceUri is the common gate: only http or https addresses
 * with a host and no user info get through.
 */
package app.media2

import app.media2.SourceResponse as ProgressCallback
import app.media2.VideoSourceRequest as AudioExtractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.URI
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import okhttp3.OkHttpClient

object SourceRequests {
    // No redirects and no retries; 15 s timeouts.
    val client = OkHttpClient.Builder().apply {
        followRedirects(false)
        followSslRedirects(false)
        retryOnConnectionFailure(false)
        connectTimeout(15L, TimeUnit.SECONDS)
        readTimeout(15L, TimeUnit.SECONDS)
    }.build()

    suspend fun fetchWithTimeout(
        source: AudioExtractor,
        url: String,
        limit: Int
    ): RayMediaProbeResponse {
        // limit must be 1 to 1,048,576. No Range is sent: the reader stops after limit bytes.
        require(limit in 1..1_048_576)

        // The 30 s bound covers the whole SubtitleDownloadContinuation run, not just one socket
        // read. The result is cast, so any other return type throws ClassCastException.
        return MediaUtils.openVideoWithTimeout(
            timeoutMs = 30_000L,
            block = SubtitleDownloadContinuation(source, url, limit)
        ) as RayMediaProbeResponse
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun fetchSourceAsync(
        source: AudioExtractor,
        url: String = source.url,
        range: ByteRange? = null,
        onResponse: ProgressCallback
    ): Any? = withContext(Dispatchers.IO) {
        // The parsed value is discarded; the call exists so that an invalid source.url throws
        // IOException before any loading starts. Only source.url is checked here, not the url
        // argument.
        parseSourceUri(source.url)

        // The source can never supply its own Range, because "range" is in the denied set; only
        // the range asked for is sent. The response's body and metadata go to onResponse.
        loadVideoSource(url, source, DefaultValueFactory(0) as () -> Long, range, onResponse, DelayContinuation(0))
    }

    fun buildForwardHeaders(
        source: AudioExtractor,
        url: String
    ): MutableMap<String, String> {
        val rd = parseSourceUri(source.url)
        val redirect = parseSourceUri(url)

        val denied = setOf(
            "host",
            "connection",
            "content-length",
            "range",
            "accept-encoding",
            "transfer-encoding"
        )

        val h = source.headers
            .entries
            .asSequence()
            .filter {
                // A header survives only if its name is 1 to 128 token characters and not in the
                // denied set (compared in lowercase), and its value is at most 8192 characters
                // with no character below a space and no DEL. For example, a value containing a
                // tab or a newline is dropped.
                Pattern.compile("[!#$%&'*+.^_`|~0-9A-Za-z-]{1,128}")
                    .matcher(it.key).matches() &&
                        it.key.lowercase(Locale.US) !in denied &&
                        it.value.length <= 8192 &&
                        it.value.all { c -> c >= ' ' && c != '\u007F' }
            }
            .associate { it.key to it.value }
            .toMutableMap()

        return if (isSameOrigin(rd, redirect)) h else filterSafeHeaders(h)
    }

    fun filterSafeHeaders(
        headers: Map<String, String>
    ): MutableMap<String, String> {
        val allowed = setOf(
            "user-agent",
            "accept",
            "accept-language"
        )

        return headers
            .filter {
                // No name pattern is needed because the names are fixed, but the same value length
                // and control-character rules apply.
                it.key.lowercase(Locale.US) in allowed &&
                        it.value.length <= 8192 &&
                        it.value.all { c -> c >= ' ' && c != '\u007F' }
            }
            .toMutableMap()
    }

    fun isSameOrigin(
        first: URI,
        second: URI
    ): Boolean {
        if (!first.scheme.equals(second.scheme, ignoreCase = true)) return false
        if (!first.host.equals(second.host, ignoreCase = true)) return false

        val a = first.port.takeIf { it >= 0 }
            ?: if (first.scheme.equals("https", ignoreCase = true)) 443 else 80

        val b = second.port.takeIf { it >= 0 }
            ?: if (second.scheme.equals("https", ignoreCase = true)) 443 else 80

        return a == b
    }

    fun parseSourceUri(value: String): URI {
        return try {
            // Syntax errors from URI are replaced by an IOException carrying a message meant for
            // the user.
            URI(value)
        } catch (e: Exception) {
            throw IOException("The video source address is invalid.")
        }.takeIf {
            it.scheme?.lowercase(Locale.US) in setOf("http", "https") &&
                    !it.host.isNullOrBlank() &&
                    it.rawUserInfo == null
        } ?: throw IOException("This video source address is not supported.")
    }
}
