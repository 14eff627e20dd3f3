/*
 * Runs one of several jobs chosen by kind, and each branch gives attempt, key, subject and payload
 * its own meaning. Kind 0 posts a live session request and builds a LiveCloudSession from the JSON
 * reply. Kind 1 stores a user cancellation off the main thread and then finishes the broadcast.
 * Kind 2 starts a foreground upload task, with recovery if it fails. Kind 3 forwards one flow into
 * a channel shared with other flows. Any other kind scrolls a month list.
 */
package app.media2

import android.content.BroadcastReceiver
import android.content.Context
import io.garronor.ray.RayUploadForegroundService
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import org.json.JSONObject
import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.channels.Channel

class SessionCreateWorker(
    private val kind: Int,
    private val attempt: Int,
    private val key: Any?,
    private val subject: Any?,
    private val payload: Any?,
) {
    @Suppress("UNCHECKED_CAST")
    suspend fun run(): Any? = when (kind) {
        0 -> {
            val client = subject as LiveSubtitleClient
            // key is sent as the request id and attempt as the attempt number, so retries carry
            // the same id.
            val headers = mapOf(
                "Content-Type" to "application/json",
                "X-Ray-Client-Request-Id" to key as String,
                "X-Ray-Client-Attempt" to attempt.toString(),
            )
            val url = "${client.baseUrl}/goodshepherd/v4/live/sessions"
            val response = client.executeRequest(
                RequestOperation.Create,
                "POST",
                url,
                headers,
                payload as ByteArray,
                30_000,
            ) as ApiResponse

            val obj = JSONObject(response.body)
            val delays = obj.optJSONObject("recommended_delay_ms") ?: JSONObject()
            val sessionId = client.requireString("session_id", obj)
            val accessToken = client.requireString("access_token", obj)
            // Each URL is checked before the session is built, so an untrusted URL throws and no
            // session is returned.
            val chunksUrl = client.requireString("chunks_url", obj).also(client::checkTrustedUrl)
            val cuesUrl = client.requireString("cues_url", obj).also(client::checkTrustedUrl)
            val statusUrl = client.requireString("status_url", obj).also(client::checkTrustedUrl)
            val outputUrl = client.requireString("output_url", obj).also(client::checkTrustedUrl)
            val endUrl = client.requireString("end_url", obj).also(client::checkTrustedUrl)

            // Delay targets default to 240000 ms for translated output and 210000 ms for
            // same-language output when the reply omits them.
            LiveCloudSession(
                sessionId = sessionId,
                accessToken = accessToken,
                chunksUrl = chunksUrl,
                cuesUrl = cuesUrl,
                statusUrl = statusUrl,
                outputUrl = outputUrl,
                endUrl = endUrl,
                translatedDelayTargetMs =
                    delays.opt("translated").asLong() ?: 240_000L,
                sameLanguageDelayTargetMs =
                    delays.opt("same_language").asLong() ?: 210_000L,
                chunkingLimits = client.parseChunkingLimits(obj.optJSONObject("limits")),
                outputMode = client.parseOutputDecision(obj) ?: OutputMode.Translated,
            )
        }
        1 -> {
            val result = payload as BroadcastReceiver.PendingResult
            // finish runs in finally, so the broadcast is completed even when storing the
            // cancellation fails.
            try {
                val applicationContext = (subject as Context).applicationContext
                val uploadKey = key as String
                withContext(Dispatchers.IO) {
                    SubtitleTask(attempt, uploadKey, "user_cancelled", applicationContext, null).invoke(null)
                }
            } catch (e: Exception) {
                // Failures are recorded with a fixed reason and are not rethrown.
                Analytics.recordError(
                    UploadStopException("cancellation_storage_failed", null),
                    "Could not retain upload cancellation",
                    emptyMap(),
                )
            } finally {
                result.finish()
            }
            Unit
        }
        2 -> {
            val service = subject as RayUploadForegroundService
            val task = payload as UploadTask
            try {
                val notification = NotificationHub.buildNotification(
                    key as String,
                    attempt,
                    service,
                )
                withContext(Dispatchers.Main) {
                    SubtitleTask(task, service, attempt, notification, null).invoke(null)
                }
                // A task that has not finished after its setup is handed to recoverService.
                if (!task.finished) {
                    service.recoverService(task)
                }
            } catch (e: Exception) {
                // On any exception, the tracker, if present, is cancelled with a failure status
                // before recovery starts.
                task.tracker?.cancelWithReason(
                    "foreground_start_failed",
                    NotificationHub.failureStatus,
                )
                service.startRecovery(task)
            }
            Unit
        }
        3 -> {
            val flows = subject as Array<Flow<*>>
            val counter = key as AtomicInteger
            val channel = payload as Channel<*>
            try {
                // Each value is tagged with attempt as its index, so the reader can tell which
                // flow sent it.
                flows[attempt].collect { (channel as Channel<Any?>).send(IndexedValue(attempt, it)) }
            } finally {
                // The last finished flow closes the shared channel.
                if (counter.decrementAndGet() == 0) {
                    channel.close(null)
                }
            }
            Unit
        }
        else -> {
            val state = subject as LazyListState
            // Twelve items per year, counted from the first year of the range.
            val index = (attempt - (key as IntRange).first) * 12 + (payload as androidx.compose.material3.internal.CalendarMonth).month - 1
            state.scrollToItem(index)
            Unit
        }
    }
}
