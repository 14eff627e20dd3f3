/*
 * Collects a flow in one of two modes fixed by the constructor used. In mode 0 every emission
 * triggers runAccountAction, whatever its value. In mode 1 a completed subtitle job with cues is
 * saved through a lazily created cache and checked on disk. Failures become a PlaybackFailure, and
 * the final value is stored in the shared result ref before it is passed to emitNext.
 */
package app.media2

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.CancellationException
import kotlin.jvm.internal.Ref
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class SubtitleSaveCollector : FlowCollector<Any?> {
    /**
     * The other fields are untyped slots whose meaning depends on mode, and emit casts them back
     * to the types each constructor stored.
     */
    val mode: Int
    val holder: Any?
    val sink: Any?
    val key: Any?
    val source: Any?
    val target: Any?
    val provider: Any?

    constructor(
        scope: CoroutineScope,
        firstState: MutableState<Any?>,
        secondState: MutableState<Any?>,
        thirdState: MutableState<Any?>,
        client: RayApiClient,
        lastState: MutableState<Any?>,
    ) {
        mode = 0
        holder = scope
        sink = firstState
        key = secondState
        source = thirdState
        provider = client
        target = lastState
    }

    constructor(
        result: Ref.ObjectRef<Any?>,
        emitNext: suspend (Any?, Any?) -> Unit,
        batchId: String,
        panel: RequestIdentity?,
        job: StudioJob,
        store: Lazy<SubtitleCache>,
    ) {
        mode = 1
        holder = result
        sink = emitNext
        key = batchId
        source = panel
        target = job
        provider = store
    }

    override suspend fun emit(value: Any?) = when (mode) {
        0 -> runAccountAction(provider as RayApiClient, holder as CoroutineScope, sink as MutableState<Any?>, key as MutableState<Any?>, source as MutableState<Any?>, target as MutableState<Any?>)
        else -> {
            var next = value
            val job = target as StudioJob
            // Values that are not completed subtitle jobs pass through unchanged, and a completed
            // job with zero cues becomes a PlaybackFailure instead of being saved.
            val rawResult = next as? CompletedSubtitleJob
            if (rawResult != null && rawResult.cueCount > 0) {
                next = try {
                    val saved = (provider as Lazy<SubtitleCache>).value.saveCompleted(
                        key as String,
                        requireNotNull(source as RequestIdentity?).credential.epoch,
                        job.media,
                        rawResult,
                        job.lastError,
                        null,
                    )
                    // A result with no cues, a missing file or an empty file throws
                    // IllegalStateException. The generic handler below turns that into a
                    // PlaybackFailure, and it does the same for a null source rejected by
                    // requireNotNull.
                    check(saved.cueCount > 0 && saved.srtFile.isFile && saved.srtFile.length() > 0L)
                    saved
                } catch (expected: CancellationException) {
                    throw expected
                } catch (failure: Exception) {
                    runCatching {
                        Analytics.recordWarning(
                            message = "Studio subtitle save failed",
                            attributes = mapOf(
                                "ray.studio.batch_id" to job.batchId,
                                "failure_type" to (failure.javaClass.simpleName),
                            ),
                        )
                    }

                    PlaybackFailure("Ray created subtitles, but this device could not save them. Check available storage and try again.")
                }
            } else if (rawResult != null) {
                next = PlaybackFailure("Ray Cloud completed the job but returned no subtitle cues.")
            }

            (holder as Ref.ObjectRef<Any?>).element = next
            (sink as suspend (Any?, Any?) -> Unit).invoke(next, null)
        }
    }
}
