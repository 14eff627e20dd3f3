package app.media2

import android.content.Context
import android.util.Log
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** The language catalog's version a cloud job is asked against (the directory's extended tier). */
const val CATALOG_VERSION = "extended"

/** The finished cloud job as CloudSubtitleFetcher hands it on. */
internal typealias CloudSubtitleResult = RayCloudSubtitleResult

/** The media a cloud job is made for: its URL or path and the audio track chosen, if any. */
class CloudMediaSource(val media: String, val track: CloudAudioTrack?)

/** An audio track of the media, by the key the player's track list gives it. */
class CloudAudioTrack(private val trackKey: String) {
    fun key(): String = trackKey
}

/** The account credentials a cloud request sends, and the request's headers with its bearer token. */
class CloudAuth(val emailAddress: String, val licenseKey: String, val headers: Map<String, String>) {
    /** The Authorization header's value. */
    fun authorization(): String = headers["Authorization"].orEmpty()
}

/** What a cloud upload is for: its authorization, the upload's fingerprint and the account id. */
class SessionInfo(val authorization: String, val uploadMeta: String, val accountId: String?) {
    /** The transfer request: the fingerprint as source, the account as the SHA-256 of its id. */
    fun request(): UploadRequest = UploadRequest(UploadKind.CloudAudio, uploadMeta, accountId?.let { digestHex(it.toByteArray(Charsets.UTF_8)) })
}

/** The upload's outcome as the fetcher reads it: the chosen quality and coverage. */
class ResponseItem(uploadId: String?, uploadName: String?, val completed: Boolean) {
    val id: String = uploadId.orEmpty()
    val name: String = uploadName.orEmpty()
}

/** The result of a resumable upload: the session's quality and coverage and the job receipt. */
class UploadSession(val quality: String, val coverage: String, val receipt: JSONObject)

/** The credential an upload session runs under; [owner] is the account it belongs to. */
class ServiceCredential(private val ownerKey: String, val emailAddress: String, val licenseKey: String, val headers: Map<String, String>) {
    fun owner(): String = ownerKey
}

typealias RayCloudRequestIdentity = RequestIdentity

/** The credentials each request of a resumable upload is sent with (CredentialsFetchReference asks for them). */
object CloudUploadProofs {
    /** The identity's account key, email, licence key and bearer token, read at each call. */
    fun proof(identity: RayCloudRequestIdentity): ServiceCredential =
        ServiceCredential(accountKeyFor(identity.account), identity.credential.emailAddress, identity.credential.licenseKey, identity.headers(emptyMap()))
}

fun digestHex(bytes: ByteArray): String =
    MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

fun normalizeType(type: String): String = type.substringBefore(';').trim()

fun normalizeName(name: String): String = name.substringAfterLast('/').trim()

/** Runs the cloud upload as a transfer of the upload services (foreground service, or a job from API 34). */
suspend fun UploadNotifications.upload(context: Context, info: SessionInfo, background: Boolean, body: UploadProgressListener): TransferOutcome =
    startTransfer(context, info.request(), background, body)

/**
 * The body of a cloud subtitle upload: the media's audio is extracted to WAV and sent to Ray Cloud
 * by the resumable uploader; the transfer answers with the job receipt and the session's quality and
 * coverage.
 */
fun ChannelUploadResult(
    context: Context,
    store: RayStore,
    credential: CloudCredential,
    identity: RequestIdentity,
    uploadMeta: String,
    progress: suspend (SubtitleProgress) -> Unit,
    fallbackMedia: String,
    media: CloudMediaSource?,
    mediaType: String,
    mediaName: String,
    language: String?,
    translate: Boolean,
    audioCacheKey: String?,
): UploadProgressListener = {
    progress(SubtitleProgress(JobStage.PreparingSource))
    val audio = withContext(Dispatchers.IO) { NearbyAudioPreparer().prepare(media?.media ?: fallbackMedia, context) }
    try {
        progress(SubtitleProgress(JobStage.Uploading, 0f, null as String?))
        val owner = accountKeyFor(identity.account)
        val storage = UploadStorage(
            File(context.noBackupFilesDir, "ray-cloud-uploads"), store.uploadJournalCipher(), LambdaDispatcher2(2),
            SubtitleTransferAction(null, 0), SubtitleTransferAction(null, 2), SubtitleTransferAction(null, 1),
        )
        val request = JSONObject()
            .put("file_name", audio.uploadFileName)
            .put("content_type", audio.mimeType)
            .put("quality", store.prioritizeCacheSetting())
            .put("coverage", store.fullSyncSetting())
            .put("catalog_version", CATALOG_VERSION)
            .put("source_file_name", audio.sourceFileName ?: normalizeName(mediaName))
        // The optional fields of a session request, as UploadStorage.checkSessionResponse lists them.
        language?.let { request.put("target_language", it) }
        audio.contentUrl?.let { request.put("content_url", it) }
        audio.sourceMovieHash?.let { request.put("source_moviehash", it) }
        audio.sourceMovieByteSize?.let { request.put("source_moviebytesize", it.toString()) }
        val proofs = CredentialsFetchReference(identity)
        val reportProgress: suspend (SubtitleProgress) -> Unit = progress
        val session = storage.createSession(
            owner, request.toString(), { proofs() as ServiceCredential }, { _: File -> audio.file },
            ContentUrlParser(identity.account, identity),
            SubtitleRequestJob(identity.account, identity, reportProgress, kotlinx.coroutines.flow.emptyFlow()),
            { _: Any?, _: Any? -> Unit }, UploadProgressLambda(reportProgress),
        )
        TransferOutcome(session.receipt, session.quality, session.coverage)
    } finally {
        audio.cleanup()
    }
}

/** Ray Cloud's HTTP calls: JSON in and out; a refusal becomes a CloudSubtitleException with the backend's code. */
object CloudHttp {
    suspend fun json(method: String, url: String, headers: Map<String, String>, body: JSONObject?, operation: RequestType = RequestType.UploadAudio): JSONObject {
        val bytes = body?.toString()?.toByteArray(Charsets.UTF_8)
        val response = send(method, url, headers + ("Content-Type" to "application/json"), bytes, null, 0L, 0L, 60_000, operation)
        if (response.status !in 200..299) throw refusal(response, operation)
        return JSONObject(response.body.orEmpty())
    }

    /** Sends one part of [file]; a refusal throws. */
    suspend fun upload(url: String, headers: Map<String, String>, file: File, offset: Long, length: Long) {
        val response = send("POST", url, headers + ("Content-Type" to "application/octet-stream"), null, file, offset, length, 240_000)
        if (response.status !in 200..299) throw refusal(response)
    }

    fun refusal(response: HttpResponse, operation: RequestType = response.operation): CloudSubtitleException {
        val json = runCatching { JSONObject(response.body.orEmpty()) }.getOrNull()
        val code = (json?.optJSONObject("detail")?.opt("code") ?: json?.optJSONObject("error")?.opt("code") ?: json?.opt("code")) as? String
        return CloudSubtitleException(response.status, code, response.retryAfterSeconds, operation, response.requestId)
    }

    /**
     * Sends [bytes], or [length] bytes of [file] from [offset], and answers with the response, whatever its status.
     * A request without a JSON body is the first commit's fetchAudio (FetchAudio.kt, NetworkRequest2). A JSON body
     * is still sent here, buffered: fetchAudio sends it in fixed-length mode, and the JDK connection the tests run
     * on then drops a 401 answer's body (the licence server's code).
     */
    suspend fun send(method: String, url: String, headers: Map<String, String>, bytes: ByteArray?, file: File?, offset: Long, length: Long, timeoutMs: Int, operation: RequestType = RequestType.UploadAudio): HttpResponse {
        if (bytes == null) return fetchAudio(url, method, timeoutMs, headers, null, file, offset, length)
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = 30_000
            connection.readTimeout = timeoutMs
            headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            if (bytes != null || file != null) {
                connection.doOutput = true
                // A file part streams; a JSON body is buffered, so that a refusal's body can be read.
                if (bytes == null) connection.setFixedLengthStreamingMode(length)
                connection.outputStream.use { out ->
                    if (bytes != null) out.write(bytes)
                    else RandomAccessFile(file, "r").use { input ->
                        input.seek(offset)
                        val buffer = ByteArray(65_536)
                        var left = length
                        while (left > 0) {
                            val read = input.read(buffer, 0, minOf(left, buffer.size.toLong()).toInt())
                            if (read <= 0) throw IOException("The file ended early.")
                            out.write(buffer, 0, read)
                            left -= read
                        }
                    }
                }
            }
            val status = connection.responseCode
            val text = (if (status in 200..299) connection.inputStream else connection.errorStream)?.use { String(it.readBytes(), Charsets.UTF_8) }
            return HttpResponse(status, text, connection.getHeaderField("ETag"), connection.getHeaderField("Retry-After")?.toLongOrNull(), operation, connection.getHeaderField("X-Request-Id"))
        } finally {
            connection.disconnect()
        }
    }
}

/** A created cloud job: its ids, its access token, its place in the queue and its retry generation. */
class CloudJob(val jobId: String, val mediaId: String, val token: String, val queuePosition: Int?, val queueSize: Int?, val duration: Int)

/** A job's state once done: the detected language and the languages it holds. */
class CloudJobState(val status: String, val language: String?, val languages: List<String>)

/** A translation request's answer: the translation job, if one was made, and its status. */
class CloudTranslation(val jobId: String?, val status: String)

/** Ray Cloud's subtitle jobs: the receipt read, the job followed through its stages, translations and the SRT. */
object CloudSubtitleApi {
    const val JOBS_URL = "https://api.service.example/v4/subtitles/generations"

    private fun boundedString(json: JSONObject, name: String, max: Int): String {
        val value = json.opt(name) as? String
        if (value.isNullOrBlank() || value.length > max) throw UploadIncompleteException(null, "invalid_response", null)
        return value
    }

    fun parseJob(text: String): CloudJob {
        val json = JSONObject(text)
        val position = json.optJSONObject("queue")
        return CloudJob(
            boundedString(json, "job_id", 256),
            boundedString(json, "content_id", 256),
            boundedString(json, "access_token", 8192),
            position?.optInt("position")?.takeIf { position.has("position") },
            position?.optInt("size")?.takeIf { position.has("size") },
            json.optInt("retry_generation", 1),
        )
    }

    /** Polls the job until it completes, reporting each state as [stage]; a failed job throws with its code. */
    suspend fun awaitJob(jobId: String, token: String, identity: RequestIdentity, stage: JobStage, progress: suspend (SubtitleProgress) -> Unit, pollMs: Long?): CloudJobState {
        while (true) {
            coroutineContext.ensureActive()
            val json = withContext(Dispatchers.IO) {
                CloudHttp.json("GET", "$JOBS_URL/$jobId", identity.headers(mapOf("X-Ray-Access-Token" to token)), null, RequestType.PollJob)
            }
            val status = json.optString("status")
            val languages = json.optJSONArray("languages")?.let { list -> (0 until list.length()).map { list.getString(it) } }.orEmpty()
            val state = CloudJobState(status, json.optString("language").takeIf { it.isNotEmpty() }, languages)
            when (status) {
                "completed" -> return state
                "failed" -> throw CloudSubtitleException(200, json.optJSONObject("error")?.optString("code"), null, RequestType.PollJob, null)
            }
            val eta = json.optJSONObject("estimated_seconds")
            // A paused job reports why it waits (pauseReason) in place of its stage.
            progress(SubtitleProgress(pauseReason(json) ?: stage, json.opt("progress")?.let { (it as? Number)?.toFloat() }, jobId, null, null,
                eta?.optInt("minimum")?.takeIf { eta.has("minimum") }, eta?.optInt("maximum")?.takeIf { eta.has("maximum") }))
            delay(pollMs ?: 5_000L)
        }
    }

    suspend fun requestTranslation(identity: RequestIdentity, mediaId: String, language: String, token: String, retryRequestId: String?): CloudTranslation {
        val body = JSONObject().put("content_id", mediaId).put("target_language", language)
        retryRequestId?.let { body.put("retry_request_id", it) }
        val json = CloudHttp.json("POST", "$JOBS_URL/translations", identity.headers(mapOf("X-Ray-Access-Token" to token)), body, RequestType.PollJob)
        return CloudTranslation(json.optString("job_id").takeIf { it.isNotEmpty() }, json.optString("status"))
    }

    fun hashText(text: String): String = digestHex(text.toByteArray(Charsets.UTF_8))

    fun toSrt(cues: List<SubtitleCue>): String = buildString {
        cues.forEachIndexed { index, cue ->
            append(index + 1).append('\n')
            append(srtTime(cue.startMs)).append(" --> ").append(srtTime(cue.endMs)).append('\n')
            append(cue.text.trim()).append("\n\n")
        }
    }

    private fun srtTime(ms: Double): String {
        val total = ms.toLong().coerceAtLeast(0L)
        return String.format(Locale.ROOT, "%02d:%02d:%02d,%03d", total / 3_600_000, total / 60_000 % 60, total / 1_000 % 60, total % 1_000)
    }

    /** The job's cues in [language]. */
    suspend fun fetchCues(jobId: String, token: String, language: String, identity: RequestIdentity): List<SubtitleCue> {
        val json = CloudHttp.json("GET", "$JOBS_URL/$jobId/subtitles?language=$language&format=json", identity.headers(mapOf("X-Ray-Access-Token" to token)), null, RequestType.Download)
        val segments = json.optJSONArray("segments") ?: JSONArray()
        return (0 until segments.length()).map { segments.getJSONObject(it) }
            .map { SubtitleCue(it.getDouble("start") * 1000.0, it.getDouble("end") * 1000.0, it.getString("text")) }
            .filter { it.endMs > it.startMs && it.text.isNotBlank() }
    }
}

/** Reports the download stage for the job held in [jobId]. */
class DownloadProgressRelay(val progress: suspend (SubtitleProgress) -> Unit, val jobId: Ref.ObjectRef<String>) {
    suspend fun report(fraction: Float) = progress(SubtitleProgress(JobStage.Downloading, fraction, jobId.element))
}

/** One step of the cue download: the current job's id, or the language its cues are fetched in. */
class CueFetchStep private constructor(
    private val jobId: Ref.ObjectRef<String>?,
    private val language: Ref.ObjectRef<String>?,
    private val job: CloudJob,
    private val identity: RequestIdentity,
) {
    constructor(jobId: Ref.ObjectRef<String>, job: CloudJob, identity: RequestIdentity, scope: CoroutineScope) :
        this(jobId, null, job, identity)

    constructor(job: CloudJob, language: Ref.ObjectRef<String>, cacheTag: String, identity: RequestIdentity) :
        this(null, language, job, identity)

    companion object {
        internal suspend fun fetch(jobStep: CueFetchStep, languageStep: CueFetchStep): List<SubtitleCue> = withContext(Dispatchers.IO) {
            CloudSubtitleApi.fetchCues(jobStep.jobId!!.element, jobStep.job.token, languageStep.language!!.element, jobStep.identity)
        }
    }
}

/**
 * Downloads the finished job's cues, reporting the download's start and end. Cues not yet published
 * (SUBTITLE_NOT_READY) are read again through [retryWithBackoff] with its backoff; when its reads
 * or its time run out, the wait ends in [SubtitleWaitException]. The first commit names no limits
 * for this wait: eight reads within two minutes here.
 */
suspend fun fetchCloudCues(jobId: String, relay: DownloadProgressRelay, jobStep: CueFetchStep, languageStep: CueFetchStep): List<SubtitleCue> {
    relay.report(0f)
    val attempts = Ref.IntRef()
    val lastError = Ref.ObjectRef<Exception?>()
    val clock = { System.currentTimeMillis() }
    val start = clock()
    var fetched = emptyList<SubtitleCue>()
    // Each read that finds the cues not yet published reports the wait (its kind 0).
    val onRetry = SubtitleDownloadContinuation(relay.progress, relay.jobId)
    val cues = retryWithBackoff(
        120_000L, attempts, 8, { CueFetchStep.fetch(jobStep, languageStep).also { fetched = it } }, { fetched },
        lastError, { onRetry(it) }, { delay(it) }, clock, start,
    )?.value ?: throw SubtitleWaitException(attempts.element, remainingDelay(clock, start), lastError.element)
    relay.report(1f)
    return cues
}

/**
 * What AudioDecoder.uploadSubtitle's frame (SuspendContinuation6) keeps across the upload. The frame names it
 * Downloads$State, a nested class's binary name that javac doesn't read as a source name, so it is declared so.
 */
// Reading: the upload's state is what it was started for, the session's request and whether it runs as a background job.
@Suppress("ClassName")
class `Downloads$State`(val info: SessionInfo, val background: Boolean)
