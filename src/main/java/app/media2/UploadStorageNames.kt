package app.media2

import java.io.File
import org.json.JSONObject

/*
 * The names UploadStorage.kt, ContentUrlParser.kt and SubtitleRequestJob.kt use that no file holds:
 * the cloud calls' answer under the names its readers give it, the bounded reading of JSON numbers
 * and backend texts, the request sent through the cloud client (AudioDecoder), and the two job
 * requests that do not go through an upload session (a content link, and the legacy multipart upload).
 */

/** UploadStorage's HTTP answer is the cloud calls' HttpResponse. */
typealias HttpResponse2 = HttpResponse

val HttpResponse.code: Int get() = status
val HttpResponse.statusCode: Int get() = status
val HttpResponse.retryAfter: Long? get() = retryAfterSeconds

/** The answer's JSON; a refusal throws the service's error. */
fun HttpResponse.toJson(): JSONObject {
    if (status !in 200..299) throw CloudHttp.refusal(this)
    return JSONObject(body.orEmpty())
}

val CloudSubtitleException.errorCode: String? get() = backendCode
val CloudSubtitleException.httpStatus: Int get() = statusCode

/** A whole JSON number as a Long; text, fractions and anything else read as null. */
object JsonNumbers {
    fun asLong(value: Any?): Long? = when (value) {
        is Int -> value.toLong()
        is Long -> value
        else -> null
    }
}

/** A backend code or request id, kept only when it is short plain text (letters, digits, `_-.:`). */
fun sanitizeErrorText(text: String?): String? =
    text?.takeIf { it.length in 1..128 && it.all { c -> c.isLetterOrDigit() || c in "_-.:" } }

/** The cloud client's request: [bytes], or [length] bytes of [file] from [offset]; any status answers. */
suspend fun AudioDecoder.sendRequest(
    method: String, url: String, headers: Map<String, String>, bytes: ByteArray?, file: File?,
    offset: Long, length: Long, timeoutMs: Int,
): HttpResponse2 = CloudHttp.send(method, url, headers, bytes, file, offset, length, timeoutMs)

/** The completion request of ChunkUploader.kt's completeUpload (the same client). */
suspend fun AudioDecoder.send(
    method: String, url: String, headers: Map<String, String>, bytes: ByteArray?, file: File?,
    offset: Long, length: Long, timeoutMs: Int,
): HttpResponse = CloudHttp.send(method, url, headers + ("Content-Type" to "application/json"), bytes, file, offset, length, timeoutMs)

/** A cloud job's quality and coverage, and whether the quality was chosen by the app. */
data class QualityMode(val quality: String, val coverage: String, val autoQuality: Boolean)

/** The job's request fields as the generations endpoint takes them. */
internal fun QualityMode.fields(catalogVersion: String, targetLanguage: String?): LinkedHashMap<String, String> =
    linkedMapOf("quality" to quality, "coverage" to coverage, "catalog_version" to catalogVersion).apply {
        targetLanguage?.let { put("target_language", it) }
    }

/** The legacy upload: the whole audio in one multipart request (BillingCoroutine.kt's uploadAudio). */
internal suspend fun AudioDecoder.Companion.submitTranslationRequest(
    prepared: PreparedCloudAudio, session: RayActivationSession, identity: RequestIdentity, quality: QualityMode,
    catalogVersion: String, targetLanguage: String?, forceRetry: Boolean, retryRequestId: String?,
    onEvent: suspend (UploadProgress) -> Unit,
): HttpResponse = kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn<Any?> {
    // Runs in the first commit's frame, DecodeContinuation (AudioDecoder.decode is this call's compiled form).
    AudioDecoder.decode(prepared, session, identity, quality, catalogVersion, targetLanguage, forceRetry, retryRequestId, onEvent, it)
} as HttpResponse

/** SubtitleDownloadContinuation's names: the source requests (kind 1's client) and their fetch lambda. */
typealias HandoffClient = SourceRequests

/** Kind 1's reader: the response's first [size] bytes (readStreamChunk); the second value is the lambda's unused completion. */
class StreamChunkReader(private val size: Int, @Suppress("UNUSED_PARAMETER") completion: Any?) : SourceResponse {
    override suspend fun invoke(input: BodyInputStream, metadata: ResourceMetadata): Any? = readStreamChunk(input, metadata, size)
}

/** PartUploadContinuation's names: an interrupted part's error, and its request through the same client. */
typealias UserCloudService = ConnectionInterruptedException
typealias IncomingData = RequestType

suspend fun AudioDecoder.request(
    method: String, url: String, headers: Map<String, String>, bytes: ByteArray?, file: File?,
    offset: Long, length: Long, timeoutMs: Int,
): HttpResponse2 = sendRequest(method, url, headers + ("Content-Type" to "application/octet-stream"), bytes, file, offset, length, timeoutMs)

/** verifyChecksum's compiled form, which its frame JsonLoadContinuation re-enters (Kotlin makes its own frames). */
@Suppress("UNCHECKED_CAST")
internal fun ChunkUploader.Companion.verifyChecksum(
    done: kotlin.jvm.internal.Ref.BooleanRef?, sourceFile: File?, expectedLength: Long, storage: UploadStorage?,
    json: JSONObject?, continuation: kotlin.coroutines.Continuation<Any?>,
): Any? = (ChunkUploader.Companion::verifyChecksum as (kotlin.jvm.internal.Ref.BooleanRef?, File?, Long, UploadStorage?, JSONObject?, kotlin.coroutines.Continuation<Any?>) -> Any?)(
    done, sourceFile, expectedLength, storage, json, continuation,
)
