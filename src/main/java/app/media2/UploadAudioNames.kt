package app.media2

import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

// Names uploadAudio (BillingCoroutine.kt) and its multipart body (MultipartUpload.kt) call (part
// subtitles-1).

/** The credentials of a cloud request: the signed-in identity and its headers. */
typealias SessionCredentials = RequestIdentity

fun RequestIdentity.authHeaders(extra: Map<String, String>): Map<String, String> = headers(extra)

/** The upload's progress, as a cloud job's. */
typealias UploadProgress = SubtitleProgress
typealias UploadPhase = JobStage

/** The prepared audio as the multipart body names it. */
internal typealias UploadFile = RayPreparedCloudAudio

internal val RayPreparedCloudAudio.fileName: String get() = uploadFileName

/** The body of a response (the error body for a refusal), as text; null when there is none. */
fun readResponseBody(connection: HttpURLConnection, @Suppress("UNUSED_PARAMETER") type: RequestType): String? =
    (if (connection.responseCode in 200..299) connection.inputStream else connection.errorStream)
        ?.use { String(it.readBytes(), Charsets.UTF_8) }

/** A Retry-After header's seconds; null when absent or not a number of seconds. */
fun parseRetryAfter(value: String?): Long? = value?.trim()?.toLongOrNull()?.takeIf { it >= 0 }

fun readRequestId(connection: HttpURLConnection): String? = connection.getHeaderField("X-Request-Id")

/** A refused request's CloudSubtitleException, with the backend's code. */
fun AudioDecoder.Companion.parseErrorResponse(response: HttpResponse): CloudSubtitleException = CloudHttp.refusal(response)

/** The connection an upload has open, disconnected when the upload is cancelled. */
class HttpCallTracker {
    @Volatile
    private var connection: HttpURLConnection? = null

    @Volatile
    var cancelled = false
        private set

    fun track(connection: HttpURLConnection) {
        this.connection = connection
        if (cancelled) connection.disconnect()
    }

    fun release(connection: HttpURLConnection) {
        if (this.connection === connection) this.connection = null
    }

    fun cancel() {
        cancelled = true
        connection?.disconnect()
    }
}

/**
 * Runs [body] over [connection] on the IO threads; the connection is disconnected when it ends,
 * and at once when the caller's job is cancelled ([tracker]).
 */
@Suppress("UNUSED_PARAMETER")
fun ConnectionRequestJob(
    pooled: Boolean, tracker: HttpCallTracker, connection: HttpURLConnection,
    body: suspend (HttpURLConnection) -> HttpResponse, completion: Any?,
): suspend CoroutineScope.() -> HttpResponse = {
    tracker.track(connection)
    val cancelHandle = coroutineContext[Job]?.invokeOnCompletion { if (it != null) tracker.cancel() }
    try {
        withContext(Dispatchers.IO) { body(connection) }
    } finally {
        cancelHandle?.dispose()
        tracker.release(connection)
        connection.disconnect()
    }
}

/** uploadAudio's body: the multipart request of [file] with [params], reporting to [onProgress]. */
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
internal fun PreviewLoader(
    boundary: String, credentials: SessionCredentials?, onProgress: Function2<*, *, *>, uploadStarted: kotlin.jvm.internal.Ref.BooleanRef,
    params: LinkedHashMap<String, String>, file: UploadFile, completion: Any?,
): suspend (HttpURLConnection) -> HttpResponse = { connection ->
    writeMultipartUpload(
        connection, boundary, credentials, onProgress as suspend (UploadProgress) -> Unit, uploadStarted,
        LinkedHashMap<String, String?>(params), file,
    )
}
