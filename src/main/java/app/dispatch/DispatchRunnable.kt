/*
 * Bundles many unrelated deferred actions into one Runnable: the constructor stores an opcode and
 * up to three untyped arguments, and run() switches on the opcode, casts the arguments to the
 * types that branch expects and then acts, often by reading, writing or invoking non-public
 * library members through hiddenField, setHiddenField, hiddenCall and hiddenNew. The branches
 * cover camera and video setup, audio tracks and streams, fragment effects, playback analytics,
 * text action modes, emoji font loading, event scheduling, scope persistence, background work
 * completion and HTTP callbacks. The only state besides the four constructor values is
 * scheduleCallback, which only the scheduling constructor sets and only opcode 9 reads. A wrong
 * pairing of opcode and arguments is not caught at construction; it surfaces as a
 * ClassCastException or NullPointerException when run() executes.
 */
package app.dispatch

import android.app.Activity
import android.hardware.camera2.CameraCaptureSession
import android.media.AudioManager
import android.media.AudioRecord
import android.media.AudioTrack
import android.os.Build
import android.os.Handler
import android.util.ArrayMap
import android.util.Log
import android.view.ActionMode
import android.view.Surface
import android.view.SurfaceControl
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.window.SurfaceSyncGroup
import androidx.camera.camera2.internal.Camera2CameraControlImpl
import androidx.camera.camera2.internal.compat.workaround.RequestMonitor
import androidx.camera.core.DynamicRange
import androidx.camera.core.Logger
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.impl.Timebase
import androidx.camera.core.impl.utils.Threads
import androidx.camera.core.impl.utils.futures.FutureCallback
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.OpenGlRenderer
import androidx.camera.core.processing.ShaderProvider
import androidx.camera.core.processing.SurfaceEdge
import androidx.camera.core.processing.SurfaceProcessorNode
import androidx.camera.core.processing.concurrent.DualOpenGlRenderer
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.core.processing.util.GLUtils.InputFormat
import androidx.camera.video.MediaSpec
import androidx.camera.video.Recorder
import androidx.camera.video.internal.VideoValidatedEncoderProfilesProxy
import androidx.camera.video.internal.audio.AudioSource
import androidx.camera.video.internal.audio.AudioStream
import androidx.camera.video.internal.audio.AudioStreamImpl
import androidx.camera.video.internal.audio.BufferedAudioStream
import androidx.camera.video.internal.compat.Api29Impl
import androidx.camera.video.internal.encoder.EncodeException
import androidx.camera.video.internal.encoder.EncoderCallback
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider
import androidx.compose.foundation.text.contextmenu.internal.TextActionModeCallback
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.util.Preconditions
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.EmojiCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.media3.common.Format
import androidx.media3.common.Player
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.source.MediaSource
import app.adapter.DispatchAdapter
import app.compat.TaggedHandler
import app.emoji.EmojiFontInitializer
import app.emoji.ShutdownCallback
import app.emoji.metadataLoader
import app.media2.VideoEncoderConfigurer
import app.media2.hiddenCall
import app.media2.hiddenField
import app.media2.hiddenNew
import app.media2.setHiddenField
import com.google.common.collect.ImmutableList
import common.EventDispatcher
import io.intercom.android.sdk.overlay.OverlayPresenter
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.common.util.concurrent.ListenableFuture
import androidx.work.impl.ExecutionListener
import androidx.work.impl.Processor
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.model.generationalId
import io.sentry.IScope
import io.sentry.SpanContext
import io.sentry.android.ndk.NdkScopeObserver
import io.sentry.cache.PersistingScopeObserver
import io.sentry.ndk.NativeScope
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.Collections
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Future
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs one of several small deferred tasks; [opcode] selects the task and
 * [first], [second] and [third] carry its arguments.
 */
class DispatchRunnable(
    val opcode: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
) : Runnable {

    /**
     * Set only by the DefaultScheduler constructor and null after every other construction; opcode
     * 9 calls it null-safely, so without it that branch reports its outcome to nobody.
     */
    private var scheduleCallback: TransportScheduleCallback? = null

    /**
     * No argument is checked up front; each branch does its own casts, so a mismatch throws from
     * inside run on whatever thread executes it. Opcodes 0 to 28 have their own branches, and any
     * other value, including the 29 chosen by the last constructor, runs the else branch.
     */
    override fun run() {
        when (opcode) {
            0 -> {
                // camera-core's LiveDataObservable (the addObserver lambda of the release before 1.5,
                // which swapped the observer adapters on the main thread).
                val holder = first as LiveDataObservable<*>
                // Nullable because on the first registration there is no previous observer to
                // remove.
                val oldObserver = second as Observer<Any?>?
                val newObserver = third as Observer<Any?>?
                val liveData = hiddenField(holder, "mLiveData") as MutableLiveData<Any?>
                // Removal comes first, so the old and new observers are never both registered; if
                // both arguments are the same observer it is removed and then added again.
                if (oldObserver != null) {
                    liveData.removeObserver(oldObserver)
                }
                // observeForever is not bound to a lifecycle, so the new observer stays until a
                // later run passes it as oldObserver. LiveData requires this call on the main
                // thread. A null newObserver throws here after the old one is already gone.
                liveData.observeForever(newObserver!!)
            }
            1 -> {
                val group = first as ViewGroup
                val view = second as View?
                // fragment's DefaultSpecialEffectsController.AnimationEffect (private; fragment 1.7 and
                // later: the served 1.5.4 has an anonymous class here), so reached by name.
                val fragment = third!!
                // Ends the transition that kept the view attached during its animation, so the
                // group can detach it; this happens before the effect is reported complete.
                group.endViewTransition(view)
                // The operation is reached through the effect's animationInfo. Both lookups are
                // non-null asserted, so a missing value fails with NullPointerException before
                // completeEffect runs.
                val operation = hiddenField(hiddenField(fragment, "animationInfo")!!, "operation")!!
                // completeEffect is invoked on the operation with the effect itself as its
                // argument, marking this effect as finished for that operation.
                hiddenCall(fragmentOperationClass, operation, "completeEffect", fragment)
            }
            2 -> {
                // fragment's SpecialEffectsController.Operation and DefaultSpecialEffectsController
                // .TransitionEffect (both internal to fragment 1.7 and later), so reached by name.
                val inHolder = first!!
                val outHolder = second!!
                val transition = third!!
                // Both holders must carry a fragment field holding a Fragment; a null or other
                // value fails the cast before isPop is read.
                val inFragment = hiddenField(inHolder, "fragment") as Fragment
                val outFragment = hiddenField(outHolder, "fragment") as Fragment
                // isPop alone chooses which fragment the callback is read from below.
                val isPop = hiddenField(transition, "isPop") as Boolean
                // FragmentTransition.callSharedElementStartEnd, inlined: the callback is read from the
                // entering fragment, or from the leaving one on a pop.
                if (isPop)
                    hiddenCall(Fragment::class.java, outFragment, "getEnterTransitionCallback")
                else
                    hiddenCall(Fragment::class.java, inFragment, "getEnterTransitionCallback")
            }
            3 -> {
                // media3's MediaPeriodQueue (package-private): its queue-update lambda with
                // DefaultAnalyticsCollector.updateMediaPeriodQueueInfo and its tracker inlined.
                val holder = first!!
                // The builder is built once below, and the result is copied into an immutable list
                // for the tracker.
                val stream = second as ImmutableList.Builder<MediaSource.MediaPeriodId>
                // The period being read. It is only required, and non-null asserted, when the new
                // queue has at least one entry.
                val item = third as MediaSource.MediaPeriodId?
                val host = hiddenField(holder, "analyticsCollector") as DefaultAnalyticsCollector
                val factories = stream.build()
                // Wraps the collector's private tracker object so its fields can be read and
                // written as properties.
                val state = MediaPeriodQueueTracker(hiddenField(host, "mediaPeriodQueueTracker")!!)
                val viewHolder = hiddenField(host, "player") as Player
                state.mediaPeriodQueue = ImmutableList.copyOf(factories)
                // The head of the queue becomes the playing period. Example: the queue [A, B, C]
                // with item B gives playing A and reading B. An empty queue leaves both fields
                // unchanged and tolerates a null item.
                if (!factories.isEmpty()) {
                    state.playingMediaPeriod = factories[0]
                    state.readingMediaPeriod = item!!
                }
                // The current player period is searched for only when it is unset; an existing
                // value is kept as it is.
                if (state.currentPlayerMediaPeriod == null) {
                    state.currentPlayerMediaPeriod = MediaPeriodQueueTracker.findCurrentPlayerMediaPeriodInQueue(
                        viewHolder,
                        state.mediaPeriodQueue,
                        state.playingMediaPeriod,
                        state.period
                    )
                }
                // Runs last, after all the period fields are set, so the timelines are taken for
                // the updated periods from the player's current timeline.
                state.updateMediaPeriodTimelines(viewHolder.currentTimeline)
            }
            4 -> {
                // compose foundation's text context menu: AndroidTextContextMenuToolbarProvider's
                // start-action-mode lambda, with TextToolbarHelper.startActionMode inlined.
                val state = first as AndroidTextContextMenuToolbarProvider
                val callback = second as TextActionModeCallback?
                val waiter = third as TextContextMenuSession
                // The callback is wrapped in the library's floating callback type. 1 is
                // ActionMode.TYPE_FLOATING, so the mode appears as a floating toolbar rather than
                // in the app bar.
                val mode = (hiddenField(state, "view") as View).startActionMode(
                    hiddenNew("androidx.compose.foundation.text.contextmenu.internal.FloatingTextActionModeCallback", callback)
                        as ActionMode.Callback,
                    1
                )
                val holder = hiddenField(state, "actionMode") as ActionMode?
                if (holder == mode) {
                }
                // A null mode means the view did not start one; the session is then closed so it
                // does not stay open without a toolbar.
                if (mode == null) {
                    waiter.close()
                }
            }
            5 -> {
                // media3's AudioRendererEventListener.EventDispatcher.inputFormatChanged lambda, with
                // ExoPlayerImpl.ComponentListener and DefaultAnalyticsCollector inlined (all their
                // members reached here are private).
                val filter = first as AudioRendererEventListener.EventDispatcher
                val format = second as Format?
                val listener = third as DecoderReuseEvaluation?
                val holder = hiddenField(filter, "listener")!!
                val device = Util.DEVICE
                val player = hiddenField(holder, "this\$0")!!
                // The format is stored on the player before the event is sent, so a listener that
                // reads the player's audio format during the event sees the new value.
                setHiddenField(player, "audioFormat", format)
                val source = hiddenField(player, "analyticsCollector") as DefaultAnalyticsCollector
                // The event time is generated for the reading media period, the period whose
                // samples are currently being fed to the renderer.
                val session = hiddenCall(DefaultAnalyticsCollector::class.java, source, "generateReadingMediaPeriodEventTime")
                    as AnalyticsListener.EventTime
                // sendEvent is passed the event time, the id 1009 and an adapter holding the time,
                // the format and the reuse evaluation. The adapter delivers these to each
                // analytics listener.
                hiddenCall(DefaultAnalyticsCollector::class.java, source, "sendEvent", session, 1009, DispatchAdapter(session, format, listener))
            }
            6 -> {
                // media3's DefaultAudioSink.releaseAudioTrackAsync lambda (its release statics are private).
                val track = first as AudioTrack
                val handler = second as Handler
                val callback = third as EventDispatcher?
                try {
                    // flush drops any queued audio before release frees the track's native
                    // resources.
                    track.flush()
                    track.release()
                } finally {
                    // The finally block runs even if flush or release throws, so each release is
                    // always counted down. The notification is posted only while the handler's
                    // thread is still alive.
                    if (handler.looper.thread.isAlive) {
                        handler.post(DispatchTask(15, callback))
                    }
                    synchronized(DefaultAudioSinkReleases.releaseExecutorLock) {
                        // Only the last outstanding release shuts down the shared release executor
                        // and clears it. The count is changed and read under the sink's lock so two
                        // releases finishing together cannot both see zero.
                        if (--DefaultAudioSinkReleases.pendingReleaseCount == 0) {
                            // Example: three releases in flight leave the count at 3. The first
                            // two decrements give 2 and 1 and keep the executor; the third reaches
                            // 0, shuts the executor down (tasks already submitted still finish)
                            // and clears the field.
                            val executor = DefaultAudioSinkReleases.releaseExecutor
                            executor!!.shutdown()
                            DefaultAudioSinkReleases.releaseExecutor = null
                        }
                    }
                }
            }
            7 -> {
                // media3 ui's PlayerView.SurfaceSyncGroupCompatV34 (private): its postRegister lambda.
                val delegate = first!!
                val view = second as SurfaceView
                val task = third as DispatchTask
                // rootSurfaceControl is null when the view is not attached to a window. In that
                // case no sync group is created and task is not run.
                val sc = view.rootSurfaceControl
                if (sc != null) {
                    val flushingDelegate = SurfaceSyncGroup("exo-sync-b-334901521")
                    // The group is stored on the delegate before anything is added to it, so the
                    // delegate can reach it afterwards.
                    setHiddenField(delegate, "surfaceSyncGroup", flushingDelegate)
                    // add returns false if the root surface control could not join the group, and
                    // checkState turns that into an IllegalStateException. IndexedRunnable(5) is
                    // the runnable handed over with it.
                    Assertions.checkState(flushingDelegate.add(sc, IndexedRunnable(5)))
                    // task runs after the root has joined the group and before the empty
                    // transaction is queued, so the changes it makes are part of the synced frame.
                    task.run()
                    // An empty transaction applied on the next draw makes the root draw a frame
                    // that the sync group can wait on.
                    sc.applyTransactionOnDraw(SurfaceControl.Transaction())
                }
            }
            8 -> {
                // The initializer supplies only the application context from which the default
                // config is created.
                val initializer = first as EmojiFontInitializer
                val analytics = second as EmojiCompat.MetadataRepoLoaderCallback
                // One executor serves both as the loading executor and as the one shut down on
                // failure.
                val executor = third as ThreadPoolExecutor
                try {
                    // create returns null when no emoji font provider is found. The elvis throw
                    // sends that case down the same failure path as any other error.
                    val emojiCompatConfig = DefaultEmojiCompatConfig.create(initializer.appContext)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    emojiCompatConfig.setLoadingExecutor(executor)
                    // The executor and the callback are handed over together to ShutdownCallback,
                    // which is passed to the metadata loader.
                    emojiCompatConfig.metadataLoader.load(
                        ShutdownCallback(analytics, executor)
                    )
                } catch (t: Throwable) {
                    analytics.onFailed(t)
                    // Shut down after the failure is reported, since on this path no load was
                    // started that could use the executor.
                    executor.shutdown()
                }
            }
            9 -> {
                val scheduler = first as DefaultScheduler
                val event = second as TransportContext
                // The name is used both for the registry lookup and in the warning message.
                val backendName = event.backendName
                val context = third as EventInternal?
                val logger = defaultSchedulerLogger
                try {
                    val backendRegistry = scheduler.backendRegistry
                    // A null result means no backend of that name is registered. This is reported
                    // to the callback as an IllegalArgumentException instead of being thrown.
                    val backend = backendRegistry.get(backendName)
                    if (backend == null) {
                        val message = "Transport backend '" + backendName + "' is not registered"
                        logger.warning(message)
                        scheduleCallback?.onSchedule(IllegalArgumentException(message))
                    } else {
                        // The backend may decorate the event; the decorated event, not the
                        // original, is what the task receives.
                        val transportContext = backend.decorate(context)
                        val executor = scheduler.guard
                        val task = SwitchingTask(4, scheduler, transportContext, event)
                        // The task runs under the scheduler's guard; onSchedule(null) is reached
                        // only if this call returns without throwing.
                        executor.runCriticalSection(task)
                        scheduleCallback?.onSchedule(null)
                    }
                } catch (e: Exception) {
                    // Any Exception, whether from the lookup, decorate or the critical section, is
                    // logged and passed to the callback, so none escapes run.
                    val message = "Error scheduling event " + e.message
                    logger.warning(message)
                    scheduleCallback?.onSchedule(e)
                }
            }
            10 -> {
                // The three arguments are cast to nullable types and passed on unchanged, so each
                // of them may be null here.
                OverlayPresenter.b(
                    first as OverlayPresenter?,
                    second as Activity?,
                    third as View?
                )
            }
            11 -> {
                // sentry-android-ndk's NdkScopeObserver.setTag lambda, with NativeScope.setTag inlined.
                val scope = first as NdkScopeObserver
                // The key and value are passed on as given, nulls included.
                val key = second as String?
                val value = third as String?
                scope.nativeScope!!
                // nativeScope is only null-checked above, and a null there throws before this
                // line. The tag is then set through the static native entry point.
                NativeScope.nativeSetTag(key, value)
            }
            12 -> {
                val cache = first as PersistingScopeObserver
                val transaction = second as SpanContext?
                val options = third as IScope
                // Without a span, a trace context is built from the scope's propagation context,
                // so trace.json is written on both paths.
                if (transaction == null) {
                    val contextState = options.propagationContext
                    // The new context reuses the propagation context's trace and span ids, with
                    // "default" as its operation and the two remaining arguments null.
                    val traceContext = SpanContext(
                        contextState.traceId,
                        contextState.spanId,
                        "default",
                        null,
                        null
                    )
                    // The origin "auto" marks this context as created automatically.
                    traceContext.origin = "auto"
                    // Both paths store under the same name, trace.json.
                    cache.storeAs(traceContext, "trace.json")
                } else {
                    cache.storeAs(transaction, "trace.json")
                }
            }
            13 -> {
                // camera-core's DefaultSurfaceProcessor.executeSafely lambda.
                val player = first as DefaultSurfaceProcessor
                val actualRangeSetter = second as Runnable
                val fakeRangeSetter = third as Runnable
                // The second argument runs only when mIsReleased is true and the third only when
                // it is false. Exactly one of them runs, on the thread that runs this task.
                if (hiddenField(player, "mIsReleased") as Boolean) {
                    actualRangeSetter.run()
                } else {
                    fakeRangeSetter.run()
                }
            }
            14 -> {
                // camera-core's DefaultSurfaceProcessor.initGlRenderer lambda; the shader overrides
                // are the empty map, which the renderer's one-value init passes itself.
                val player = first as DefaultSurfaceProcessor
                val request = second as DynamicRange?
                val map = Collections.EMPTY_MAP
                // The completer of the future the caller waits on; each path below completes it
                // once.
                val handle = third as CallbackToFutureAdapter.Completer<Any?>
                // The non-null assertion on request sits inside the try. A null range throws a
                // NullPointerException, which is a RuntimeException, so it too reaches the future.
                try {
                    (hiddenField(player, "mGlRenderer") as OpenGlRenderer).init(request!!)
                    handle.set(null)
                } catch (e: RuntimeException) {
                    // Only RuntimeException is routed to the future. Any other throwable leaves
                    // run without completing it.
                    handle.setException(e)
                }
            }
            15 -> {
                // camera-core's SurfaceProcessorNode.sendSurfaceOutputs lambda.
                val observer = first as SurfaceProcessorNode
                // The edge and the map entry are passed unchanged to createAndSendSurfaceOutput,
                // and either may be null here.
                val dep = second as SurfaceEdge?
                val data = third as Map.Entry<*, *>?
                hiddenCall(SurfaceProcessorNode::class.java, observer, "createAndSendSurfaceOutput", dep, data)
            }
            16 -> {
                // camera-core's DualSurfaceProcessor.initGlRenderer lambda.
                val player = first as DualSurfaceProcessor
                val request = second as DynamicRange?
                val map = Collections.EMPTY_MAP
                val handle = third as CallbackToFutureAdapter.Completer<Any?>
                // Unlike opcode 14, the dual renderer is given an explicit empty map of shader
                // overrides. A null range again fails inside the try and reaches the future.
                try {
                    (hiddenField(player, "mGlRenderer") as DualOpenGlRenderer).init(request!!, map as Map<InputFormat, ShaderProvider>)
                    handle.set(null)
                } catch (e: RuntimeException) {
                    handle.setException(e)
                }
            }
            17 -> {
                // camera-core's DualSurfaceProcessor.executeSafely lambda.
                val player = first as DualSurfaceProcessor
                val whenTrue = second as Runnable
                val whenFalse = third as Runnable
                // The second argument runs only when mIsReleased is true and the third only when
                // it is false; exactly one of them runs.
                if (hiddenField(player, "mIsReleased") as Boolean) {
                    whenTrue.run()
                } else {
                    whenFalse.run()
                }
            }
            18 -> {
                val manager = first as Processor
                val future: Future<*> = second as ListenableFuture<*>
                val job = third as WorkerWrapper?
                var reschedule = true
                try {
                    // get blocks the running thread until the worker's future completes.
                    reschedule = future.get() as Boolean
                } catch (interruptedException: InterruptedException) {
                } catch (executionException: ExecutionException) {
                }
                // Cleanup, logging and notification all happen under the processor's lock, so code
                // holding that lock never sees the worker removed while its listeners have not yet
                // been told.
                synchronized(manager.lock) {
                    // job is non-null asserted only after the future has been read, inside the
                    // lock.
                    val params = job!!.workSpec.generationalId()
                    val jobId = params.workSpecId
                    // Cleanup happens only when the worker registered under this id is this exact
                    // instance; a different worker registered under the same id is left in place.
                    if (manager.getWorker(jobId) === job) {
                        manager.cleanUp(jobId)
                    }
                    androidx.work.Logger.get().debug(
                        processorTag,
                        Processor::class.java.simpleName + " " + jobId + " executed; reschedule = " + reschedule
                    )
                    // Every listener is told, whether or not cleanup happened, and the iteration
                    // runs while the lock is held.
                    for (listener in manager.listeners as ArrayList<ExecutionListener>) {
                        listener.onExecuted(params, reschedule)
                    }
                }
            }
            19 -> {
                // camera-video's Recorder.onSurfaceRequested lambda, onSurfaceRequestedInternal inlined.
                val session = first as Recorder
                val request = second as SurfaceRequest?
                val config = third as Timebase?
                val prev = hiddenField(session, "mLatestSurfaceRequest") as SurfaceRequest?
                if (prev != null && !prev.isServiced()) {
                    (hiddenField(session, "mLatestSurfaceRequest") as SurfaceRequest).willNotProvideSurface()
                }
                // The previous request, if it was not yet serviced, has already been declined
                // above before it is replaced here. The timebase is stored next to it, and both
                // are passed to configureInternal with true as its last argument.
                setHiddenField(session, "mLatestSurfaceRequest", request)
                setHiddenField(session, "mVideoSourceTimebase", config)
                hiddenCall(Recorder::class.java, session, "configureInternal", request, config, true)
            }
            20 -> {
                // camera-video's Recorder.SetupVideoTask.setupVideo lambda (of the release before 1.5),
                // with VideoEncoderSession.isConfiguredSurfaceRequest and configure inlined.
                val recorder = first!!
                // request must be non-null. config may be null and is passed to the configurer as
                // it is.
                val request = second as SurfaceRequest
                val config = third as Timebase?
                val session = hiddenField(recorder, "this\$0") as Recorder
                // A request that is already serviced has its surface, so it skips straight to the
                // warning below.
                if (!request.isServiced()) {
                    // Wraps the recorder's current encoder session so its state and request can be
                    // read.
                    val encoderSession = VideoEncoderSessionFields(hiddenField(session, "mVideoEncoderSession")!!)
                    // The sequential executor is shared: the new session and the completion
                    // callback both use it.
                    val executor = hiddenField(session, "mSequentialExecutor") as Executor
                    val state = encoderSession.videoEncoderState.ordinal
                    // A session already configured with this request is kept; any other state gets a new session.
                    val shouldCreateEncoder = when (state) {
                        // Example: a current session in state 1 or 3 that holds this same request
                        // gives false and falls through to the warning. The same state with a
                        // different request, or state 0, 2 or 4, builds a new session.
                        0, 2, 4 -> true
                        1, 3 -> encoderSession.surfaceRequest !== request
                        else -> throw IllegalStateException(
                            "State " + encoderSession.videoEncoderState + " is not handled"
                        )
                    }
                    if (shouldCreateEncoder) {
                        val encoderObject = hiddenNew(
                            "androidx.camera.video.VideoEncoderSession",
                            hiddenField(session, "mVideoEncoderFactory"),
                            executor,
                            hiddenField(session, "mExecutor")
                        )
                        val encoder = VideoEncoderSessionFields(encoderObject)
                        // The media spec is read from the recorder's observable data; both it and
                        // the resolved profiles may be null.
                        val listener = hiddenCall(Recorder::class.java, session, "getObservableData", hiddenField(session, "mMediaSpec"))
                            as MediaSpec?
                        val config1 = hiddenField(session, "mResolvedEncoderProfiles") as VideoValidatedEncoderProfilesProxy?
                        val encoderSession3: ListenableFuture<*>
                        // A freshly constructed session must be in state 0. Otherwise
                        // configuration fails through an already failed future, not through an
                        // exception.
                        if (encoder.videoEncoderState.ordinal != 0) {
                            val e1 = IllegalStateException(
                                "configure() shouldn't be called in " + encoder.videoEncoderState
                            )
                            encoderSession3 = Futures.immediateFailedFuture<Any?>(e1)
                        } else {
                            // The state and request are set before the release futures and the
                            // configurer are created. R8 had unboxed the state enum to ordinal + 1:
                            // its 2 is INITIALIZING.
                            encoder.videoEncoderState = VideoEncoderSessionFields.state(1)
                            encoder.surfaceRequest = request
                            Logger.d("VideoEncoderSession", "Create VideoEncoderSession: $encoderObject")
                            // Two futures are created from resolvers of kind 0 and kind 1, and
                            // each resolver is given the new session object.
                            encoder.readyToReleaseFuture = CallbackToFutureAdapter.getFuture(EncoderSessionResolver(encoderObject, 0))
                            encoder.releasedFuture = CallbackToFutureAdapter.getFuture(EncoderSessionResolver(encoderObject, 1))
                            // The configurer receives the session, the request, the timebase, the
                            // profiles and the spec. Its future is created only after the state
                            // and both release futures are set.
                            val setup = VideoEncoderConfigurer(encoderObject, request, config, config1, listener)
                            val configurer = CallbackToFutureAdapter.getFuture(setup)
                            // The configurer's result is observed by TaggedHandler 3 on the
                            // session's sequential executor.
                            Futures.addCallback(configurer, TaggedHandler(3, encoderObject), encoder.sequentialExecutor)
                            // nonCancellationPropagating means that cancelling the future returned
                            // here does not cancel the configuration itself.
                            encoderSession3 = Futures.nonCancellationPropagating(configurer)
                        }
                        // The new session replaces the recorder's field whether or not
                        // configuration succeeds, so later runs of this branch examine it.
                        setHiddenField(session, "mVideoEncoderSession", encoderObject)
                        // The task's completion callback receives the configuration outcome on the
                        // recorder's sequential executor, and is built with the task and the new
                        // session.
                        Futures.addCallback(
                            encoderSession3 as ListenableFuture<Any?>,
                            hiddenNew("androidx.camera.video.Recorder\$SetupVideoTask\$1", recorder, encoderObject)
                                as FutureCallback<Any?>,
                            executor
                        )
                        // Returning here skips the warning; only the paths that keep the existing
                        // session log it.
                        return
                    }
                }
                // Reached when the request is already serviced, or when the current session keeps
                // this same request.
                val msg = "Ignore the SurfaceRequest " + request + " isServiced: " + request.isServiced() + " VideoEncoderSession: " + hiddenField(session, "mVideoEncoderSession") + " has been configured with a persistent in-progress recording."
                Logger.w("Recorder", msg)
            }
            21 -> {
                // camera-video's VideoCapture.setupSurfaceUpdateNotifier lambda, with
                // SessionConfig.Builder.removeCameraCaptureCallback inlined.
                val cancelled = first as AtomicBoolean
                val touchHandler = second as SessionConfig.Builder
                val listener = third as CameraCaptureCallback?
                Preconditions.checkState(
                    Threads.isMainThread(),
                    "Surface update cancellation should only occur on main thread."
                )
                // checkState throws on any other thread before this line, so neither the flag nor
                // the lists change off the main thread. The flag is set before the callbacks are
                // removed.
                cancelled.set(true)
                (hiddenField(hiddenField(touchHandler, "mCaptureConfigBuilder")!!, "mCameraCaptureCallbacks") as MutableList<Any?>)
                    .remove(listener)
                // The listener is removed from both the capture config's callbacks and the session's
                // single callbacks.
                (hiddenField(touchHandler, "mSingleCameraCaptureCallbacks") as MutableList<Any?>).remove(listener)
            }
            22 -> {
                // Registers the listener in the control's callback registry. The set decides
                // membership and the map records the executor that delivers to it. A listener
                // added twice stays once in the set, and the latest executor replaces the earlier
                // one.
                val activity = first as Camera2CameraControlImpl
                val executor = second as Executor?
                val listener = third as CameraCaptureCallback?
                val registry = activity.callbackRegistry
                (registry.callbacks as HashSet<Any?>).add(listener)
                (registry.executors as ArrayMap<Any?, Any?>).put(listener, executor)
            }
            23 -> {
                val handler = first as CameraCaptureSession.StateCallback
                val session = second as CameraCaptureSession
                val surface = third as Surface
                // onSurfacePrepared is forwarded unchanged to the wrapped callback, on whatever
                // thread runs this task.
                handler.wrappedCallback.onSurfacePrepared(session, surface)
            }
            24 -> {
                // camera-video's AudioSource.setAudioSourceCallback lambda.
                val stream = first as AudioSource
                val executor = second as Executor?
                val handle = third as AudioSource.AudioSourceCallback?
                val state = (hiddenField(stream, "mState") as Enum<*>).ordinal
                // Ordinals 1 and 2 reject the registration with an AssertionError, and ordinal 0
                // stores the executor and callback. Any other ordinal changes nothing.
                when (state) {
                    1, 2 -> {
                        throw AssertionError("The audio recording callback must be registered before the audio source is started.")
                    }
                    0 -> {
                        setHiddenField(stream, "mCallbackExecutor", executor)
                        setHiddenField(stream, "mAudioSourceCallback", handle)
                    }
                }
            }
            25 -> {
                // camera-video's BufferedAudioStream.setCallback lambda, with AudioStreamImpl.setCallback
                // inlined (its members are private).
                val stream = first as BufferedAudioStream
                val listener = second as AudioStream.AudioStreamCallback?
                val callbackExecutor = third as Executor?
                val audioStream = hiddenField(stream, "mAudioStream") as AudioStreamImpl
                // Both the started check and the release check run before any field is written, so
                // a rejected call leaves the earlier callback and executor in place.
                Preconditions.checkState(
                    !(hiddenField(audioStream, "mIsStarted") as AtomicBoolean).get(),
                    "AudioStream can not be started when setCallback."
                )
                // Throws if the stream has already been released.
                hiddenCall(AudioStreamImpl::class.java, audioStream, "checkNotReleasedOrThrow")
                setHiddenField(audioStream, "mAudioStreamCallback", listener)
                setHiddenField(audioStream, "mCallbackExecutor", callbackExecutor)
                // The recording-callback API exists only from API 29; below that only the listener
                // and executor are stored.
                if (Build.VERSION.SDK_INT >= 29) {
                    val wrapper = hiddenField(audioStream, "mAudioRecordingCallback") as AudioManager.AudioRecordingCallback?
                    // Any existing wrapper is unregistered first, so it is never registered twice.
                    // The same wrapper instance is then registered again with the new executor when a listener is given.
                    if (wrapper != null) {
                        Api29Impl.unregisterAudioRecordingCallback(hiddenField(audioStream, "mAudioRecord") as AudioRecord, wrapper)
                    }
                    // The wrapper is created only the first time and is reused on every later
                    // call.
                    if (hiddenField(audioStream, "mAudioRecordingCallback") == null) {
                        setHiddenField(
                            audioStream,
                            "mAudioRecordingCallback",
                            hiddenNew("androidx.camera.video.internal.audio.AudioStreamImpl\$AudioRecordingApi29Callback", audioStream)
                        )
                    }
                    // With a null listener the wrapper stays unregistered, so passing null turns
                    // recording notifications off. When a listener is given, callbackExecutor is
                    // non-null asserted.
                    if (listener != null) Api29Impl.registerAudioRecordingCallback(
                        hiddenField(audioStream, "mAudioRecord") as AudioRecord,
                        callbackExecutor!!,
                        hiddenField(audioStream, "mAudioRecordingCallback") as AudioManager.AudioRecordingCallback
                    )
                }
            }
            26 -> {
                // retrofit's DefaultCallAdapterFactory.ExecutorCallbackCall callback (package-private):
                // its onResponse lambda.
                val call = first!!
                val callback = second as Callback<Any?>
                val response = third as Response<Any?>?
                val originalCall = hiddenField(call, "this\$0") as Call<Any?>
                // Cancellation of the delegate call is checked at delivery time. A call cancelled
                // after its response arrived is reported to the callback as an IOException with
                // the message "Canceled" instead of as a response.
                if ((hiddenField(originalCall, "delegate") as Call<*>).isCanceled) {
                    // In both outcomes the callback sees the wrapping call, not the delegate.
                    callback.onFailure(originalCall, IOException("Canceled"))
                } else {
                    // response is non-null asserted, so a null response fails here instead of
                    // reaching the callback.
                    callback.onResponse(originalCall, response!!)
                }
            }
            27 -> {
                // retrofit's ExecutorCallbackCall callback: its onFailure lambda.
                val call = first!!
                // No cancellation check is made here. The failure is delivered as it is, with the
                // wrapping call, and the throwable must be non-null.
                val callback = second as Callback<Any?>
                val throwable = third as Throwable?
                callback.onFailure(hiddenField(call, "this\$0") as Call<Any?>, throwable!!)
            }
            28 -> {
                val monitor = first as RequestMonitor
                // Logs that one request finished and removes its future from the monitor's pending
                // list; removing a future that is not in the list changes nothing.
                val listener = second as CameraCaptureSession.CaptureCallback?
                val future = third as ListenableFuture<*>?
                Log.d(
                    "RequestMonitor",
                    "RequestListener " + listener + " done " + monitor
                )
                (monitor.pendingRequests as MutableList<Any?>).remove(future)
            }
            else -> {
                // camera-video's EncoderImpl.notifyError lambda. R8 dropped the error type, which the
                // app never reads, so the exception carries ERROR_UNKNOWN.
                val consumer = first as EncoderCallback
                // The message and cause become the EncodeException's message and cause. The error
                // code is always the same, whatever code was given to the last constructor.
                val data = second as String?
                val exception = third as Throwable?
                consumer.onEncodeError(EncodeException(EncodeException.ERROR_UNKNOWN, data, exception))
            }
        }
    }

    /**
     * Selects opcode 9, with the scheduler, the transport context and the event in the three
     * slots. The callback goes into scheduleCallback instead of a slot.
     */
    constructor(
        scheduler: DefaultScheduler?,
        target: TransportContext?,
        callback: TransportScheduleCallback?,
        event: EventInternal?
    ) : this(9, scheduler, target, event) {
        // Assigned after the primary constructor has run; only run reads it later.
        scheduleCallback = callback
    }

    /**
     * Pairs with opcode 14: processor, range and completer fill the three slots in that order.
     */
    constructor(processor: DefaultSurfaceProcessor?, range: DynamicRange?, handle: CallbackToFutureAdapter.Completer<*>?) : this(14, processor, range, handle) {
        val map = Collections.EMPTY_MAP
    }

    /**
     * Pairs with opcode 16, with the same slot order as the single-renderer constructor.
     */
    constructor(processor: DualSurfaceProcessor?, range: DynamicRange?, handle: CallbackToFutureAdapter.Completer<*>?) : this(16, processor, range, handle) {
        val map = Collections.EMPTY_MAP
    }

    /**
     * Uses opcode 29, which has no branch of its own and so runs the else branch. code is not
     * stored, so it never reaches the EncodeException.
     */
    constructor(encoder: EncoderCallback?, code: Int, message: String?, error: Throwable?) : this(29, encoder, message, error)
}
