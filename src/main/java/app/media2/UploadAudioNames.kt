package app.media2

import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation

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

    fun trackExistingConnection(connection: HttpURLConnection) {
        this.connection = connection
        if (cancelled) connection.disconnect()
    }

    fun untrackConnection(connection: HttpURLConnection) {
        if (this.connection === connection) this.connection = null
    }

    /** Disconnects the connection tracked now, if any, so that a blocked read or write ends. */
    fun disconnectTracked() {
        connection?.disconnect()
    }

    fun cancel() {
        cancelled = true
        connection?.disconnect()
    }
}

/**
 * The watcher that ConnectionRequestJob's captureConnection launches beside its request: it waits
 * until it is cancelled (the request's end, or the caller's cancellation) and then disconnects the
 * connection [handle] tracks, so that a read or write blocked on it ends.
 */
@Suppress("UNUSED_PARAMETER")
fun trackConnection(handle: HttpCallTracker, completion: Any?, arity: Int): suspend CoroutineScope.() -> Unit = {
    try {
        awaitCancellation()
    } finally {
        handle.disconnectTracked()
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
