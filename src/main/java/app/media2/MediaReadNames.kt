package app.media2

import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Names mediaReadRetry (MediaReadRetry.kt) reads a media buffer through that no file holds.

/** The remote video a media read asks for: its address and the headers its request forwards. */
typealias VideoSource = VideoSourceRequest

/** The bytes of the video a media read asks for. */
typealias FailureDomain = ByteRange

/**
 * One read of [failure]'s bytes of [source]: a ranged GET through HttpVideoSource (its redirects,
 * byte-range checks and 30 s deadline). The body, whose read failures are the Body phase's
 * (BodyInputStream), and the resource as the server describes it (its total length from
 * Content-Range) go to [diagnosticReporter], mediaReadRetry's SourceMatchReader. A refusal is a
 * VideoSourceException with its Retry-After.
 */
@Suppress("UNCHECKED_CAST")
internal suspend fun playbackRead(
    source: VideoSource,
    failure: FailureDomain,
    diagnosticReporter: suspend (InputStream, ResourceMetadata) -> Unit,
) = withContext(Dispatchers.IO) {
    HttpVideoSource(source, source.url, failure.offset, failure.length, "GET").use { http ->
        val response = try {
            http.open()
        } catch (e: VideoSourceHttpException) {
            val headers = e.responseHeaders as Map<String, List<String>>
            throw VideoSourceException(e.statusCode, parseRetryAfter(headers["Retry-After"]?.firstOrNull()))
        }
        val headers = response.headers as Map<String, List<String>>
        fun header(name: String) = headers[name]?.firstOrNull()
        val total = if (response.status == 206) header("Content-Range")?.substringAfterLast('/')?.toLongOrNull()
        else header("Content-Length")?.toLongOrNull()
        val metadata = ResourceMetadata(response.uri, header("Content-Type"), failure.length, total, header("ETag"), header("Last-Modified"))
        diagnosticReporter(BodyInputStream(http.stream ?: throw MediaReadException(MediaError.Incomplete, MediaPhase.Body)), metadata)
    }
}
