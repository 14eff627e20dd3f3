package app.media2

import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/** The names PageListLambda.fetchGuide calls the backend's guide batches under. */

/** MultiActionLambda2 kind 1's bounded read of the guide answer. */
fun readBoundedText(input: InputStream): String = NetworkClient.readBoundedText(input)

/** Kind 9: a channel's guide key, null when it has none. */
class GuideKeySelector(private val kind: Int) : (Any?) -> String? {
    override fun invoke(channel: Any?): String? {
        check(kind == 9) { "GuideKeySelector kind $kind" }
        return (channel as RayChannel).guideKey?.trim()?.takeIf { it.isNotEmpty() }
    }
}

/** The channel service's address for [path] (".../channels/v1/epg" for "epg"). */
fun RayApiClient.apiUrl(path: String): String = RayApiClient.channelsApiUrl(path)

val ChannelProgramme.startMillis: Long
    get() = startsAtMs

/** The guide batch request (MultiActionLambda2 kind 1), under the name fetchGuide calls it. */
object NetworkClient {
    private const val MAX_BODY = 4_194_304

    /** POSTs [body] as JSON to [url]; an answer outside 2xx, or one over 4 MiB, fails. */
    fun jsonPost(url: String, body: String, installationId: String): String {
        val connection = (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            connectTimeout = 8_000
            readTimeout = 8_000
            instanceFollowRedirects = false
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("Accept", "application/json")
            setRequestProperty("X-Ray-Installation-ID", installationId)
            setRequestProperty("X-Ray-Request-ID", UUID.randomUUID().toString())
        }
        return try {
            connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            val code = connection.responseCode
            if (code !in 200..299) error("Programme guide request failed (HTTP $code)")
            if (connection.contentLengthLong > MAX_BODY) error("Programme guide response is too large")
            connection.inputStream.use { readBoundedText(it) }
        } finally {
            connection.disconnect()
        }
    }

    fun readBoundedText(input: InputStream): String {
        val bytes = input.readNBytes(MAX_BODY + 1)
        if (bytes.size > MAX_BODY) error("Programme guide response is too large")
        return String(bytes, Charsets.UTF_8)
    }
}
