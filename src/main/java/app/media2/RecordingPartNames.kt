package app.media2

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope
import androidx.camera.core.processing.DefaultSurfaceProcessor
import io.sentry.IScopes
import io.sentry.SentryOptions
import io.sentry.android.replay.capture.BaseCaptureStrategy
import io.sentry.android.replay.capture.SessionCaptureStrategy
import io.sentry.transport.ICurrentDateProvider
import io.sentry.protocol.SentryId
import io.sentry.android.replay.ReplayCache
import io.sentry.android.replay.capture.CaptureStrategy
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

// The names the recording part's first-commit files use for classes that stand in the tree under
// other names.

/** RecordingSaveTask's name for the channel recorder whose segments it saves. */
typealias RrwebRecording = HlsRecorder

/** The hook HlsRecorder runs before each segment is written, under RecordingSaveTask's name. */
val HlsRecorder.beforeSegmentWrite: () -> Any? get() = listener

/*
 * RecordingSaveTask's segment-capture kind is Sentry's own session-replay lambda that R8 merged into
 * it; it reads the strategy's private and protected members as that lambda did, here through
 * reflection.
 */
private fun SessionCaptureStrategy.hidden(name: String): Any? =
    BaseCaptureStrategy::class.java.getDeclaredField(name).also { it.isAccessible = true }.get(this)

private fun SessionCaptureStrategy.call(name: String): Any? =
    BaseCaptureStrategy::class.java.getDeclaredMethod(name).also { it.isAccessible = true }.invoke(this)

internal val SessionCaptureStrategy.replayOptions: SentryOptions get() = hidden("options") as SentryOptions

internal val SessionCaptureStrategy.replayScopes: IScopes get() = hidden("scopes") as IScopes

internal val SessionCaptureStrategy.replayDateProvider: ICurrentDateProvider
    get() = hidden("dateProvider") as ICurrentDateProvider

internal val SessionCaptureStrategy.replayCache: ReplayCache? get() = call("getCache") as ReplayCache?

internal val SessionCaptureStrategy.terminating: AtomicBoolean get() = call("isTerminating") as AtomicBoolean

internal val SessionCaptureStrategy.startTimestamp: AtomicLong
    get() = call("getReplayStartTimestamp") as AtomicLong

/** createSegmentInternal with the replay type, cache, screen, breadcrumbs and events left default. */
internal fun SessionCaptureStrategy.newSegment(
    duration: Long,
    start: Date,
    replayId: SentryId,
    segmentId: Int,
    height: Int,
    width: Int,
    frameRate: Int,
    bitRate: Int,
): CaptureStrategy.ReplaySegment {
    val method = BaseCaptureStrategy::class.java.declaredMethods.first { it.name == "createSegmentInternal\$default" }
    method.isAccessible = true
    val defaults = (1 shl 6) or (1 shl 7) or (1 shl 10) or (1 shl 11) or (1 shl 12)
    return method.invoke(
        null, this, duration, start, replayId, segmentId, height, width, null, null, frameRate, bitRate,
        null, null, null, defaults, null,
    ) as CaptureStrategy.ReplaySegment
}

/** RecordingAction kind 1's: the player's playing flag after a resume. */
internal fun setPlaybackState(state: MutableState<Any?>, playing: Boolean) {
    state.value = playing
}

/** RecordingAction kind 1's: a resume closes the player's open overlay and resets its count. */
internal fun resetSearch(overlay: MutableState<Any?>, counter: MutableIntState) {
    overlay.value = null
    counter.intValue = 0
}

/** DeleteRecordingContent mode 1's store: the recordings list's paging snapshot it reloads with. */
typealias RecordingStore = PlaybackSnapshot

/*
 * DeleteRecordingContent mode 0 is a form's submit button that R8 merged with the delete dialog; no
 * file in the tree builds that mode, so its form's types hold no members and its submit hands the
 * form's target and path to the form's action.
 */
interface FormTarget

interface FormOwner

@Suppress("UNUSED_PARAMETER")
fun SubmitAction(
    target: FormTarget,
    owner: FormOwner,
    scope: CoroutineScope,
    path: String,
    busyState: MutableState<*>,
    secondState: MutableState<*>,
    thirdState: MutableState<*>,
    fourthState: MutableState<*>,
    fifthState: MutableState<*>,
    sixthState: MutableState<*>,
    onFinish: () -> Unit,
    onResult: (Any?) -> Unit,
    action: (Any?, Any?) -> Unit,
): () -> Unit = { action(target, path) }

/** The content of DeleteRecordingContent mode 0's button. */
object ButtonContents {
    val submit: @Composable RowScope.() -> Unit = { Text("Submit") }
}

/**
 * RecordingCallback's texture-release kind is CameraX's own input-surface lambda that R8 merged into
 * it: one input surface fewer, then the processor's release check, both private, through reflection.
 */
fun inputSurfaceReleased(processor: DefaultSurfaceProcessor) {
    val type = DefaultSurfaceProcessor::class.java
    val count = type.getDeclaredField("mInputSurfaceCount").also { it.isAccessible = true }
    count.setInt(processor, count.getInt(processor) - 1)
    type.getDeclaredMethod("checkReadyToRelease").also { it.isAccessible = true }.invoke(processor)
}

/** ChannelRecordingCoroutine's name for a channel's live controller, whose recording it starts and stops. */
typealias TimeshiftRecorder = PauseRewindController
