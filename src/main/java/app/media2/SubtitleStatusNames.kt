package app.media2

import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

/** Where a subtitle attempt's telemetry goes: each event's name and attributes. */
fun interface Logger {
    fun log(event: String, attributes: Map<String, Any?>)
}

/**
 * What the subtitle status shows of a job's progress: the bar, its label and the time left (an
 * attempt's outcome while it runs, beside SubtitleAttemptRunner's other outcomes).
 */
data class ProgressUpdate(
    val progress: Float,
    val label: String,
    val waitingForConnection: Boolean,
    val paused: Boolean,
    val determinate: Boolean,
    val etaSeconds: IntRange?,
) : ItemOutcome

/**
 * Sends one attempt event with the attempt's attributes, its stage, the time since [startedAt]
 * (never negative) and its job id; later maps win on key clashes, and a failing logger is ignored.
 */
fun logSubtitleEvent(
    extras: Map<String, Any?>,
    stage: Ref.ObjectRef<String?>,
    clock: () -> Long,
    startedAt: Long,
    jobId: Ref.ObjectRef<String?>,
    logger: Logger,
    event: String,
    attributes: Map<String, Any?>,
) {
    val all = extras + mapOf(
        "ray.subtitle.stage" to stage.element,
        "ray.subtitle.elapsed_ms" to maxOf(clock() - startedAt, 0L),
        "ray.subtitle.job_id" to jobId.element?.let { logValueOrNull(it) },
    ) + attributes
    runCatching { logger.log(event, all) }
}

/** The server's percent (0.375 gives 38) and the ETA pair, both or neither; a bad fraction is left out. */
fun progressAttributes(progress: SubtitleProgress): Map<String, Any> = buildMap {
    progress.fraction?.takeIf { it.isFinite() && it in 0f..1f }?.let { put("ray.subtitle.server_percent", (it * 100f).roundToInt()) }
    val min = progress.etaMinimumSeconds
    val max = progress.etaMaximumSeconds
    if (min != null && max != null && min >= 0 && max >= min) {
        put("ray.subtitle.eta_min_seconds", min)
        put("ray.subtitle.eta_max_seconds", max)
    }
}
