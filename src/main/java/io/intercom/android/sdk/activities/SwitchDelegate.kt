package io.intercom.android.sdk.activities

import app.dispatch.i2_2
import app.dispatch.l1_2
import android.app.Activity
import android.content.Context
import io.sentry.ILogger
import io.sentry.android.core.internal.gestures.SentryGestureListener
import io.sentry.android.replay.capture.BaseCaptureStrategy
import io.sentry.android.replay.capture.BufferCaptureStrategy
import io.sentry.android.replay.capture.SessionCaptureStrategy
import java.util.concurrent.atomic.AtomicLong
import io.sentry.android.core.FeedbackShakeIntegration
import io.sentry.android.core.SentryPerformanceProvider
import io.sentry.android.core.AppState
import io.sentry.android.core.SentryShakeDetector
import io.sentry.android.core.w
import io.sentry.IScope
import io.sentry.ScopeCallback
import io.sentry.g5_2
import io.sentry.SentryLevel
import io.sentry.ITransaction
import androidx.camera.core.impl.utils.futures.AsyncFunction
import java.io.File
import java.io.IOException
import java.lang.ref.Reference
import java.util.concurrent.atomic.AtomicBoolean
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import p0.g0_2
import androidx.media3.exoplayer.trackselection.ImageTrackInfoFactory
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import q7.l_2
import r.t_2
import com.google.common.util.concurrent.ListenableFuture
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.internal.utils.ZslRingBuffer
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.media3.common.util.Consumer
import androidx.media3.extractor.text.CueEncoder
import androidx.media3.extractor.text.CuesWithTiming
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.media2.hiddenCall
import app.media2.hiddenField
import app.media2.setHiddenField
import androidx.camera.camera2.internal.Camera2CameraControlImpl
import androidx.camera.video.internal.audio.AudioSource
import java.util.concurrent.Executor
import io.sentry.CompositePerformanceCollector
import io.sentry.SentryOptions
import io.sentry.SentryTracer
import io.sentry.Span
import io.sentry.SpanFinishedCallback
import io.sentry.SpanStatus
import io.sentry.TransactionOptions
import io.sentry.cache.PersistingScopeObserver
import io.sentry.cache.tape.ObjectQueue
import io.sentry.cache.tape.QueueFile
import io.sentry.util.LazyEvaluator
import io.sentry.util.LoadClass
import androidx.media3.common.TrackGroup
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import com.google.common.collect.ImmutableList
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.Observer

/**
 * Shared callback implementation; [kind] selects which body runs for the callbacks that have several.
 */
class SwitchDelegate(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
) :
    ActivityResultCallback<ActivityResult>,
    SpanFinishedCallback,
    ScopeCallback,
    SentryShakeDetector.Listener,
    LazyEvaluator.Evaluator<Any>,
    AsyncFunction<Any?, Any?>,
    CallbackToFutureAdapter.Resolver<Any?>,
    SupportSQLiteOpenHelper.Factory,
    ImageReaderProxy.OnImageAvailableListener,
    ImageTrackInfoFactory,
    l_2,
    Observer<Any?>,
    ComponentFactory,
    Consumer<Any> {

    /**
     * The middle argument is ignored; only kind and target are kept.
     */
    constructor(kind: Int, @Suppress("UNUSED_PARAMETER") other: Any?, target: Any?) : this(kind, target)

    override fun onShake() {
        // The activity is held by reference and may already be cleared. The UI-thread task is
        // posted only when the activity is present, W is set, Y is false, and the f0_2 flag is not
        // true.
        val integration = target as FeedbackShakeIntegration
        val reference: Reference<*>? = integration.currentActivityRef
        val activity: Activity? = if (reference != null) {
            reference.get() as Activity?
        } else {
            null
        }
        val blockFlag: Boolean? = AppState.getInstance().isInBackground
        if (activity != null && integration.options != null && !integration.isDialogShowing && blockFlag != true) {
            activity.runOnUiThread(w(2, integration, activity))
        }
    }

    override fun accept(value: Any) {
        // media3's SubtitleExtractor: each parsed cue group becomes one private Sample.
        val handler = target as androidx.media3.extractor.text.SubtitleExtractor
        val cues = value as CuesWithTiming
        val encoder = hiddenField(handler, "cueEncoder") as CueEncoder
        val sampleClass = Class.forName("androidx.media3.extractor.text.SubtitleExtractor\$Sample")
        val group = sampleClass.getDeclaredConstructor(Long::class.javaPrimitiveType, ByteArray::class.java)
            .apply { isAccessible = true }
            .newInstance(cues.startTimeUs, encoder.encode(cues.cues, cues.durationUs))
        @Suppress("UNCHECKED_CAST")
        (hiddenField(handler, "samples") as MutableList<Any?>).add(group)
        val startLimit = hiddenField(handler, "seekTimeUs") as Long
        // Every group is stored in samples. It is written out only when seekTimeUs is unset
        // (C.TIME_UNSET) or the cue end time is at or after it.
        if (startLimit == -9223372036854775807L || cues.endTimeUs >= startLimit) {
            hiddenCall(androidx.media3.extractor.text.SubtitleExtractor::class.java, handler, "writeToOutput", group)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any?): ListenableFuture<Any?> {
        // Reading: R8's o0.f_2 is a one-value function (its one call, invoke(value)).
        return (target as (Any?) -> Any?).invoke(value) as ListenableFuture<Any?>
    }

    override fun onImageAvailable(imageReader: ImageReaderProxy) {
        // camera2's ZslControlImpl (package-private): its ring buffer is read by reflection.
        val zslControl = target!!
        // An IllegalStateException while acquiring the image is logged and swallowed, so no image
        // is handed to the control.
        try {
            val image = imageReader.acquireLatestImage()
            if (image != null) {
                (hiddenField(zslControl, "mImageRingBuffer") as ZslRingBuffer).enqueue(image)
            }
        } catch (e: IllegalStateException) {
            androidx.camera.core.Logger.e("ZslControlImpl", "Failed to acquire latest image IllegalStateException = ${e.message}")
        }
    }

    override fun evaluate(): Any {
        when (kind) {
            7 -> {
                val options = target as g5_2
                // Reading: R8's static Z; SentryPerformanceProvider's only static is its private
                // sdkInitMillis, set in its class init, so the read initializes the class.
                Class.forName(SentryPerformanceProvider::class.java.name)
                // Z is read for its side effect; the options are returned unchanged.
                return options
            }

            12 -> {
                // CacheStrategy's lazy serializer (the class is package-private).
                return (hiddenField(target!!, "options") as SentryOptions).serializer
            }

            13 -> {
                val observer = target as PersistingScopeObserver
                val options = hiddenField(observer, "options") as SentryOptions
                val cacheDir = hiddenCall(
                    Class.forName("io.sentry.cache.CacheUtils"), null, "ensureCacheDir", options, ".scope-cache"
                ) as File?
                val queue: ObjectQueue<*>
                if (cacheDir == null) {
                    options.logger.log(SentryLevel.INFO, "Cache dir is not set, cannot store in scope cache")
                    queue = ObjectQueue.createEmpty<Any?>()
                } else {
                    val file = File(cacheDir, "breadcrumbs.json")
                    val fileQueue: QueueFile = try {
                        QueueFile.Builder(file).size(options.maxBreadcrumbs).build()
                    } catch (e: IOException) {
                        // The existing file could not be opened; start over with a fresh one.
                        try {
                            // This makes one retry after deleting the file. If that also fails,
                            // the same empty queue as the no-cache-dir case is returned.
                            file.delete()
                            QueueFile.Builder(file).size(options.maxBreadcrumbs).build()
                        } catch (e2: IOException) {
                            options.logger.log(SentryLevel.ERROR, "Failed to create breadcrumbs queue", e2)
                            return ObjectQueue.createEmpty<Any?>()
                        }
                    }
                    // The breadcrumb converter is the observer's anonymous class.
                    @Suppress("UNCHECKED_CAST")
                    val converter = Class.forName("io.sentry.cache.PersistingScopeObserver\$1")
                        .getDeclaredConstructor(PersistingScopeObserver::class.java)
                        .apply { isAccessible = true }
                        .newInstance(observer) as ObjectQueue.Converter<Any?>
                    queue = ObjectQueue.create(fileQueue, converter)
                }
                return queue
            }

            else -> {
                // reading: R8's static two-value class check is Sentry 8.12's LoadClass.isClassAvailable
                // (ActivityFramesTracker's FrameMetricsAggregator check, made lazy here).
                return LoadClass().isClassAvailable("androidx.core.app.FrameMetricsAggregator", target as ILogger)
            }
        }
    }

    override fun execute(span: Span) {
        // SentryTracer's child-finish callback; the tracer's fields are private.
        val tracer = target as SentryTracer
        val collector = hiddenField(tracer, "compositePerformanceCollector") as CompositePerformanceCollector?
        if (collector != null) {
            collector.onSpanFinished(span)
        }
        val finishStatus = hiddenField(tracer, "finishStatus")!!
        val transactionOptions = hiddenField(tracer, "transactionOptions") as TransactionOptions
        // With an idle timeout and no waiting for children, scheduleFinish() runs on every child
        // finish. When waiting for children, it waits until no child is left unfinished.
        if (transactionOptions.idleTimeout != null) {
            if (!transactionOptions.isWaitForChildren) {
                tracer.scheduleFinish()
            } else {
                @Suppress("UNCHECKED_CAST")
                val iterator = (hiddenField(tracer, "children") as List<Span>).listIterator()
                while (iterator.hasNext()) {
                    val child = iterator.next()
                    if (!child.isFinished && child.finishDate == null) {
                        return
                    }
                }
                tracer.scheduleFinish()
            }
        } else if (hiddenField(finishStatus, "isFinishing") as Boolean) {
            tracer.finish(hiddenField(finishStatus, "spanStatus") as SpanStatus?, null)
        }
    }

    override fun onChanged(value: Any?) {
        (target as t_2).h(value)
    }

    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        val context = target as Context
        // The builder rejects a null or empty name when the no-backup directory is asked for
        // ("Must set a non-null database name to a configuration that uses the no backup directory.").
        val noBackupConfiguration = SupportSQLiteOpenHelper.Configuration.builder(context)
            .name(configuration.name)
            .callback(configuration.callback)
            .noBackupDirectory(true)
            .allowDataLossOnRecovery(true)
            .build()
        return FrameworkSQLiteOpenHelperFactory().create(noBackupConfiguration)
    }

    /**
     * media3 DefaultTrackSelector's image-track factory (ImageTrackInfo.createForTrackGroup). Its
     * TrackInfo types are package-private, so each row is made by reflection.
     */
    @Suppress("RETURN_TYPE_MISMATCH_ON_OVERRIDE")
    override fun create(rendererIndex: Int, trackGroup: TrackGroup, formatSupports: IntArray): ImmutableList<Any> {
        val parameters = target as DefaultTrackSelector.Parameters
        val builder = ImmutableList.builder<Any>()
        val trackInfo = Class.forName("androidx.media3.exoplayer.trackselection.DefaultTrackSelector\$ImageTrackInfo")
            .getDeclaredConstructor(
                Int::class.javaPrimitiveType, TrackGroup::class.java, Int::class.javaPrimitiveType,
                DefaultTrackSelector.Parameters::class.java, Int::class.javaPrimitiveType
            )
            .apply { isAccessible = true }
        // formatSupports needs at least trackGroup.length entries, or indexing throws
        // ArrayIndexOutOfBoundsException.
        for (index in 0 until trackGroup.length) {
            builder.add(trackInfo.newInstance(rendererIndex, trackGroup, index, parameters, formatSupports[index]))
        }
        return builder.build()
    }

    override fun onActivityResult(value: ActivityResult) {
        IntercomSheetActivity.f(target as IntercomSheetActivity, value)
    }

    /**
     * The incoming value is ignored; a fresh a0.i_2(8) is always passed.
     */
    override fun p(value: a0.i_2) {
        (target as io.sentry.b1_2).G(a0.i_2(8))
    }

    /**
     * Each branch stores or forwards the completer and returns a descriptive tag string.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        when (kind) {
            16 -> {
                // camera-core's SurfaceEdge.SettableSurface keeps the completer in mCompleter.
                val future = target!!
                setHiddenField(future, "mCompleter", completer)
                return "SettableFuture hashCode: ${future.hashCode()}"
            }

            17 -> {
                setHiddenField(target!!, "mCloseFutureCompleter", completer)
                return "SurfaceOutputImpl close future complete"
            }

            21 -> {
                val holder = target as i2_2
                val hash = completer.hashCode()
                // Reading: R8 inlined SessionConfig.Builder.addTag (its capture config's tag map).
                holder.b.addTag("androidx.camera.video.VideoCapture.streamUpdate", hash)
                // done is shared by the listener and the callback registered on the completer, so
                // both see the same state.
                val done = AtomicBoolean(false)
                val listener = g0_2(done, completer, holder)
                completer.addCancellationListener(l1_2(21, done, holder, listener), CameraXExecutors.directExecutor())
                holder.b.addRepeatingCameraCaptureCallback(listener)
                // A completer hash of 255 gives
                // "androidx.camera.video.VideoCapture.streamUpdate[0xff]".
                return String.format(
                    "%s[0x%x]",
                    "androidx.camera.video.VideoCapture.streamUpdate",
                    completer.hashCode()
                )
            }

            24 -> {
                // Camera2CameraControlImpl.updateSessionConfigAsync: the update runs on the control's
                // executor through the library's own (private) lambda body.
                val control = target as Camera2CameraControlImpl
                (hiddenField(control, "mExecutor") as Executor).execute {
                    hiddenCall(Camera2CameraControlImpl::class.java, control, "lambda\$updateSessionConfigAsync\$6", completer)
                }
                return "updateSessionConfigAsync"
            }

            else -> {
                // AudioSource.release: its private release body runs on the source's executor.
                val source = target as AudioSource
                (hiddenField(source, "mExecutor") as Executor).execute {
                    hiddenCall(AudioSource::class.java, source, "lambda\$release\$4", completer)
                }
                return "AudioSource-release"
            }
        }
    }

    override fun run(scope: IScope) {
        when (kind) {
            3 -> {
                val transaction = target as ITransaction
                // ActivityLifecycleIntegration.clearScope: the scope lets go of this transaction only.
                scope.withTransaction { scopeTransaction ->
                    if (scopeTransaction === transaction) {
                        scope.clearTransaction()
                    }
                }
            }

            5 -> {
                // LifecycleWatcher (package-private): its lastUpdatedSession.
                val startTime = hiddenField(target!!, "lastUpdatedSession") as AtomicLong
                // U is only filled while still 0, so the first session start time seen is kept.
                if (startTime.get() == 0L) {
                    val session = scope.session
                    if (session != null) {
                        val started = session.started
                        if (started != null) {
                            startTime.set(started.time)
                        }
                    }
                }
            }

            6 -> {
                val flag = target as AtomicBoolean
                val session = scope.session
                if (session != null && session.started != null) {
                    flag.set(true)
                }
            }

            8 -> {
                // SentryGestureListener.clearScope: cleared only while the listener's own transaction is bound.
                val listener = target as SentryGestureListener
                scope.withTransaction { scopeTransaction ->
                    if (scopeTransaction === hiddenField(listener, "activeTransaction")) {
                        scope.clearTransaction()
                    }
                }
            }

            9 -> {
                @Suppress("UNCHECKED_CAST")
                (target as Array<ITransaction?>)[0] = scope.transaction
            }

            10 -> {
                // BufferCaptureStrategy.captureReplay.
                val strategy = target as BufferCaptureStrategy
                scope.replayId = strategy.currentReplayId
            }

            else -> {
                // SessionCaptureStrategy.start.
                val strategy = target as SessionCaptureStrategy
                scope.replayId = strategy.currentReplayId
                val screen = scope.screen
                // "com.app.MainActivity" becomes "MainActivity". A name without a dot is kept
                // whole, and a null screen stays null.
                val screenName: String? = screen?.substringAfterLast('.')
                // screenAtStart's protected setter persists the name in the background only when it
                // changes (two nulls in a row trigger nothing).
                hiddenCall(BaseCaptureStrategy::class.java, strategy, "setScreenAtStart", screenName)
            }
        }
    }

    /**
     * The container argument is not used; target is returned as is.
     */
    override fun create(container: ComponentContainer): Any? {
        return target as hf.a_2
    }
}
