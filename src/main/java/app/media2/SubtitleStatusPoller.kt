/*
 * Turns each subtitle progress update into log events and a ProgressUpdate sent on a producer
 * channel. The last stage, the time of the last significant log and the last job id live in Ref
 * holders, so they carry over between poll calls and are shared with whoever created them. A stage
 * change logs at once. An unchanged stage logs a heartbeat at most once a minute. Every update is
 * sent, with its progress clamped, a label for the stage and an ETA range only when its bounds are
 * consistent.
 */
package app.media2

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope

/**
 * The Ref holders are mutated in place, so their values persist across calls and are visible to
 * the code that passed them in.
 */
class SubtitleStatusPoller(
    private val lastStage: Ref.ObjectRef<String?>,
    private val lastSignificantAt: Ref.LongRef,
    private val lastJobId: Ref.ObjectRef<String?>,
    private val extras: Map<String, Any?>,
    private val jobId: Long,
    private val clock: () -> Long,
    private val logger: Logger,
    private val producer: ProducerScope<ProgressUpdate>,
) {
    suspend fun poll(update: SubtitleProgressUpdate) {
        val stage = update.stage
        val fraction = update.fraction
        val stageName = stage.name
        // An update without a job id keeps the previous one.
        lastJobId.element = update.jobId ?: lastJobId.element
        val pollNow = clock()
        // The first update always counts as a stage change while lastStage is still null.
        if (stageName != lastStage.element) {
            lastStage.element = stageName
            logSubtitleEvent(extras, lastStage, clock, jobId, lastJobId, logger, "Subtitle attempt stage changed", progressAttributes(update))
            lastSignificantAt.element = pollNow
        } else if ((pollNow - lastSignificantAt.element).coerceAtLeast(0L) >= 60_000L) {
            // While the stage is unchanged, a heartbeat is logged at most once a minute.
            logSubtitleEvent(extras, lastStage, clock, jobId, lastJobId, logger, "Subtitle job polled", progressAttributes(update))
            // A negative elapsed time from a clock that moves backwards counts as zero. With the
            // last log at 100_000, a poll at 160_000 logs a heartbeat but one at 159_999 does not.
            lastSignificantAt.element = pollNow
        }
        // Null, NaN or out-of-range fractions become 0, so 1.2 is sent as 0f and flagged as
        // indeterminate below.
        val exactFraction = fraction?.takeIf { it in 0f..1f } ?: 0f
        val label =
            when (stage) {
                // As a when expression, this must cover every stage, so adding a stage requires a
                // label here.
                JobStage.PreparingSource -> "Preparing video"
                JobStage.CheckingCache -> "Checking Ray Cloud"
                JobStage.Uploading -> "Uploading securely"
                JobStage.Queued -> "Waiting for Ray Cloud"
                JobStage.Worker -> "Creating subtitles"
                JobStage.Translating -> "Translating subtitles"
                JobStage.PreparingDownload -> "Downloading subtitles"
                JobStage.Reconnecting -> "Waiting for connection"
                JobStage.AuthorizationRequired -> "Sign in to Ray before creating cloud subtitles."
                JobStage.Paused -> "Paused"
            }
        // send suspends while the channel is full. The ETA is a range only when both bounds exist,
        // the minimum is at least 0 and the maximum is not below it, so 30 and 90 give 30..90
        // while 90 and 30 give null.
        producer.send(
            ProgressUpdate(
                progress = exactFraction,
                label = label,
                waitingForConnection = stage == JobStage.Reconnecting,
                paused = update.stage == JobStage.AuthorizationRequired || update.stage == JobStage.Paused,
                determinate = fraction != null && fraction.isFinite() && fraction in 0f..1f,
                etaSeconds = update.etaMinimumSeconds
                    ?.let { minimum ->
                        update.etaMaximumSeconds
                            ?.takeIf { maximum -> minimum >= 0 && maximum >= minimum }
                            ?.let { maximum -> minimum..maximum }
                    },
            ),
        )
    }
}
