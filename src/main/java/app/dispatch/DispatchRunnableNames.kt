package app.dispatch

import android.hardware.camera2.CameraCaptureSession
import androidx.camera.camera2.internal.Camera2CameraControlImpl
import androidx.camera.core.SurfaceRequest
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.source.MediaSource
import androidx.work.impl.Processor
import androidx.work.impl.WorkerWrapper
import app.media2.hiddenCall
import app.media2.hiddenField
import app.media2.setHiddenField
import com.google.android.datatransport.runtime.backends.BackendRegistry
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.ListenableFuture
import io.sentry.cache.PersistingScopeObserver
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import java.util.logging.Logger

/** The value of the private static field [name] of [owner] (the library keeps these statics private). */
private fun staticField(owner: Class<*>, name: String): java.lang.reflect.Field =
    owner.getDeclaredField(name).also { it.isAccessible = true }

/** Sentry's PersistingScopeObserver.store (private in the library), as DispatchRunnable kind 12 calls it. */
fun PersistingScopeObserver.storeAs(value: Any, fileName: String) {
    hiddenCall(PersistingScopeObserver::class.java, this, "store", value, fileName)
}

/** CameraX's RequestMonitor request list (private mRequestTasks), as DispatchRunnable kind 28 drops a finished one. */
val androidx.camera.camera2.internal.compat.workaround.RequestMonitor.pendingRequests: MutableList<*>
    get() = hiddenField(this, "mRequestTasks") as MutableList<*>

/** datatransport's DefaultScheduler fields (private), as DispatchRunnable kind 9 reads them. */
val DefaultScheduler.backendRegistry: BackendRegistry get() = hiddenField(this, "backendRegistry") as BackendRegistry

val DefaultScheduler.guard: SynchronizationGuard get() = hiddenField(this, "guard") as SynchronizationGuard

val defaultSchedulerLogger: Logger
    get() = staticField(DefaultScheduler::class.java, "LOGGER").get(null) as Logger

/** WorkManager's Processor members (private), as DispatchRunnable kind 18 finishes a run under its lock. */
val Processor.lock: Any get() = hiddenField(this, "mLock")!!

val Processor.listeners: Any? get() = hiddenField(this, "mOuterListeners")

fun Processor.getWorker(workSpecId: String): WorkerWrapper? =
    hiddenCall(Processor::class.java, this, "getWorkerWrapperUnsafe", workSpecId) as WorkerWrapper?

fun Processor.cleanUp(workSpecId: String) {
    hiddenCall(Processor::class.java, this, "cleanUpWorkerUnsafe", workSpecId)
}

val processorTag: String
    get() = staticField(Processor::class.java, "TAG").get(null) as String

/** CameraX's capture callback set (package-private), as DispatchRunnable kind 22 adds a callback to it. */
class CaptureCallbackSet(private val set: Any) {
    val callbacks: Any? get() = hiddenField(set, "mCallbacks")

    val executors: Any? get() = hiddenField(set, "mCallbackExecutors")
}

val Camera2CameraControlImpl.callbackRegistry: CaptureCallbackSet
    get() = CaptureCallbackSet(hiddenField(this, "mCameraCaptureCallbackSet")!!)

/** camera2 compat's executor wrapper's session callback (package-private), as DispatchRunnable kind 23 hands it on. */
val CameraCaptureSession.StateCallback.wrappedCallback: CameraCaptureSession.StateCallback
    get() = hiddenField(this, "mWrappedCallback") as CameraCaptureSession.StateCallback

/**
 * media3's DefaultAnalyticsCollector.MediaPeriodQueueTracker (package-private), as DispatchRunnable kind 3
 * updates it: its private fields and methods under their own names.
 */
class MediaPeriodQueueTracker(private val tracker: Any) {
    @Suppress("UNCHECKED_CAST")
    var mediaPeriodQueue: ImmutableList<MediaSource.MediaPeriodId>
        get() = hiddenField(tracker, "mediaPeriodQueue") as ImmutableList<MediaSource.MediaPeriodId>
        set(value) = setHiddenField(tracker, "mediaPeriodQueue", value)

    var playingMediaPeriod: MediaSource.MediaPeriodId?
        get() = hiddenField(tracker, "playingMediaPeriod") as MediaSource.MediaPeriodId?
        set(value) = setHiddenField(tracker, "playingMediaPeriod", value)

    var readingMediaPeriod: MediaSource.MediaPeriodId?
        get() = hiddenField(tracker, "readingMediaPeriod") as MediaSource.MediaPeriodId?
        set(value) = setHiddenField(tracker, "readingMediaPeriod", value)

    var currentPlayerMediaPeriod: MediaSource.MediaPeriodId?
        get() = hiddenField(tracker, "currentPlayerMediaPeriod") as MediaSource.MediaPeriodId?
        set(value) = setHiddenField(tracker, "currentPlayerMediaPeriod", value)

    val period: Timeline.Period get() = hiddenField(tracker, "period") as Timeline.Period

    fun updateMediaPeriodTimelines(timeline: Timeline) {
        hiddenCall(tracker.javaClass, tracker, "updateMediaPeriodTimelines", timeline)
    }

    companion object {
        private val type: Class<*> =
            Class.forName("androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector\$MediaPeriodQueueTracker")

        fun findCurrentPlayerMediaPeriodInQueue(
            player: Player,
            queue: ImmutableList<MediaSource.MediaPeriodId>,
            playingPeriod: MediaSource.MediaPeriodId?,
            period: Timeline.Period,
        ): MediaSource.MediaPeriodId? =
            hiddenCall(type, null, "findCurrentPlayerMediaPeriodInQueue", player, queue, playingPeriod, period)
                as MediaSource.MediaPeriodId?
    }
}

/** media3's DefaultAudioSink release statics (private), as DispatchRunnable kind 6 ends a release under their lock. */
object DefaultAudioSinkReleases {
    private val sink = androidx.media3.exoplayer.audio.DefaultAudioSink::class.java

    val releaseExecutorLock: Any get() = staticField(sink, "releaseExecutorLock").get(null)!!

    var pendingReleaseCount: Int
        get() = staticField(sink, "pendingReleaseCount").getInt(null)
        set(value) = staticField(sink, "pendingReleaseCount").setInt(null, value)

    var releaseExecutor: ScheduledExecutorService?
        get() = staticField(sink, "releaseExecutor").get(null) as ScheduledExecutorService?
        set(value) = staticField(sink, "releaseExecutor").set(null, value)
}

/**
 * camera-video's VideoEncoderSession fields (the class is package-private), as DispatchRunnable kind 20
 * sets up a new session.
 */
class VideoEncoderSessionFields(private val session: Any) {
    var videoEncoderState: Enum<*>
        get() = hiddenField(session, "mVideoEncoderState") as Enum<*>
        set(value) = setHiddenField(session, "mVideoEncoderState", value)

    var surfaceRequest: SurfaceRequest?
        get() = hiddenField(session, "mSurfaceRequest") as SurfaceRequest?
        set(value) = setHiddenField(session, "mSurfaceRequest", value)

    var readyToReleaseFuture: ListenableFuture<*>?
        get() = hiddenField(session, "mReadyToReleaseFuture") as ListenableFuture<*>?
        set(value) = setHiddenField(session, "mReadyToReleaseFuture", value)

    var releasedFuture: ListenableFuture<*>?
        get() = hiddenField(session, "mReleasedFuture") as ListenableFuture<*>?
        set(value) = setHiddenField(session, "mReleasedFuture", value)

    val sequentialExecutor: Executor get() = hiddenField(session, "mSequentialExecutor") as Executor

    companion object {
        /** The session's state of that ordinal (NOT_INITIALIZED, INITIALIZING, PENDING_RELEASE, READY, RELEASED). */
        fun state(ordinal: Int): Enum<*> =
            Class.forName("androidx.camera.video.VideoEncoderSession\$VideoEncoderState").enumConstants[ordinal] as Enum<*>
    }
}

/**
 * Resolvers of a new VideoEncoderSession's two release futures, as DispatchRunnable kind 20 makes them:
 * kind 0 keeps the ready-to-release completer, kind 1 the released one.
 * Reading: camera-video's own configure lambdas, each storing its completer on the session and naming
 * its future after the session.
 */
class EncoderSessionResolver(private val session: Any, private val kind: Int) : CallbackToFutureAdapter.Resolver<Any?> {
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any =
        if (kind == 0) {
            setHiddenField(session, "mReadyToReleaseCompleter", completer)
            "ReadyToReleaseFuture $session"
        } else {
            setHiddenField(session, "mReleasedCompleter", completer)
            "ReleasedFuture $session"
        }
}

/**
 * The runnable media3's PlayerView hands its surface sync group with the root surface control
 * (DispatchRunnable kind 7 makes kind 5). Reading: the library's callback there is empty; no other
 * kind has a maker, so every kind does nothing.
 */
class IndexedRunnable(private val kind: Int) : Runnable {
    override fun run() {
    }
}

/** fragment's SpecialEffectsController.Operation (internal), whose completeEffect DispatchRunnable kind 1 calls. */
val fragmentOperationClass: Class<*>
    get() = Class.forName("androidx.fragment.app.SpecialEffectsController\$Operation")
