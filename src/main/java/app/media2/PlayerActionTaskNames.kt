package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.channelFlow

// The names PlayerActionTask's kinds call that no other file of the first commit holds, written
// from its calls: kind 0 (runSync's pending-creation step), kind 1 (the cinema controls' mute,
// which PlayerContentLambda4 names PreferenceAction) and kind 2 (the recordings list's "Create
// subtitles in Ray Cloud", which RecordingScreenKt names startCloudSubtitles).

/** The cinema controls' Volume press (PlayerContentLambda4) is PlayerActionTask's kind 1, the mute toggle. */
internal typealias PreferenceAction = PlayerActionTask

/**
 * Saves [record] as the transaction's source, then runs [cleanup]: syncRecord's compiled default
 * form, whose [userVisibleFailurePrefix] is the mask of the values left at their default (2:
 * destructiveLocalCommit, false).
 */
// Reading: syncRecord$default(transaction, record, false, cleanup, mask, null), the mask read for its one defaulted flag.
internal fun SourceImport.Companion.runWithRetry(
    source: SourceImport,
    record: RayChannelSource,
    cleanup: RefreshAction,
    userVisibleFailurePrefix: Int,
) {
    // The one flag the compiled form can leave out is destructiveLocalCommit, whose default is false.
    check(userVisibleFailurePrefix and 2 != 0) { "destructiveLocalCommit was not passed" }
    source.syncRecord(record) { cleanup() }
}

/** A recording's Ray Cloud job status (the recordings list's CloudJobStatus) under its compiled name. */
typealias TvTransferState = CloudJobStatus

/**
 * The status of a recording's job from its label, its percent and whether it still runs: one that
 * stopped without subtitles is failed, so the list offers the action again.
 */
// Reading: isRunning false on a refused start (no sign-in) is CloudJobStatus's failed; no caller passes a running entry this way.
fun TvTransferState(label: String, progress: Int, isRunning: Boolean): CloudJobStatus =
    CloudJobStatus(label, progress, failed = !isRunning)

/** The sign-in check the recordings' cloud job makes before it starts. */
object SessionChecks {
    // Reading: the app's own signed-in check (e-mail and licence key both set), under the name PlayerActionTask calls.
    fun isSignedIn(session: RayActivationSession?): Boolean = app.media2.isSignedIn(session)
}

/**
 * The recordings list's Ray Cloud job for the recording [file] (kept in [jobs] under [path]): its
 * audio goes to Ray Cloud for [identity] (CloudSubtitleFetcher), each report becomes the entry's
 * label and percent as the subtitle status poller words it, and the subtitles are saved beside the
 * recording as "<name>.srt" (the entry then finished, with their name). A failure marks the entry
 * failed and goes to [message]. [quality] and [languageCoverage] are the Ray Cloud settings the
 * screen hands on; the fetcher takes neither, and the service detects the language.
 */
// Reading: R8's nine-value suspend lambda (completion last, null) of PlayerActionTask kind 2, as the built jobs run CloudSubtitleFetcher.
@Suppress("UNUSED_PARAMETER")
fun CloudSubtitleJob(
    jobs: MutableMap<String, TvTransferState>,
    path: String,
    context: Context,
    file: File,
    identity: RequestIdentity,
    quality: String,
    languageCoverage: String,
    message: MutableState<String?>,
    completion: Continuation<*>?,
): suspend CoroutineScope.() -> Unit = {
    jobs[path] = CloudJobStatus("Preparing video", 0)
    try {
        var result: CloudSubtitleResult? = null
        channelFlow {
            val clock: () -> Long = System::currentTimeMillis
            val poller = SubtitleStatusPoller(
                Ref.ObjectRef(), Ref.LongRef().apply { element = clock() }, Ref.ObjectRef(), mapOf("ray.subtitle.origin" to "recording"),
                clock(), clock, Logger { event, attributes -> RayTelemetry.recordInfo(event, attributes) }, this,
            )
            result = coroutineScope {
                CloudSubtitleFetcher(
                    identity, context.applicationContext, null, true, path, null, path, "video/*", file.nameWithoutExtension,
                    { progress -> poller.poll(progress) }, "recording",
                ).run(this)
            }
        }.collect { update ->
            jobs[path] = CloudJobStatus(update.label, (update.progress * 100).roundToInt(), waiting = update.waitingForConnection || update.paused)
        }
        val saved = File(file.parentFile, file.nameWithoutExtension + ".srt")
        checkNotNull(result).srtFile.copyTo(saved, overwrite = true)
        jobs[path] = CloudJobStatus("Subtitles ready", 100, finished = true, subtitleName = saved.name)
    } catch (failure: Exception) {
        if (failure is CancellationException) throw failure
        val text = failure.message ?: "Ray Cloud could not create subtitles for this recording."
        jobs[path] = CloudJobStatus(text, 0, failed = true)
        message.value = text
    }
}
