/*
 * Runs one cloud subtitle job from start to finish and returns the cues plus an SRT file in the
 * app cache directory. It checks the credentials, builds an upload fingerprint, uploads the media
 * and waits for the creation job. If needed it asks for a translation, then downloads the cues.
 * Progress goes to progressListener at the queued, creating, translating and downloading stages.
 * The target-language and job-id holders are shared with the download step objects, so those steps
 * see the values chosen after any translation. session.resolveIdentity is called again between
 * phases.
 */
package app.media2

import android.content.Context
import android.os.Build
import androidx.compose.runtime.MutableState
import java.io.File
import java.util.Locale
import java.util.UUID
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import org.json.JSONArray

/**
 * Fails through requireNotNull when the resolved identity value is null. The headers are built
 * with no extra entries.
 */
fun createCloudAuth(session: RequestIdentity): CloudAuth {
    val creds = requireNotNull(session.resolveIdentity().value as AccountCredentials?)
    return CloudAuth(creds.emailAddress, creds.licenseKey, session.headers(emptyMap()))
}

internal class CloudSubtitleFetcher(
    private val session: RequestIdentity,
    private val context: Context,
    private val languageTag: String?,
    private val translate: Boolean,
    private val sourceKey: String?,
    private val mediaInfo: CloudMediaSource?,
    private val fallbackMedia: String,
    private val mediaType: String,
    private val mediaName: String,
    private val progressListener: suspend (SubtitleProgress) -> Unit,
    private val cacheTag: String,
) {
    /**
     * Throws on blank credentials, a creation job with no language, a translation response with no
     * job id while still running, or an empty cue list.
     */
    suspend fun run(scope: CoroutineScope): CloudSubtitleResult {
        val creds = session.credential
        require(creds.emailAddress.isNotBlank() && creds.licenseKey.isNotBlank()) {
            "Sign in to Ray before creating cloud subtitles."
        }

        val manager = SessionStore(context.applicationContext)
        session.resolveIdentity()
        // Stops here, before any upload, if the coroutine has been cancelled.
        coroutineContext.ensureActive()

        // A blank tag or "auto" (in any case) counts as no explicit language, so the language is
        // left to detection.
        val explicitLanguage = languageTag?.trim()?.takeIf { it.isNotBlank() && !it.equals("auto", ignoreCase = true) }
        // Translation jobs get a stable key, bound to the audio track when one is known
        val audioCacheKey = if (translate) {
            // With no sourceKey, a random UUID makes the key unique to this run.
            val baseKey = sourceKey ?: UUID.randomUUID().toString()
            val track = mediaInfo?.track
            if (track != null) {
                // A name-based UUID makes the same source key and track always give the same key.
                UUID.nameUUIDFromBytes("$baseKey|${track.key()}".toByteArray(Charsets.UTF_8)).toString()
            } else {
                baseKey
            }
        } else {
            null
        }

        val media = mediaInfo?.media ?: fallbackMedia
        val audioTrack = mediaInfo?.track?.key()

        // Name and type are normalized and lowercased, so inputs that differ only in case give the
        // same fingerprint. Missing values become empty strings so the array positions stay fixed.
        val uploadMeta = digestHex(JSONArray(listOf(
            "ray-android-upload-v1",
            media,
            audioTrack ?: "",
            normalizeType(mediaType).lowercase(Locale.ROOT),
            normalizeName(mediaName).lowercase(Locale.ROOT),
            explicitLanguage ?: "",
            audioCacheKey ?: "",
        )).toString().toByteArray(Charsets.UTF_8))

        val tokenResponse = createCloudAuth(session).authorization()
        val currentSession = session.account

        val webSessionInfo = SessionInfo(tokenResponse, uploadMeta, currentSession?.id)
        val uploadResult = ChannelUploadResult(context, manager, creds, session, uploadMeta, progressListener, fallbackMedia, mediaInfo, mediaType, mediaName, explicitLanguage, translate, audioCacheKey)
        val submissionResult = UploadNotifications.upload(context, webSessionInfo, Build.VERSION.SDK_INT >= 34, uploadResult)

        val created = CloudSubtitleApi.parseJob(submissionResult.body.toString())
        val responseInfo = ResponseItem(submissionResult.uploadId, submissionResult.uploadName, true)
        session.resolveIdentity()

        progressListener(SubtitleProgress(JobStage.Queued, null, created.jobId, created.queuePosition, created.queueSize))
        val creatingState = CloudSubtitleApi.awaitJob(created.jobId, created.token, session, JobStage.Creating, progressListener, null)

        val translatedLang = creatingState.language ?: error("Ray Cloud returned an incomplete subtitle response. Please try again.")
        val targetLanguage = Ref.ObjectRef<String>()
        targetLanguage.element = translatedLang
        val currentJobId = Ref.ObjectRef<String>()
        currentJobId.element = created.jobId

        // Translation is considered only when the explicit language differs from the detected one,
        // ignoring case. For example, explicit "fr" with detected "en" sets the target to "fr",
        // and a request is sent only if "fr" is not already listed.
        if (explicitLanguage != null && !explicitLanguage.equals(translatedLang, ignoreCase = true)) {
            targetLanguage.element = explicitLanguage
            val hasTarget = creatingState.languages.any { it.equals(explicitLanguage, ignoreCase = true) }
            if (!hasTarget) {
                val response = CloudSubtitleApi.requestTranslation(session, created.mediaId, explicitLanguage, created.token, null)
                // Downloads then use the translation job's id instead of the creation job's id.
                response.jobId?.let { currentJobId.element = it }
                // A response that is already "completed" needs no wait.
                if (response.status != "completed") {
                    val pid = response.jobId ?: error("Ray Cloud returned an incomplete translation response.")
                    CloudSubtitleApi.awaitJob(pid, created.token, session, JobStage.Translating, progressListener, null)
                }
            }
        }

        progressListener(SubtitleProgress(JobStage.Downloading, null, currentJobId.element))
        val subtitleFiles = fetchCloudCues(
            currentJobId.element,
            DownloadProgressRelay(progressListener, currentJobId),
            CueFetchStep(currentJobId, created, session, scope),
            CueFetchStep(created, targetLanguage, cacheTag, session),
        )

        if (subtitleFiles.isEmpty()) error("Ray Cloud completed the job but returned no subtitle cues.")

        session.resolveIdentity()
        val cachePath = context.cacheDir
        val trackName = mediaInfo?.track?.key() ?: ""
        // The cache name uses the first 20 characters of a hash of media id, target language,
        // cacheTag and track. Matching inputs overwrite the same file.
        val hash = CloudSubtitleApi.hashText("${created.mediaId}|${targetLanguage.element}|$cacheTag|$trackName").take(20)
        val targetFile = File(cachePath, "ray_cloud_$hash.srt")
        targetFile.writeText(CloudSubtitleApi.toSrt(subtitleFiles))
        session.resolveIdentity()

        // The returned job id is the creation job's id, even when cues came from a translation
        // job.
        return CloudSubtitleResult(created.mediaId, created.jobId, targetLanguage.element, translatedLang, responseInfo.id, responseInfo.name, created.duration, subtitleFiles, targetFile)
    }
}
