package app.media2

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

/** What SourceRequests.fetchSourceAsync hands the response's body and metadata to (loadVideoSource's consumer). */
typealias SourceResponse = suspend (BodyInputStream, ResourceMetadata) -> Any?

/**
 * The manifest fetch StreamLoader.readManifest reads a response for: the range asked, whose length
 * is the byte count the manifest must have (a reading from that one use; no file makes one yet).
 */
class ManifestFetch(@JvmField val expectedSize: ByteRange?)

/** The subtitle file's address (SubtitleLoader2 reads an http track from it). */
val DashSidecarTrack.codecs: String get() = uri

/**
 * A read SourceRequests.fetchSourceAsync hands the response to. Kind 3: SubtitleLoader2's subtitle
 * file; its bytes, at most one past the 4 MiB that the loader accepts, so a larger file is refused there.
 */
class FetchLambda(private val kind: Int, private val captured: Any?) : SourceResponse {
    override suspend fun invoke(input: BodyInputStream, metadata: ResourceMetadata): Any? {
        check(kind == 3) { "FetchLambda kind $kind" }
        val limit = 4_194_304 + 1
        val out = java.io.ByteArrayOutputStream()
        val buffer = ByteArray(8192)
        while (out.size() < limit) {
            val read = input.read(buffer, 0, minOf(buffer.size, limit - out.size()))
            if (read < 0) break
            out.write(buffer, 0, read)
        }
        return out.toByteArray()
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
