package app.dispatch

import android.app.Activity
import android.hardware.camera2.CameraCaptureSession
import android.media.AudioTrack
import android.os.Build
import android.os.Handler
import android.util.ArrayMap
import android.util.Log
import android.view.Surface
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.camera.camera2.internal.Camera2CameraControlImpl
import androidx.camera.camera2.internal.compat.workaround.RequestMonitor
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.EmojiCompat
import app.adapter.DispatchAdapter
import app.adapter.EventCollector
import app.audio.BuildInfo
import app.audio.ReleaseListener
import app.audiocompat.AudioRecordCompat
import app.audiosource.AudioCapture
import app.audiosource.BufferedStream
import app.audiosource.RecordingCallback
import app.camera.QueueTracker
import app.camera.States
import app.collect.ImmutableList
import app.collect.ListBuilder
import app.common.Checks
import app.common.FutureAdapter
import app.common.Preconditions
import app.common.RecorderLog
import app.common.ThreadChecker
import app.compat.TaggedHandler
import app.core.MultiTypeHolder
import app.delegate.DelegateAdapter
import app.effect.EffectProcessor
import app.effect.OutputSurface
import app.emoji.EmojiFontInitializer
import app.emoji.ShutdownCallback
import app.emoji.metadataLoader
import app.encoder.EncoderSession
import app.encoding.EncodedData
import app.encoding.EncoderCore
import app.executors.SerialExecutor
import app.futures.SubscriptionHandle
import app.futureutil.FutureUtils
import app.futureutil.ImmediateResult
import app.handles.RequestHandle
import app.http.HttpCall
import app.http.HttpCallback
import app.http.HttpResponse
import app.imaging.ColorRange
import app.imaging.SurfaceOrder
import app.media.Format
import app.media.PlayerApi
import app.media.TimelinePeriod
import app.media2.VideoEncoderConfigurer
import app.player.MediaQueue
import app.player.PlayerCallbacks
import app.player.PlayerImpl
import app.player.ReuseEvaluation
import app.player.SurfaceSyncHelper
import app.processor.DualEffectProcessor
import app.recorder.AudioStreamListener
import app.recorder.EncoderSessionResolver
import app.recorder.MediaSettings
import app.recorder.RecorderCallbacks
import app.recorder.SurfaceUpdateListener
import app.recorder.VideoRecorder
import app.sink.TrackSink
import app.source.PeriodId
import app.surface.IndexedRunnable
import app.surface.SurfaceTransactions
import app.ui.compose.ActionCallback
import app.ui.compose.ActionCallbackWrapper
import app.ui.compose.ActionState
import app.ui.compose.Waiter
import app.work.ResolutionFilter
import io.intercom.android.sdk.overlay.OverlayPresenter
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.common.util.concurrent.ListenableFuture
import androidx.work.Logger
import androidx.work.impl.ExecutionListener
import androidx.work.impl.Processor
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.model.generationalId
import io.sentry.IScope
import io.sentry.SpanContext
import io.sentry.cache.PersistingScopeObserver
import io.sentry.ndk.NativeScope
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

    override fun run() {
        when (opcode) {
            0 -> {
                val holder = first as io.sentry.internal.debugmeta.c_2
                val oldObserver = second as ChangeObserver?
                val newObserver = third as ChangeObserver?
                val liveData: androidx.lifecycle.g0_2 = holder.V as androidx.lifecycle.i0_2
                if (oldObserver != null) {
                    liveData.g(oldObserver)
                }
                liveData.d(newObserver)
            }
            1 -> {
                val group = first as ViewGroup
                val view = second as View?
                val fragment = third as androidx.fragment.app.e_2
                // Finishes the removal of a view whose removal was deferred by
                // startViewTransition. This happens before the fragment is notified.
                group.endViewTransition(view)
                fragment.c.a.c(fragment)
            }
            2 -> {
                val inHolder = first as androidx.fragment.app.d2_2
                val outHolder = second as androidx.fragment.app.d2_2
                val transition = third as androidx.fragment.app.m_2
                val inFragment = inHolder.c
                val outFragment = outHolder.c
                val isPop = transition.o
                val callback = androidx.fragment.app.s1_2.a
                if (isPop)
                    outFragment.getEnterTransitionCallback()
                else
                    inFragment.getEnterTransitionCallback()
            }
            3 -> {
                val holder = first as MediaQueue
                val stream = second as ListBuilder
                val item = third as PeriodId?
                val host: EventCollector = holder.collector
                val factories = stream.build()
                val state: QueueTracker = host.queueTracker
                val viewHolder: PlayerApi = host.player
                // The queue is replaced by an immutable copy of the built list.
                state.mediaPeriodQueue = ImmutableList.copyOf(factories)
                // The playing and reading periods are set only for a non-empty queue. In that case
                // item must be non-null or !! throws.
                if (!factories.isEmpty()) {
                    state.playingPeriod = factories[0] as PeriodId
                    state.readingPeriod = item!!
                }
                // The current period is computed only when none is set yet, so an existing one is
                // kept.
                if (state.currentPeriod as PeriodId? == null) {
                    state.currentPeriod = QueueTracker.findCurrentPeriod(
                        viewHolder,
                        state.mediaPeriodQueue as ImmutableList,
                        state.playingPeriod as PeriodId?,
                        state.period as TimelinePeriod?
                    )
                }
                state.updateTimelines((viewHolder as PlayerImpl).currentTimeline())
            }
            4 -> {
                val state = first as ActionState
                val callback = second as ActionCallback?
                val waiter = third as Waiter
                // Mode type 1 is ActionMode.TYPE_FLOATING.
                val mode = state.view.startActionMode(ActionCallbackWrapper(callback), 1)
                val holder = state.currentMode
                if (holder == mode) {
                }
                // When the view refuses to start an action mode, the waiter is closed.
                if (mode == null) {
                    waiter.close()
                }
            }
            5 -> {
                val filter = first as ResolutionFilter
                val format = second as Format?
                val listener = third as ReuseEvaluation?
                val holder = filter.target as PlayerCallbacks
                val device = BuildInfo.device
                val player = holder.player
                // The format is stored on the player before the event is sent.
                player.audioFormat = format
                val source = player.collector
                val session = source.readingEventTime()
                source.sendEvent(session, 1009, DispatchAdapter(session, format, listener))
            }
            6 -> {
                val track = first as AudioTrack
                val handler = second as Handler
                val callback = third as ReleaseListener?
                try {
                    track.flush()
                    track.release()
                } finally {
                    // The callback is posted only while the handler's looper thread is alive,
                    // because a handler whose thread has exited would never run it.
                    if (handler.looper.thread.isAlive) {
                        handler.post(DispatchTask(15, callback))
                    }
                    synchronized(TrackSink.lock) {
                        // Only the last outstanding release shuts down the shared release executor
                        // and clears it. The count is changed and read under TrackSink.lock so two
                        // releases finishing together cannot both see zero.
                        if (--TrackSink.pendingReleaseCount == 0) {
                            val executor = TrackSink.releaseExecutor
                            executor!!.shutdown()
                            TrackSink.releaseExecutor = null
                        }
                    }
                }
            }
            7 -> {
                val delegate = first as DelegateAdapter
                val view = second as SurfaceView
                val task = third as DispatchTask
                val sc = view.rootSurfaceControl
                // getRootSurfaceControl returns null while the view is not attached to a window.
                // In that case nothing is synced and task is never run.
                if (sc != null) {
                    val flushingDelegate = SurfaceSyncHelper.newSyncGroup()
                    delegate.delegate = flushingDelegate
                    // Fails if the surface control could not be added to the sync group.
                    Checks.checkState(flushingDelegate.add(sc, IndexedRunnable(5)))
                    task.run()
                    SurfaceTransactions.applyTransaction(sc, androidx.appcompat.widget.m1_2.f())
                }
            }
            8 -> {
                val initializer = first as EmojiFontInitializer
                val analytics = second as EmojiCompat.MetadataRepoLoaderCallback
                val executor = third as ThreadPoolExecutor
                // Every failure, including the missing font provider thrown just below, reaches
                // the catch. There it is reported to analytics and the executor is shut down.
                try {
                    val emojiCompatConfig = DefaultEmojiCompatConfig.create(initializer.appContext)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    // On success the executor is handed to the loader under the loader's lock, and
                    // ShutdownCallback receives the same executor.
                    emojiCompatConfig.setLoadingExecutor(executor)
                    emojiCompatConfig.metadataLoader.load(
                        ShutdownCallback(analytics, executor)
                    )
                } catch (t: Throwable) {
                    analytics.onFailed(t)
                    executor.shutdown()
                }
            }
            9 -> {
                val scheduler = first as DefaultScheduler
                val event = second as TransportContext
                val backendName = event.backendName
                val context = third as EventInternal?
                val logger = defaultSchedulerLogger
                // Any exception while scheduling is logged and not rethrown to the caller.
                try {
                    val backendRegistry = scheduler.backendRegistry
                    val backend = backendRegistry.get(backendName)
                    // An unregistered backend name only logs a warning, and the event is not
                    // scheduled.
                    if (backend == null) {
                        val message = "Transport backend '" + backendName + "' is not registered"
                        logger.warning(message)
                        IllegalArgumentException(message)
                    } else {
                        val transportContext = backend.decorate(context)
                        val executor = scheduler.guard
                        val task = SwitchingTask(4, scheduler, event, transportContext)
                        executor.runCriticalSection(task)
                    }
                } catch (e: Exception) {
                    val message = "Error scheduling event " + e.message
                    logger.warning(message)
                }
            }
            10 -> {
                OverlayPresenter.b(
                    first as OverlayPresenter?,
                    second as Activity?,
                    third as View?
                )
            }
            11 -> {
                val scope = first as io.sentry.android.ndk.c_2
                val key = second as String?
                val value = third as String?
                scope.b!!
                NativeScope.nativeSetTag(key, value)
            }
            12 -> {
                val cache = first as PersistingScopeObserver
                val transaction = second as SpanContext?
                val options = third as IScope
                // With no transaction, a trace context is built from the scope's trace and span
                // ids with origin "auto". Both branches store under the name trace.json.
                if (transaction == null) {
                    val contextState = options.propagationContext
                    val traceContext = SpanContext(
                        contextState.traceId,
                        contextState.spanId,
                        "default",
                        null,
                        null
                    )
                    traceContext.origin = "auto"
                    cache.storeAs(traceContext, "trace.json")
                } else {
                    cache.storeAs(transaction, "trace.json")
                }
            }
            13 -> {
                val player = first as EffectProcessor
                val actualRangeSetter = second as Runnable
                val fakeRangeSetter = third as Runnable
                // A released processor runs the second argument; otherwise the third runs. Exactly
                // one of the two runs.
                if (player.released) {
                    actualRangeSetter.run()
                } else {
                    fakeRangeSetter.run()
                }
            }
            14 -> {
                val player = first as EffectProcessor
                val request = second as ColorRange?
                val map = Collections.EMPTY_MAP
                val handle = third as SubscriptionHandle
                // The outcome is delivered through the handle: null on success, the exception on a
                // RuntimeException. Any other Throwable propagates and leaves the handle unset.
                try {
                    player.renderer.initialize(request)
                    handle.set(null)
                } catch (e: RuntimeException) {
                    handle.setException(e)
                }
            }
            15 -> {
                val observer = first as MultiTypeHolder
                val dep = second as OutputSurface?
                val data = third as Map.Entry<*, *>?
                observer.handleEntry(dep, data)
            }
            16 -> {
                val player = first as DualEffectProcessor
                val request = second as ColorRange?
                val map = Collections.EMPTY_MAP
                val handle = third as SubscriptionHandle
                try {
                    // Same contract as opcode 14: null on success, the exception on a
                    // RuntimeException, and any other Throwable leaves the handle unset.
                    player.renderer.initialize(request)
                    handle.set(null)
                } catch (e: RuntimeException) {
                    handle.setException(e)
                }
            }
            17 -> {
                val player = first as DualEffectProcessor
                val whenTrue = second as Runnable
                val whenFalse = third as Runnable
                // Exactly one runnable runs: whenTrue if the processor is released, otherwise
                // whenFalse.
                if (player.released) {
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
                    // If the result future is interrupted or fails, reschedule keeps its default
                    // of true.
                    reschedule = future.get() as Boolean
                } catch (interruptedException: InterruptedException) {
                } catch (executionException: ExecutionException) {
                }
                synchronized(manager.lock) {
                    val params = job!!.workSpec.generationalId()
                    val jobId = params.workSpecId
                    // Identity check: cleanup happens only if the registered worker for this id is
                    // still this runner, so a newer runner for the same id is left in place.
                    if (manager.getWorker(jobId) === job) {
                        manager.cleanUp(jobId)
                    }
                    Logger.get().debug(
                        processorTag,
                        Processor::class.java.simpleName + " " + jobId + " executed; reschedule = " + reschedule
                    )
                    // Listeners are told of every completion, still under manager.lock, whether or
                    // not cleanup ran above.
                    for (listener in manager.listeners as ArrayList<ExecutionListener>) {
                        listener.onExecuted(params, reschedule)
                    }
                }
            }
            19 -> {
                val session = first as VideoRecorder
                val request = second as SurfaceOrder?
                val config = third as ClockSource?
                val prev = session.surfaceRequest
                // An earlier request that was never serviced is declined before it is replaced, so
                // its requester is not left waiting.
                if (prev != null && !prev.isServiced()) {
                    session.surfaceRequest.decline()
                }
                session.surfaceRequest = request
                session.timebase = config
                session.configure(request, config, true)
            }
            20 -> {
                val recorder = first as RecorderCallbacks
                val request = second as SurfaceOrder
                val config = third as ClockSource?
                val session = recorder.recorder
                if (!request.isServiced()) {
                    val encoderSession = session.encoderSession
                    val executor = session.sequentialExecutor
                    val state = States.ordinal(encoderSession.state)
                    // A session already configured with this request is kept; any other state gets a new session.
                    val shouldCreateEncoder = when (state) {
                        0, 2, 4 -> true
                        1, 3 -> encoderSession.surfaceRequest !== request
                        else -> throw IllegalStateException(
                            "State " + kotlin.jvm.internal.k_2.v(encoderSession.state) + " is not handled"
                        )
                    }
                    if (shouldCreateEncoder) {
                        val encoder = EncoderSession(
                            session.encoderFactory,
                            executor,
                            session.callbackExecutor
                        )
                        val listener = VideoRecorder.currentValue(session.mediaSettings) as MediaSettings?
                        val config1 = session.encoderProfiles
                        val encoderSession3: ListenableFuture<*>
                        // The encoder was constructed just above, so it is expected to be in state
                        // 0. Any other state yields an already-failed result, yet the encoder
                        // still replaces session.encoderSession below.
                        if (States.ordinal(encoder.state) != 0) {
                            val e1 = IllegalStateException(
                                "configure() shouldn't be called in " + kotlin.jvm.internal.k_2.v(encoder.state)
                            )
                            encoderSession3 = ImmediateResult(1, e1)
                        } else {
                            // The state and request are set before the release futures and the
                            // configurer are created.
                            encoder.state = 2
                            encoder.surfaceRequest = request
                            RecorderLog.debug("VideoEncoderSession", "Create VideoEncoderSession: $encoder")
                            // The release futures exist before configuration starts, so they can
                            // be awaited even if configuration fails.
                            encoder.readyToReleaseFuture = FutureAdapter.getFuture(EncoderSessionResolver(encoder, 0))
                            encoder.releasedFuture = FutureAdapter.getFuture(EncoderSessionResolver(encoder, 1))
                            val setup = VideoEncoderConfigurer(encoder, request, config, config1, listener)
                            val configurer = FutureAdapter.getFuture(setup)
                            FutureUtils.addCallback(configurer, TaggedHandler(3, encoder), encoder.executor as Executor)
                            encoderSession3 = FutureUtils.nonCancellationPropagating(configurer)
                        }
                        session.encoderSession = encoder
                        FutureUtils.addCallback(
                            encoderSession3,
                            io.sentry.internal.debugmeta.c_2(recorder, encoder, false, 17),
                            executor
                        )
                        // Returning here skips the warning below. The warning is reached only when
                        // the request was already serviced or the existing session was kept.
                        return
                    }
                }
                val msg = "Ignore the SurfaceRequest " + request + " isServiced: " + request.isServiced() + " VideoEncoderSession: " + session.encoderSession + " has been configured with a persistent in-progress recording."
                RecorderLog.warn("Recorder", msg)
            }
            21 -> {
                val cancelled = first as AtomicBoolean
                val touchHandler: SurfaceOutputBase = second as SurfaceOutput
                val listener = third as SurfaceUpdateListener?
                Preconditions.checkState(
                    "Surface update cancellation should only occur on main thread.",
                    ThreadChecker.isMainThread()
                )
                // Enforced on the main thread by the check above. The flag is set even if the
                // listener has already been removed.
                cancelled.set(true)
                (touchHandler.owner.listeners as ArrayList<Any?>).remove(listener)
                // The listener is removed from both the owner's listeners and the pending set.
                touchHandler.pendingListeners.remove(listener)
            }
            22 -> {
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
                handler.wrappedCallback.onSurfacePrepared(session, surface)
            }
            24 -> {
                val stream = first as AudioCapture
                val executor = second as Executor?
                val handle = third as RequestHandle?
                val state = States.ordinal(stream.state)
                // States 1 and 2 reject registration. State 0 stores the executor and handle. Any
                // other state leaves the stream unchanged without error.
                when (state) {
                    1, 2 -> {
                        throw AssertionError("The audio recording callback must be registered before the audio source is started.")
                    }
                    0 -> {
                        stream.callbackExecutor = executor
                        stream.callback = handle
                    }
                }
            }
            25 -> {
                val stream = first as BufferedStream
                val listener = second as AudioStreamListener?
                val callbackExecutor = third as SerialExecutor?
                val audioStream = stream.audioStream
                // The callback may only be replaced while the stream is not started and not
                // released. Either check throws before any field changes.
                Preconditions.checkState(
                    "AudioStream can not be started when setCallback.",
                    !audioStream.started.get()
                )
                audioStream.checkNotReleased()
                audioStream.callback = listener
                audioStream.callbackExecutor = callbackExecutor
                // AudioRecord recording callbacks exist only from API 29. Below that, just the
                // listener and executor are stored.
                if (Build.VERSION.SDK_INT >= 29) {
                    val wrapper = audioStream.recordingCallback
                    // Any existing wrapper is unregistered first, so it is never registered twice.
                    // The same wrapper instance is then registered again with the new executor.
                    if (wrapper != null) {
                        AudioRecordCompat.unregisterCallback(audioStream.audioRecord, wrapper)
                    }
                    if (audioStream.recordingCallback == null) {
                        audioStream.recordingCallback = RecordingCallback(audioStream)
                    }
                    AudioRecordCompat.registerCallback(
                        audioStream.audioRecord,
                        callbackExecutor,
                        audioStream.recordingCallback
                    )
                }
            }
            26 -> {
                val call = first as io.sentry.internal.debugmeta.c_2
                val callback = second as HttpCallback
                val response = third as HttpResponse?
                val originalCall = call.W as HttpCall
                // A cancelled call reports failure with IOException("Canceled") even when a
                // response arrived.
                if (originalCall.transmitter.isCanceled()) {
                    callback.onFailure(originalCall, IOException("Canceled"))
                } else {
                    callback.onResponse(originalCall, response)
                }
            }
            27 -> {
                val call = first as io.sentry.internal.debugmeta.c_2
                val callback = second as HttpCallback
                val throwable = third as Throwable?
                callback.onFailure(call.W as HttpCall?, throwable)
            }
            28 -> {
                val monitor = first as RequestMonitor
                val listener = second as CameraCaptureSession.CaptureCallback?
                val future = third as ListenableFuture<*>?
                Log.d(
                    "RequestMonitor",
                    "RequestListener " + listener + " done " + monitor
                )
                (monitor.pendingRequests as MutableList<Any?>).remove(future)
            }
            else -> {
                val consumer = first as EncoderCore
                val data = second as String?
                val exception = third as Throwable?
                consumer.report(EncodedData(data, exception))
            }
        }
    }

    /**
     * Builds an opcode-9 task: scheduler, target and event become first, second and third.
     */
    constructor(
        scheduler: DefaultScheduler?,
        target: TransportContext?,
        callback: TransportScheduleCallback?,
        event: EventInternal?
    ) : this(9, scheduler, target, event)

    constructor(processor: EffectProcessor?, range: ColorRange?, handle: SubscriptionHandle?) : this(14, processor, range, handle) {
        val map = Collections.EMPTY_MAP
    }

    constructor(processor: DualEffectProcessor?, range: ColorRange?, handle: SubscriptionHandle?) : this(16, processor, range, handle) {
        val map = Collections.EMPTY_MAP
    }

    /**
     * Opcode 29 has no branch of its own. It falls through to the else branch, which reports
     * message and error to the encoder.
     */
    constructor(encoder: EncoderCore?, code: Int, message: String?, error: Throwable?) : this(29, encoder, message, error)
}
