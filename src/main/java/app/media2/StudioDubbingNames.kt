package app.media2

import android.content.Context
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

/**
 * The names the phone Studio's job runner (StudioDubbingCoroutine) and its queue's maker
 * (StudioSessionCache) use, written from their calls.
 */

/** A row's outcome and message, as the queue's run hands them on (ChannelStateUpdate). */
typealias ProgressCallback = suspend (ItemOutcome, String?) -> Unit

/** Where a subtitle request comes from (the Studio's rows are `Studio`). */
enum class SubtitleOrigin(val key: String) {
    Studio("studio");

    val telemetryValue: String get() = key
}

/** The guest key of [account] (SyncUtils.guestKey) as the job runner calls it. */
fun guestKey(account: RayActivationSession?): String = SyncUtils.guestKey(account)

/** The identity's account under the name the job runner reads. */
val RequestIdentity.user: RayActivationSession get() = account

/** The session token of the account signed in now; signed out, the sign-in message is thrown. */
fun RayStore.authToken(): String =
    checkNotNull(currentAccount()?.let { sessionToken(it) }) { "Sign in to Ray before creating cloud subtitles." }

/** Whether the queue is running (a busy session is not evicted from StudioSessionCache). */
val BatchState.isBusy: Boolean get() = running

/** The saved file of a dubbing. */
val AudioResult.path: String get() = location

/** A row's title under the name the job runner reads. */
val StudioJob.label: String? get() = title

/**
 * The subtitle model without its remote address: the address stays as the local path, and the
 * cloud job uploads the file itself.
 */
fun RayWebExtractedSource.copy(remoteUrl: String?): RayWebExtractedSource =
    copy(url = remoteUrl.orEmpty(), localPath = localPath ?: url)

/**
 * A row's subtitles from Ray Cloud, as one SubtitleAttemptRunner attempt (its telemetry to
 * RayTelemetry): without a signed-in identity only SignInRequired; else PreparingAudio, the
 * progress (CloudSubtitleFetcher's, through loadSubtitles' SubtitleStatusPoller) as ProgressUpdate,
 * then the CompletedSubtitleJob or the failure (Failed, its message as users read it). A source with a remote address is handed to the cloud by
 * that address, else the file at [uri] is uploaded. The caller's [priority] and [retries] go to the
 * attempt as its item index and batch size, in the order the first commit's caller passes them.
 */
fun createSubtitleFlow(
    context: Context,
    uri: String,
    language: String?,
    quality: String,
    identity: RequestIdentity?,
    label: String?,
    hasDescription: Boolean,
    description: String?,
    source: RayWebExtractedSource,
    origin: SubtitleOrigin,
    batchId: String?,
    priority: Int,
    retries: Int,
): Flow<ItemOutcome> = channelFlow {
    val telemetry = SubtitleAttemptCallback { event ->
        val failure = event.throwable
        if (failure != null) RayTelemetry.recordError(failure, event.name, event.attributes)
        else RayTelemetry.recordInfo(event.name, event.attributes)
    }
    val attempt = SubtitleAttemptRunner(System::currentTimeMillis, identity != null, origin, source, batchId, priority, retries, telemetry) { _, onStage ->
        // The job's progress goes through the first commit's status poller (loadSubtitles): its
        // label and time left to the row, each stage change and a heartbeat a minute to telemetry.
        val remote = source.url.takeIf { it.isNotBlank() }?.let { CloudMediaSource(it, null) }
        val clock: () -> Long = System::currentTimeMillis
        loadSubtitles(
            { poller ->
                coroutineScope {
                    CloudSubtitleFetcher(
                        identity!!, context, language, true, batchId ?: uri, remote, uri, "video/*",
                        label ?: source.title.orEmpty(),
                        { progress ->
                            onStage?.invoke(progress.stage.name)
                            poller.poll(progress)
                        },
                        origin.key,
                    ).run(this)
                }
            },
            Ref.ObjectRef<String?>(), clock, Ref.ObjectRef<String?>(), Ref.LongRef().apply { element = clock() }, this,
            mapOf("ray.subtitle.origin" to origin.telemetryValue), clock(),
            Logger { event, attributes -> RayTelemetry.recordInfo(event, attributes) },
        )
    }
    attempt(this)
}

/**
 * The Studio's task over the app's context that StudioSessionCache hands each queue (kind 0);
 * no file holds a body for it, so the queue only keeps it.
 */
class StudioTask(val context: Context, val argument: Any?, val kind: Int)

/** The job runner as StudioSessionCache makes it (R8's suspend lambda: its continuation last, null). */
fun StudioDubbingCoroutine(
    account: RequestIdentity?,
    expectedAccountId: String,
    context: Context?,
    progressCallback: Lazy<*>,
    sessionProvider: Lazy<*>,
    continuation: kotlin.coroutines.Continuation<*>?,
): StudioDubbingCoroutine = StudioDubbingCoroutine(account, expectedAccountId, context, progressCallback, sessionProvider as Lazy<RayStore>)
