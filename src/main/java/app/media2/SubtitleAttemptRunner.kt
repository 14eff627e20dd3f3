/*
 * Runs one cloud subtitle attempt and reports it twice: as ItemOutcome values sent to a producer
 * channel and as telemetry events passed to a SubtitleAttemptCallback. invoke builds a base
 * attribute map and stops early with SignInRequired when there is no session. Otherwise it sends
 * PreparingAudio and awaits the supplied request, whose stage callback updates the stage that
 * every later event reports. Success, user stop, cancellation and other failures each end in their
 * own event, and all but cancellation also send a final outcome. loadSubtitles wraps a loader that
 * reports through a SubtitleStatusPoller and turns anything thrown into a failed Result.
 */
package app.media2

import java.net.URI
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.math.roundToInt
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.withContext

internal class SubtitleAttemptRunner(
    private val clock: () -> Long,
    private val hasSession: Boolean,
    private val source: SubtitleOrigin,
    private val media: StreamTarget,
    private val batchId: String?,
    private val itemIndex: Int?,
    private val batchSize: Int?,
    private val callback: SubtitleAttemptCallback,
    private val request: suspend (PlaybackMetrics, (suspend (String?) -> Unit)?) -> Result<CloudSubtitleResult>,
) {
    suspend operator fun invoke(scope: ProducerScope<ItemOutcome>) {
        // A fresh id per attempt ties together all events of that attempt and is sent as
        // diagnosticId in Failed outcomes.
        val attemptId = UUID.randomUUID().toString()
        val startedAt = clock()
        // Mutable so the request's stage callback and the catch blocks see the latest stage. jobId
        // stays null unless the request succeeds, so cancel and failure events carry no job id.
        var stage = "validating_session"
        var jobId: String? = null
        val metrics = PlaybackMetrics()
        val baseAttributes = buildMap<String, Any> {
            put("ray.subtitle.origin", source.telemetryValue)
            put("ray.subtitle.attempt_id", attemptId)
            put("ray.subtitle.has_session", hasSession)
            put("ray.media.kind", media.kind.name.lowercase())
            put(
                "ray.media.scheme",
                runCatching { URI(media.uri).scheme?.lowercase() }.getOrNull()?.let {
                    it.takeIf { scheme -> scheme in setOf("file", "content", "http", "https") } ?: "other"
                } ?: "other",
            )
            put("ray.media.has_request_headers", media.headers.isNotEmpty())
            put("ray.media.has_audio_selection", media.audioSelection != null)
            batchId
                ?.takeIf { runCatching { UUID.fromString(it).toString() == it }.getOrDefault(false) }
                ?.let { put("ray.studio.batch_id", it) }
            itemIndex?.takeIf { it >= 0 }?.let { put("ray.studio.item_index", it) }
            batchSize?.takeIf { it > 0 }?.let { put("ray.studio.batch_size", it) }
        }
        if (!hasSession) {
            stage = "sign_in_required"
            sendEvent(
                baseAttributes,
                clock,
                startedAt,
                stage,
                jobId,
                callback,
                "Subtitle sign-in required",
                attributes = mapOf(
                    "ray.subtitle.reason_code" to "AUTHENTICATION_REQUIRED",
                    "ray.subtitle.action_required" to true,
                ),
            )
            // Without a session no request is made, and the attempt ends after this outcome.
            scope.channel.send(SignInRequired)
            return
        }
        scope.channel.send(PreparingAudio)
        sendEvent(baseAttributes, clock, startedAt, stage, jobId, callback, "Subtitle attempt started")
        try {
            // metrics goes into the request's coroutine context and is also passed directly. A
            // null stage from the callback leaves the previous stage in place.
            val result = withContext(metrics) {
                request(metrics) { stage = it ?: return@request }
            }.getOrThrow()
            stage = "completed"
            val cueCount = result.cues.size
            jobId = result.jobId
            sendEvent(
                baseAttributes,
                clock,
                startedAt,
                stage,
                jobId,
                callback,
                "Subtitle attempt completed",
                attributes = buildMap {
                    put("ray.subtitle.cue_count", cueCount)
                    putAll(metrics.toMap())
                },
            )
            scope.channel.send(
                CompletedSubtitleJob(
                    result.srtFile,
                    cueCount,
                    cloudJobId = jobId,
                    cloudContentId = result.contentId,
                ),
            )
        } catch (e: CancellationException) {
            // Cancellation is reported with the stage reached, then rethrown so the caller's
            // coroutine still ends as cancelled. It is caught before Exception, so it never
            // becomes a Failed outcome.
            sendEvent(
                baseAttributes,
                clock,
                startedAt,
                stage,
                jobId,
                callback,
                "Subtitle attempt cancelled",
                attributes = metrics.toMap(),
            )
            throw e
        } catch (e: Exception) {
            // A stop requested by the user counts as a cancellation. It reports the exception's
            // own attributes instead of metrics and sends a Failed outcome marked cancelled.
            if (e is UploadStopException && e.isStoppedByUser()) {
                sendEvent(
                    baseAttributes,
                    clock,
                    startedAt,
                    stage,
                    jobId,
                    callback,
                    "Subtitle attempt cancelled",
                    attributes = e.toAnalyticsMap(),
                )
                scope.channel.send(
                    Failed(
                        message = "Canceled",
                        diagnosticId = attemptId,
                        cancelled = true,
                    ),
                )
                return
            }
            sendEvent(
                baseAttributes,
                clock,
                startedAt,
                stage,
                jobId,
                callback,
                "Subtitle attempt failed",
                e,
                attributes = buildMap {
                    putAll(extractErrorDetails(e))
                    put("ray.subtitle.error_type", e::class.java.simpleName)
                    putAll(metrics.toMap())
                },
            )
            val technical = e.message.orEmpty()
            val message = PlaybackMessages.humanizeError(technical)
            // Sharing the video is suggested only for Studio items read from a content URI that
            // failed with one of the listed network, timeout, timeline, seek or decode errors.
            val studioLocalBlocked = source == SubtitleOrigin.Studio &&
                baseAttributes["ray.media.scheme"] == "content" &&
                (e is NetworkError || e is TimeoutError || e is AudioTimelineException ||
                    e is InvalidAudioSeekException || e is DecodeError)
            scope.channel.send(
                Failed(
                    message = message,
                    diagnosticId = attemptId,
                    shareVideoForDiagnosis = studioLocalBlocked,
                    retryAfterSeconds = (e as? VideoSourceException)
                        ?.takeIf { it.statusCode == 429 }
                        ?.retryAfterSeconds,
                ),
            )
        }
    }

    companion object {
        fun sendEvent(
            extraAttributes: Map<String, Any?>,
            clock: () -> Long,
            startedAt: Long,
            stage: String?,
            jobId: String?,
            callback: SubtitleAttemptCallback,
            event: String,
            throwable: Exception? = null,
            attributes: Map<String, Any?> = emptyMap(),
        ) {
            // Later maps win on key clashes: attributes override stage, elapsed time and job id,
            // which override extraAttributes. Elapsed time is clamped to 0 if the clock reads
            // earlier than startedAt.
            val fullAttributes = extraAttributes + mapOf(
                "ray.subtitle.stage" to stage,
                "ray.subtitle.elapsed_ms" to maxOf(clock() - startedAt, 0L),
                "ray.subtitle.job_id" to logValueOrNull(jobId),
            ) + attributes
            // Any throwable from the callback is discarded, so a failing telemetry callback cannot
            // end or change the attempt.
            runCatching {
                callback.invoke(SubtitleAttemptEvent(event, fullAttributes, throwable))
            }
        }

        fun progressAttributes(progress: SubtitleProgress): Map<String, Any> = buildMap {
            // A fraction is reported only when it is finite and within 0 to 1, as a rounded
            // percent, so 0.456 gives 46.
            progress.fraction
                ?.takeIf { it.isFinite() && it in 0f..1f }
                ?.let { put("ray.subtitle.server_percent", (it * 100f).roundToInt()) }
            val minSeconds = progress.etaMinimumSeconds
            val maxSeconds = progress.etaMaximumSeconds
            // Both ETA bounds are emitted together or not at all. Min 30 with max 20 is
            // inconsistent and omitted, as is a null bound or a negative minimum.
            if (minSeconds != null && maxSeconds != null && minSeconds >= 0 && maxSeconds >= minSeconds) {
                put("ray.subtitle.eta_min_seconds", minSeconds)
                put("ray.subtitle.eta_max_seconds", maxSeconds)
            }
        }
    }
}

// Moved here from PageListLambda.kt (an R8-merged holder whose other job is the programme guide):
// the subtitle load that reports through a SubtitleStatusPoller.
    internal suspend fun loadSubtitles(
        loader: suspend (SubtitleStatusPoller) -> CloudSubtitleResult,
        progress: kotlin.jvm.internal.Ref.ObjectRef<String?>,
        clock: () -> Long,
        lastStage: kotlin.jvm.internal.Ref.ObjectRef<String?>,
        lastPollMs: kotlin.jvm.internal.Ref.LongRef,
        sink: ProducerScope<ProgressUpdate>,
        guideByChannel: Map<String, Any?>,
        startTimeMs: Long,
        provider: Logger,
    ): Result<CloudSubtitleResult> =
        runCatching {
            // The poller gets the shared Ref holders, so any values it writes to progress,
            // lastStage or lastPollMs are visible to the caller holding the same holders.
            // runCatching returns anything thrown by the loader as a failed Result.
            loader(
                SubtitleStatusPoller(
                    progress,
                    clock,
                    lastStage,
                    lastPollMs,
                    sink,
                    guideByChannel,
                    startTimeMs,
                    provider,
                    null,
                ),
            )
        }
