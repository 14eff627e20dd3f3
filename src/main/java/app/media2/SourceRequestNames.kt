package app.media2

import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/*
 * The names SourceRequests (the video source's forwarded headers) and SubtitleLoader2's http read
 * use, which the first commit lacks.
 */

/**
 * The video source a request is made for: its address and the headers it plays with
 * (SourceRequests forwards them to the same origin). SourceRequests, SubtitleLoader2 and
 * HttpVideoSource name it AudioExtractor, which is the audio decoder's name here. HlsPreparer reads the
 * audio track chosen for it, [audioSelection].
 */
data class VideoSourceRequest(val url: String, val headers: Map<String, String>, val audioSelection: AudioTrackSelection? = null)

/** What SourceRequests.fetchSourceAsync hands the address and the headers to forward. */
typealias SourceResponse = (String, MutableMap<String, String>) -> Any?

/** The Range header's value: the range from [ByteRange.offset] to offset plus length, as SourceRequests asks for it. */
val ByteRange.rh: String get() = "bytes=$offset-${offset + length}"

/** The subtitle file's address (SubtitleLoader2 reads an http track from it). */
val DashSidecarTrack.codecs: String get() = uri

/** [block], stopped after [timeoutMs]. */
suspend fun <T> AuthFormActions.openVideoWithTimeout(timeoutMs: Long, block: suspend CoroutineScope.() -> T): T =
    withTimeout(timeoutMs, block)

/**
 * A read SourceRequests.fetchSourceAsync hands on to. Kind 3: SubtitleLoader2's subtitle file, a GET
 * of the address with the forwarded headers; its bytes, at most one past the 4 MiB that the loader
 * accepts, so a larger file is refused there.
 */
class FetchLambda(private val kind: Int, private val captured: Any?) : SourceResponse {
    override fun invoke(url: String, headers: MutableMap<String, String>): Any? {
        check(kind == 3) { "FetchLambda kind $kind" }
        val request = Request.Builder().url(url).apply { headers.forEach { (name, value) -> header(name, value) } }.build()
        SourceRequests.client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Could not load this subtitle track. Select it again to retry, or choose another track.")
            val limit = 4_194_304 + 1
            val out = java.io.ByteArrayOutputStream()
            response.body!!.byteStream().use { input ->
                val buffer = ByteArray(8192)
                while (out.size() < limit) {
                    val read = input.read(buffer, 0, minOf(buffer.size, limit - out.size()))
                    if (read < 0) break
                    out.write(buffer, 0, read)
                }
            }
            return out.toByteArray()
        }
    }
}

/**
 * HttpVideoSource's call: [request] on [client], the call handed to [register] (so that a close
 * cancels it) and [checkActive] run before it is sent, [onSent] once it answered.
 */
fun executeCall(client: OkHttpClient, request: Request, register: (Call) -> Unit, checkActive: () -> Unit, onSent: () -> Unit): Response {
    val call = client.newCall(request)
    register(call)
    checkActive()
    return call.execute().also { onSent() }
}
