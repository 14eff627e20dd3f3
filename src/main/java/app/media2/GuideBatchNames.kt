package app.media2

import java.io.InputStream

/** The names PageListLambda.fetchGuide calls the backend's guide batches under. */

/** Kind 9: a channel's guide key, null when it has none (MappingLambda kind 13: the trimmed tvg-id). */
class GuideKeySelector(private val kind: Int) : (Any?) -> String? {
    override fun invoke(channel: Any?): String? {
        check(kind == 9) { "GuideKeySelector kind $kind" }
        return MappingLambda(13).invoke(channel) as String?
    }
}

/** The channel service's address for [path] (".../channels/v1/epg" for "epg"). */
fun RayApiClient.apiUrl(path: String): String = RayApiClient.channelsApiUrl(path)

val ChannelProgramme.startMillis: Long
    get() = startsAtMs

/** The guide batch request (MultiActionLambda2 kind 1), under the name fetchGuide calls it. */
object NetworkClient {
    /** POSTs [body] as JSON to [url]; an answer outside 2xx, or one over 4 MiB, fails. */
    fun jsonPost(url: String, body: String, installationId: String): String =
        MultiActionLambda2(1, url, installationId, body).invoke() as String
}

/** MultiActionLambda2 kind 1's read of the guide answer: more than 4 MiB fails. */
fun readBoundedText(input: InputStream): String {
    val bytes = input.readNBytes(4_194_304 + 1)
    if (bytes.size > 4_194_304) error("Programme guide response is too large")
    return String(bytes, Charsets.UTF_8)
}
