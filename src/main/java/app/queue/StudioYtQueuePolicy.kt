package app.queue

import android.content.Context
import app.media2.CloudSubtitleException
import app.media2.RayStore
import app.media2.RequestIdentity
import app.media2.RayTvStudioProgress
import app.media2.RequestType
import app.media2.StudioTargetResolver
import app.media2.StudioTvOutput
import app.media2.SubtitleDownloader
import app.media2.AppStrings
import app.media2.StudioTvJob
import app.media2.StudioTvPlan
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The TV Studio's way to make one subtitle target of a queued video: a Ray Cloud subtitle
 * generation for the signed-in account ([identity]), in the plan's quality, coverage and lines.
 * A request the service refuses fails the row with the service's reason
 * ([CloudSubtitleException]); without a signed-in account nothing is sent. A finished job's answer
 * is the target's subtitles, saved as the Studio's file (SubtitleDownloader.saveSubtitleFile); the
 * saved output, its language named from the list the app has loaded (the store's), is what resolve answers.
 * The audio upload that goes with a generation (uploadAudio, BillingCoroutine.kt) is not in the
 * build yet, so the request carries the job's fields alone.
 */
class StudioYtQueuePolicy(
    private val context: Context,
    private val identity: RequestIdentity?,
    private val preferences: Lazy<RayStore>,
    private val accountKey: String,
) : StudioTargetResolver {
    private val generationsUrl = GENERATIONS_URL

    override suspend fun resolve(
        job: StudioTvJob, plan: StudioTvPlan, target: String, checkActive: () -> Unit,
        progress: suspend (RayTvStudioProgress) -> Unit,
    ): StudioTvOutput {
        val session = identity?.resolveIdentity()?.value
            ?: throw IllegalStateException("Sign in to Ray before creating cloud subtitles.")
        progress(RayTvStudioProgress("Sending to Ray Cloud", null, null, waitingForConnection = false, cloudPaused = false))
        val requestId = UUID.randomUUID().toString()
        val body = JSONObject()
            .put("email_address", session.emailAddress)
            .put("license_key", session.licenseKey)
            .put("media_name", job.title)
            .put("target_language", target)
            .put("quality", plan.quality)
            .put("coverage", plan.coverage)
            .put("line_count", plan.lineCount)
            .toString().toByteArray(Charsets.UTF_8)
        val status = withContext(Dispatchers.IO) {
            val connection = URL(generationsUrl).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.connectTimeout = 15_000
                connection.readTimeout = 30_000
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("X-Ray-Request-ID", requestId)
                identity.headers(emptyMap()).forEach { (name, value) -> connection.setRequestProperty(name, value) }
                connection.outputStream.use { it.write(body) }
                val code = connection.responseCode
                val text = (if (code in 200..299) connection.inputStream else connection.errorStream)
                    ?.use { it.readBytes().toString(Charsets.UTF_8) }.orEmpty()
                code to text
            } finally {
                connection.disconnect()
            }
        }
        checkActive()
        if (status.first !in 200..299) {
            val error = runCatching { JSONObject(status.second) }.getOrNull()
            val code = error?.optString("error_code")?.takeIf { it.isNotBlank() }
            throw CloudSubtitleException(status.first, code, null, RequestType.UploadAudio, requestId)
        }
        val saved = SubtitleDownloader.saveSubtitleFile(context, plan, job, status.second, target, requestId)
        return StudioTvOutput(target, AppStrings.languageName(target, preferences.value.languageCatalog()), saved.path)
    }

    private companion object {
        const val GENERATIONS_URL = "https://api.service.example/v4/subtitles/generations"
    }
}
