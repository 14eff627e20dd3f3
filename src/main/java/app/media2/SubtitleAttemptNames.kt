package app.media2

import kotlin.coroutines.Continuation
import kotlinx.coroutines.channels.ProducerScope

// The names SubtitleAttemptRunner (one cloud subtitle attempt of the Studio) uses that no file
// holds, written from its calls.

/** The media an attempt runs on: the Studio row's source model (StudioDubbingCoroutine). */
typealias StreamTarget = RayWebExtractedSource

/** The audio track the source's subtitle job listens to, under the name the attempt reads. */
val RayWebExtractedSource.audioSelection: AudioTrackSelection? get() = track

/** One telemetry event of an attempt: its name, its attributes and the failure it reports, if any. */
class SubtitleAttemptEvent(val name: String, val attributes: Map<String, Any?>, val throwable: Exception?)

/** Where an attempt's telemetry events go. */
fun interface SubtitleAttemptCallback {
    fun invoke(event: SubtitleAttemptEvent)
}

/**
 * The status poller as loadSubtitles builds it (R8's suspend lambda: its continuation last, null):
 * the job id and stage last seen, the clock, when the last event was sent, the progress channel,
 * the attempt's attributes, its start time and its logger.
 */
fun SubtitleStatusPoller(
    lastJobId: kotlin.jvm.internal.Ref.ObjectRef<String?>,
    clock: () -> Long,
    lastStage: kotlin.jvm.internal.Ref.ObjectRef<String?>,
    lastSignificantAt: kotlin.jvm.internal.Ref.LongRef,
    producer: ProducerScope<ProgressUpdate>,
    extras: Map<String, Any?>,
    startedAt: Long,
    logger: Logger,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
): SubtitleStatusPoller = SubtitleStatusPoller(lastStage, lastSignificantAt, lastJobId, extras, startedAt, clock, logger, producer)
