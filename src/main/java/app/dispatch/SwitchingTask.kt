/*
 * Bundles many unrelated library callbacks into one class. Each instance carries a kind number and
 * three untyped slots, and whichever interface method a library calls casts first, second and
 * third to the types that callback expects. Only accept(Any) and apply_2 branch on kind. Every
 * other override assumes its creator filled the slots with matching objects, so a wrong mix throws
 * at the first cast. Many bodies go through hiddenField, setHiddenField, hiddenCall and hiddenNew,
 * so they work only while the named members exist in the libraries at run time. The
 * transport-runtime path chains instances: execute() builds a kind-10 task whose apply_2 inserts
 * one event, and the secondary constructor builds the kind-11 task that reads persisted events
 * back from a cursor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_INTERFACE")

package app.dispatch

import android.app.Activity
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.InputConfiguration
import android.media.MediaDataSource
import android.os.Build
import android.util.ArrayMap
import android.util.Base64
import android.util.Log
import android.util.Size
import android.view.Surface
import androidx.camera.camera2.impl.Camera2ImplConfig
import androidx.camera.camera2.internal.SynchronizedCaptureSession
import androidx.camera.camera2.internal.compat.params.InputConfigurationCompat
import androidx.camera.camera2.internal.compat.params.OutputConfigurationCompat
import androidx.camera.camera2.internal.compat.params.SessionConfigurationCompat
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.impl.MutableOptionsBundle
import androidx.camera.core.impl.MutableTagBundle
import androidx.camera.core.impl.Observable
import androidx.camera.core.impl.OptionsBundle
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.futures.AsyncFunction
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.video.internal.encoder.Encoder
import androidx.camera.view.PreviewView
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.media3.common.DataReader
import androidx.media3.common.TrackGroup
import androidx.media3.common.text.Cue
import androidx.media3.common.util.Consumer
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.TextTrackInfoFactory
import androidx.media3.extractor.text.CuesWithTiming
import app.media2.AccountSnapshot
import app.media2.CueErrors
import app.media2.DecodedCues
import app.media2.EncodedCueBlock
import app.media2.Redactor
import app.media2.JobStage
import app.media2.SubtitleOrigin
import app.media2.TelemetryAccount
import app.media2.hiddenCall
import app.media2.hiddenField
import app.media2.hiddenNew
import app.media2.setHiddenField
import com.google.android.datatransport.Encoding
import com.google.android.datatransport.runtime.EncodedPayload
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics
import com.google.android.datatransport.runtime.firebase.transport.GlobalMetrics
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.firebase.transport.LogSourceMetrics
import com.google.android.datatransport.runtime.firebase.transport.StorageMetrics
import com.google.android.datatransport.runtime.firebase.transport.TimeWindow
import com.google.android.datatransport.runtime.logging.Logging
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreFace
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.datatransport.runtime.time.Clock
import com.google.android.datatransport.runtime.util.PriorityMapping
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.ListenableFuture
import io.ably.lib.http.Http
import io.ably.lib.http.HttpScheduler
import io.ably.lib.rest.RestAnnotations
import io.ably.lib.types.Annotation
import io.ably.lib.types.Callback
import io.sentry.CompositePerformanceCollector
import io.sentry.Hint
import io.sentry.IScope
import io.sentry.ITransaction
import io.sentry.Scope
import io.sentry.ScopeCallback
import io.sentry.ScopeSessionCallback
import io.sentry.SentryClient
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.SentryTracer
import io.sentry.Session
import io.sentry.Span
import io.sentry.SpanFinishedCallback
import io.sentry.TransactionOptions
import io.sentry.android.core.ActivityFramesTracker
import io.sentry.android.core.ActivityLifecycleIntegration
import io.sentry.android.core.AnrV2Integration
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.cache.AndroidEnvelopeCache
import io.sentry.android.core.internal.gestures.SentryGestureListener
import io.sentry.hints.AbnormalExit
import io.sentry.protocol.MeasurementValue
import io.sentry.protocol.User
import io.sentry.util.AutoClosableReentrantLock
import java.io.File
import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.Collections
import java.util.Date
import java.util.Objects
import java.util.WeakHashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

/**
 * Runs one of several callbacks, chosen by [kind]; [first], [second] and [third] hold the values
 * that callback works on.
 */
class SwitchingTask(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
) :
    // Reading: of the two apply(Object) R8 merged here, the class implements AsyncFunction, whose return its apply
    // bodies give; transport-runtime's SQLiteEventStore.Function body stays the plain member apply_2.
    CallbackToFutureAdapter.Resolver<Any?>,
    ScopeCallback,
    DataReader,
    Consumer<Any>,
    SynchronizationGuard.CriticalSection<Any?>,
    Http.Execute<Any?>,
    ScopeSessionCallback,
    SpanFinishedCallback,
    Scope.IWithTransaction,
    Encoder.SurfaceInput.OnSurfaceUpdateListener,
    TextTrackInfoFactory,
    AsyncFunction<Any?, Any?>,
    SurfaceRequest.TransformationInfoListener {

    /**
     * Builds the kind-11 task for apply_2. The argument order differs from the slot order:
     * transportContext lands in second and list in third, which is where the kind-11 branch of
     * apply_2 reads them.
     */
    constructor(
        eventStore: SQLiteEventStore,
        list: ArrayList<*>,
        transportContext: TransportContext,
    ) : this(11, eventStore, transportContext, list)

    /**
     * Runs on the scope's session with first a SentryClient, second the event being captured and
     * third its Hint. It folds the event's crash or error state and its user agent into the
     * session. When there is no session it only logs at INFO through the client's options.
     */
    override fun accept(session: Session?) {
        val hub = first as SentryClient
        val item = second as SentryEvent
        val hint = third as Hint
        if (session != null) {
            // The status is Crashed only when the event itself reports a crash; otherwise null is
            // passed to update as the status.
            val unhandled = if (item.isCrashed()) Session.State.Crashed else null
            // The snapshot flag is set for a crash or whenever item.isErrored() is true.
            val snapshot = Session.State.Crashed == unhandled || item.isErrored()
            // The user agent is read only when the request exists, has headers and contains the
            // key "user-agent" as written; in every other case it is null.
            val userAgent =
                if (item.request?.headers?.containsKey(
                        "user-agent",
                    ) ==
                    true
                ) {
                    item.request!!.headers!!["user-agent"] as String?
                } else {
                    null
                }

            // Only an AbnormalExit stored under sentry:typeCheckHint changes the status; any other
            // value, or no entry at all, keeps the status derived from the event.
            val typeCheckHint = hint.get("sentry:typeCheckHint")
            var abnormalMechanism: String? = null
            var unhandledAbnormal = unhandled
            // An abnormal hint replaces the status even when item.isCrashed() made it Crashed, and it
            // supplies the mechanism passed to the session.
            if (typeCheckHint is AbnormalExit) {
                abnormalMechanism = typeCheckHint.mechanism()
                unhandledAbnormal = Session.State.Abnormal
            }
            // end is called with the current time only when update reports true and the status afterwards
            // is not Ok.
            if (session.update(unhandledAbnormal, userAgent, snapshot, abnormalMechanism) &&
                session.status !=
                Session.State.Ok
            ) {
                session.end(Date())
            }
        } else {
            (hiddenField(hub, "options") as SentryAndroidOptions)
                .logger
                .log(
                    SentryLevel.INFO,
                    "Session is null on scope.withSession",
                )
        }
    }

    /**
     * Consumer entry point shared by three callbacks and selected by kind: 3 checks one decoded
     * cue batch, 8 writes a marker file for Sentry, and any other kind forwards a
     * downstream-format change to a media source listener.
     */
    override fun accept(value: Any) {
        when (kind) {
            // For kind 3, first is an error hook, second holds the single accepted result, and
            // third is the time window that the cues must match exactly.
            3 -> {
                val handleError = first as Function0<Any?>
                val result = second as kotlin.jvm.internal.Ref.ObjectRef<Any?>
                val cueWindow = third as EncodedCueBlock
                val parsed = value as CuesWithTiming

                val content = parsed.cues
                // The error hook runs for every batch, before any check, whether or not the batch
                // is accepted later.
                handleError.invoke()
                // A batch is kept only if nothing has been accepted yet, it holds exactly one cue,
                // and its start and end times both equal the block's. For example, a batch from
                // 1,000,000 to 2,000,000 µs checked against a block from 1,000,000 to 2,500,000 µs
                // falls through to CueErrors.invalid().
                if (result.element == null &&
                    content.size == 1 &&
                    parsed.startTimeUs == cueWindow.startUs &&
                    parsed.endTimeUs == cueWindow.endUs
                ) {
                    val text = (content.first() as Cue).text
                    // Null text counts as length 0 and passes. Text of 4,097 characters fails and
                    // falls through to CueErrors.invalid(), as does any later batch once
                    // result.element is set.
                    if ((text?.length ?: 0) <= 4096) {
                        // toList() makes a new list, so later changes to parsed.cues do not reach
                        // the stored result. The last argument is always false on this path.
                        result.element =
                            DecodedCues(
                                parsed.startTimeUs,
                                parsed.endTimeUs,
                                content.toList(),
                                false,
                            )
                        // This return is the only way out of the branch that skips
                        // CueErrors.invalid(); every other path ends in that call.
                        return
                    }
                }
                CueErrors.invalid()
            }
            // For kind 8, first describes the marker, second supplies the logger for the first
            // debug message, and third is the envelope cache whose own options supply the
            // directory. The consumed value is the hint whose timestamp gets written.
            8 -> {
                val marker = first as ReportMarker
                val options = second as SentryAndroidOptions
                val startFrameHandler = third as AndroidEnvelopeCache
                val startTime: Long?
                when (marker.d.U) {
                    26 -> {
                        startTime = (value as AnrV2Integration.AnrV2Hint).timestamp()
                    }
                    else -> {
                        startTime = (value as TombstoneHint).X
                    }
                }
                options.logger.log(
                    SentryLevel.DEBUG,
                    "Writing last reported %s marker with timestamp %d",
                    marker.b,
                    startTime,
                )
                val filename = marker.c

                // The cache directory and the later logs come from the cache's options, not from
                // second, while the first debug message above used second's logger.
                val cacheOptions = hiddenField(startFrameHandler, "options") as SentryOptions
                val cacheDir = cacheOptions.getCacheDirPath()
                // With no cache directory nothing is written, and the branch ends after a debug
                // log.
                if (cacheDir == null) {
                    cacheOptions
                        .logger
                        .log(
                            SentryLevel.DEBUG,
                            "Cache dir path is null, the ${marker.b} marker will not be written",
                        )
                    return
                }
                val file =
                    File(
                        cacheDir,
                        filename,
                    )
                try {
                    // The file is overwritten, not appended to, with the decimal text of the
                    // timestamp; a null timestamp is written as the text null. use closes the
                    // stream on both the normal and the failing path.
                    file.outputStream().use { out ->
                        out.write(
                            startTime.toString().toByteArray(
                                // Reading: CacheStrategy's protected UTF_8.
                                Charsets.UTF_8,
                            ),
                        )
                        out.flush()
                    }
                } catch (e: Throwable) {
                    // Any failure while opening, writing or flushing is logged at ERROR and
                    // swallowed, so the caller never sees it.
                    cacheOptions
                        .logger
                        .log(
                            SentryLevel.ERROR,
                            "Error writing the ${marker.b} marker to the disk",
                            e,
                        )
                }
            }
            else -> {
                // Any kind other than 3 and 8 lands here. first is the dispatcher, second the
                // media period id and third the load data; the consumed value is the listener to
                // notify.
                val dispatcher = first as MediaSourceEventListener.EventDispatcher
                val periodId = second as MediaSource.MediaPeriodId
                val loadData = third as MediaLoadData

                val listener = value as MediaSourceEventListener
                // The window index is read from the dispatcher at call time, so each listener gets
                // the dispatcher's current index together with the fixed period id and load data.
                listener.onDownstreamFormatChanged(
                    dispatcher.windowIndex,
                    periodId,
                    loadData,
                )
            }
        }
    }

    /**
     * Opens a camera capture session once the deferrable surfaces have resolved. first is the
     * capture session object, second the session config, third the camera device, and input the
     * resolved surfaces in configured order. The whole body runs under the session lock. The
     * result is either a failed future or the future returned by the opener's openCaptureSession.
     */
    override fun apply(input: Any?): ListenableFuture<Any?> {
        // Reading: camera2's package-private CaptureSession, whose private members are reached by name.
        val cameraInfo = first!!
        val config = second as SessionConfig
        val cameraDevice = third as CameraDevice
        val surfaces = input as List<*>

        // Holding mSessionLock for the whole body keeps the state check, the rebuild of the
        // surface map and the switch to OPENING together with respect to other code that takes the
        // same lock.
        synchronized(hiddenField(cameraInfo, "mSessionLock")!!) {
            // The state is matched by constant name and mapped to a local key. A name outside the
            // four listed gives -1, which ends in the CancellationException branch.
            val state = hiddenField(cameraInfo, "mState") as Enum<*>
            // Reading: the copy's state numbers, told by name; 1.5.3's State declares its constants in another order.
            val stateKey =
                when (state.name) {
                    "UNINITIALIZED" -> 0
                    "INITIALIZED" -> 1
                    "GET_SURFACE" -> 2
                    "OPENED" -> 4
                    else -> -1
                }

            // States 0, 1 and 4 and every state other than 2 return the exception as a failed future
            // instead of throwing it.
            when (stateKey) {
                0, 1, 4 -> {
                    // The state is left as it was, and the failure arrives only through the
                    // returned future.
                    return Futures.immediateFailedFuture(
                        IllegalStateException(
                            "openCaptureSession() should not be possible in state: " + state.name,
                        ),
                    )
                }

                2 -> {
                    // The surface map is rebuilt from scratch, pairing the configured deferrable surfaces[i] with
                    // surfaces[i] by index. surfaces must follow their order and must not have more entries.
                    val surfaceMap = hiddenField(cameraInfo, "mConfiguredSurfaceMap") as MutableMap<DeferrableSurface, Surface>
                    val deferrableSurfaces = hiddenField(cameraInfo, "mConfiguredDeferrableSurfaces") as List<*>
                    // Clearing first drops the pairs from any earlier attempt, so the map holds
                    // only the pairs made by this call.
                    surfaceMap.clear()
                    var i = 0
                    // If surfaces is shorter than the configured list, the trailing deferrable
                    // surfaces get no entry. For example, three configured surfaces and two
                    // resolved ones leave the third unmapped.
                    while (i < surfaces.size) {
                        surfaceMap[deferrableSurfaces[i] as DeferrableSurface] =
                            surfaces[i] as Surface
                        i++
                    }
                    // The state becomes OPENING before the session is built. A second call on this object
                    // then falls into the 0, 1, 4 branch and returns an IllegalStateException.
                    setHiddenField(cameraInfo, "mState", state.declaringJavaClass.enumConstants.first { it.name == "OPENING" })
                    androidx.camera.core.Logger.d(
                        "CaptureSession",
                        "Opening capture session.",
                    )
                    // The session's own state callback comes first and an adapter over the
                    // config's session state callbacks comes second. Both are wrapped in one
                    // combined callback, which is installed on the opener before the session is
                    // opened.
                    val callbacks =
                        Arrays.asList<Any?>(
                            hiddenField(cameraInfo, "mCaptureSessionStateCallback"),
                            hiddenNew(
                                "androidx.camera.camera2.internal.SynchronizedCaptureSessionStateCallbacks\$Adapter",
                                config.sessionStateCallbacks,
                            ),
                        )
                    val stateCallback =
                        hiddenNew("androidx.camera.camera2.internal.SynchronizedCaptureSessionStateCallbacks", callbacks)
                    // Fields of the repeating capture config are copied into locals: surfaces,
                    // options, template type, callbacks, the repeating-surface flag and tags. A
                    // fresh CaptureConfig is built from them below for the session parameters.
                    val captureConfig = config.repeatingCaptureConfig
                    val camera2Config = Camera2ImplConfig(captureConfig.implementationOptions)
                    val surfaceSet = HashSet<DeferrableSurface>()
                    MutableOptionsBundle.create()
                    val cameraCaptureCallbacks = ArrayList<CameraCaptureCallback>()
                    MutableTagBundle.create()
                    surfaceSet.addAll(captureConfig.surfaces)
                    val implementationOptions = MutableOptionsBundle.from(captureConfig.implementationOptions)
                    val templateType = captureConfig.templateType
                    cameraCaptureCallbacks.addAll(captureConfig.cameraCaptureCallbacks)
                    val useRepeatingSurface = captureConfig.isUseRepeatingSurface
                    val tagBundle = captureConfig.tagBundle
                    // Tags are copied key by key into a new ArrayMap, so the bundle built from
                    // them does not use the config's own tag bundle.
                    val tags = ArrayMap<String, Any?>()
                    for (key in tagBundle.listKeys()) {
                        tags[key as String] = tagBundle.getTag(key)
                    }
                    val mutableTags = hiddenNew("androidx.camera.core.impl.MutableTagBundle", tags) as TagBundle
                    var outputConfigs: Map<Any?, Any?> = HashMap()
                    // On SDK 35 and up with multi-resolution readers usable, output configurations are built for all
                    // outputs at once. Otherwise the map stays empty, so each output below is
                    // built one by one.
                    val multiResolution = hiddenField(cameraInfo, "mCanUseMultiResolutionImageReader") as Boolean
                    if (multiResolution &&
                        Build.VERSION.SDK_INT >=
                        35
                    ) {
                        // groupMrirOutputConfigs is applied to the config's outputs, and its
                        // result goes to createMultiResolutionOutputConfigurationCompats together
                        // with the surface map. The map that comes back is keyed by output config,
                        // as the lookup in the loop shows.
                        outputConfigs = hiddenCall(
                            captureSessionClass,
                            null,
                            "createMultiResolutionOutputConfigurationCompats",
                            hiddenCall(captureSessionClass, null, "groupMrirOutputConfigs", config.outputConfigs),
                            surfaceMap,
                        ) as Map<Any?, Any?>
                    }

                    // list gets one OutputConfigurationCompat per output config, in config order,
                    // before it is passed to getUniqueOutputConfigurations.
                    val list = ArrayList<Any?>()
                    // The physical camera id comes from the repeating config's options and is null
                    // when none is set. The same value is passed to every per-output build below.
                    val physicalCameraId = camera2Config.getPhysicalCameraId(null)
                    val streamUseCases = hiddenField(cameraInfo, "mStreamUseCaseMap") as Map<*, *>
                    for (output in config.outputConfigs as List<*>) {
                        // Inside the loop, state names the output config and shadows the session
                        // state read above.
                        val state = output as SessionConfig.OutputConfig
                        var captureSession: OutputConfigurationCompat? =
                            if (multiResolution &&
                                Build.VERSION.SDK_INT >=
                                35
                            ) {
                                outputConfigs[state] as OutputConfigurationCompat?
                            } else {
                                null
                            }
                        // Only configurations built here through getOutputConfigurationCompat get their stream use case. Ones
                        // taken from the precomputed map do not.
                        if (captureSession == null) {
                            captureSession =
                                hiddenCall(
                                    captureSessionClass,
                                    cameraInfo,
                                    "getOutputConfigurationCompat",
                                    state,
                                    surfaceMap,
                                    physicalCameraId,
                                ) as OutputConfigurationCompat
                            // The stream use case is looked up by the output's surface. A surface
                            // with no entry is left without a call to setStreamUseCase.
                            if (streamUseCases.containsKey(
                                    state.surface,
                                )
                            ) {
                                captureSession
                                    .setStreamUseCase(
                                        streamUseCases[state.surface] as Long,
                                    )
                            }
                        }
                        list.add(
                            captureSession,
                        )
                    }

                    // The session configuration is built from the list returned here, not from
                    // list itself.
                    val outputConfigurations =
                        hiddenCall(captureSessionClass, cameraInfo, "getUniqueOutputConfigurations", list) as List<OutputConfigurationCompat>
                    // The combined state callback is written into the opener held in
                    // mSessionOpener before openCaptureSession is called on that same opener
                    // below.
                    val stateCallbackWrapper = hiddenField(cameraInfo, "mSessionOpener")!!
                    setHiddenField(stateCallbackWrapper, "mCaptureSessionStateCallback", stateCallback)
                    // The opener's own executor is also the executor of the session configuration.
                    val executor = hiddenField(stateCallbackWrapper, "mExecutor") as Executor
                    val sessionCallback =
                        hiddenNew("androidx.camera.camera2.internal.SynchronizedCaptureSessionBaseImpl\$2", stateCallbackWrapper)
                            as CameraCaptureSession.StateCallback
                    // Reading: 1.5.3's SessionConfigurationCompat also takes the session type, 0 (regular).
                    val sessionConfig = SessionConfigurationCompat(0, outputConfigurations, executor, sessionCallback)
                    // An input configuration is attached only for template type 5, and only when one
                    // is set.
                    if (config.repeatingCaptureConfig.templateType == 5) {
                        val inputConfiguration: InputConfiguration? = config.inputConfiguration
                        if (inputConfiguration != null) {
                            sessionConfig.setInputConfiguration(InputConfigurationCompat.wrap(inputConfiguration)!!)
                        }
                    }
                    // A CameraAccessException raised while building the session parameters becomes
                    // a failed future. By then the state has already been set to OPENING and the
                    // surface map rebuilt.
                    try {
                        // surfaceSet is a HashSet, so the request's surface list holds no
                        // duplicates and has no fixed order.
                        val surfaceList = ArrayList<DeferrableSurface>(surfaceSet)
                        val options = OptionsBundle.from(implementationOptions)
                        val callbackList = ArrayList<CameraCaptureCallback>(cameraCaptureCallbacks)
                        val tagMap = ArrayMap<String, Any?>()
                        for (key in mutableTags.listKeys()) {
                            tagMap[key as String] = mutableTags.getTag(key)
                        }
                        // A plain TagBundle is built from another copy of the mutable tags, so the
                        // CaptureConfig gets a tag map of its own.
                        val tagBundleCopy = hiddenNew("androidx.camera.core.impl.TagBundle", tagMap)
                        // A null request leaves the session configuration without session
                        // parameters, and opening still goes ahead.
                        val request: CaptureRequest? =
                            hiddenCall(
                                Class.forName("androidx.camera.camera2.internal.Camera2CaptureRequestBuilder"),
                                null,
                                "buildWithoutTarget",
                                hiddenNew(
                                    "androidx.camera.core.impl.CaptureConfig",
                                    surfaceList,
                                    options,
                                    templateType,
                                    // Reading: 1.5.3's CaptureConfig also takes postviewEnabled, which this copy never sets.
                                    false,
                                    callbackList,
                                    useRepeatingSurface,
                                    tagBundleCopy,
                                    null,
                                ),
                                cameraDevice,
                                hiddenField(cameraInfo, "mTemplateParamsOverride"),
                            ) as CaptureRequest?
                        if (request != null) {
                            sessionConfig.setSessionParameters(request)
                        }
                    } catch (e: CameraAccessException) {
                        return Futures.immediateFailedFuture(e)
                    }
                    // The opener receives the configured deferrable surfaces, not the resolved
                    // list, and its future becomes the result of apply.
                    return (stateCallbackWrapper as SynchronizedCaptureSession.Opener).openCaptureSession(
                        cameraDevice,
                        sessionConfig,
                        deferrableSurfaces as List<DeferrableSurface>,
                    ) as ListenableFuture<Any?>
                }
                else -> {
                    return Futures.immediateFailedFuture(
                        CancellationException(
                            "openCaptureSession() not execute in state: " + state.name,
                        ),
                    )
                }
            }
        }
    }

    /**
     * Handles a new input surface from the encoder. first is the video encoder session, second the
     * completer of the surface future, and third the surface request. The branch is chosen by the
     * ordinal of the session's mVideoEncoderState.
     */
    override fun onSurfaceUpdate(surface: Surface) {
        // Reading: camera-video's package-private VideoEncoderSession, whose private members are reached by name.
        val session = first!!
        val completer = second as CallbackToFutureAdapter.Completer<Any?>
        val surfaceRequest = third as SurfaceRequest
        val encoderState = hiddenField(session, "mVideoEncoderState") as Enum<*>

        // Ordinal 1 provides the surface, 3 forwards it to the update listener, 0, 2 and 4
        // complete with null, and any other ordinal throws.
        when (encoderState.ordinal) {
            1 -> {
                // A request that is already serviced gets no surface. The completer is given null
                // and closeInternal runs.
                if (surfaceRequest.isServiced) {
                    androidx.camera.core.Logger.d(
                        "VideoEncoderSession",
                        "Not provide surface, " + Objects.toString(surfaceRequest, "EMPTY") + " is already serviced.",
                    )
                    completer.set(null)
                    hiddenCall(session.javaClass, session, "closeInternal")
                    return
                }
                // mActiveSurface is recorded before the request is given the surface.
                setHiddenField(session, "mActiveSurface", surface)
                androidx.camera.core.Logger.d(
                    "VideoEncoderSession",
                    "provide surface: $surface",
                )
                // When the request finishes with the surface, onSurfaceRequestComplete receives
                // the result on the session's sequential executor.
                surfaceRequest.provideSurface(
                    surface,
                    hiddenField(session, "mSequentialExecutor") as Executor,
                    // Reading: VideoEncoderSession's onSurfaceRequestComplete, as its method reference.
                    androidx.core.util.Consumer<SurfaceRequest.Result> { result ->
                        hiddenCall(session.javaClass, session, "onSurfaceRequestComplete", result)
                    },
                )
                // The state is set to READY before the completer is set, so the state has changed by the time the
                // completer's result is set.
                setHiddenField(session, "mVideoEncoderState", encoderState.declaringJavaClass.enumConstants[3])
                // The completer gets the session's encoder, so the surface future completes with
                // the encoder rather than with the surface.
                completer.set(
                    hiddenField(session, "mVideoEncoder") as Encoder,
                )
            }
            3 -> {
                // In READY the update is posted only when both the update listener and its executor are set. Otherwise it
                // is only logged.
                if ((hiddenField(session, "mOnSurfaceUpdateListener") as Encoder.SurfaceInput.OnSurfaceUpdateListener?) != null) {
                    // A null executor skips the post without any notice, and the warning below is
                    // still logged.
                    val executor = hiddenField(session, "mOnSurfaceUpdateExecutor") as Executor?
                    // Reading: VideoEncoderSession's lambda that hands the surface to its update listener.
                    executor?.execute(
                        Runnable {
                            hiddenCall(session.javaClass, session, "lambda\$configureVideoEncoderInternal\$4", surface)
                        },
                    )
                }
                // This warning is logged in this state whether or not the update was posted.
                androidx.camera.core.Logger.w(
                    "VideoEncoderSession",
                    "Surface is updated in READY state: $surface",
                )
            }
            // In these ordinals the request is not given the surface and the completer finishes
            // with null.
            0, 2, 4 -> {
                androidx.camera.core.Logger.d(
                    "VideoEncoderSession",
                    "Not provide surface in ".plus(
                        encoderState.name,
                    ),
                )
                completer.set(null)
            }
            else -> {
                // An ordinal outside 0 to 4 throws instead of completing, so the completer is left
                // unset.
                throw IllegalStateException(
                    "State " + encoderState.name + " is not handled",
                )
            }
        }
    }

    /**
     * Runs when the tracer's span finishes. first is the tracer, second an optional callback to
     * chain, and third a reference that receives the performance collector's result. It calls the
     * chained callback first. If the transaction options carry a finished callback, it records the
     * activity's frame counts. Finally it stops the composite collector.
     */
    override fun execute(finishedData: Span) {
        val tracer = first as SentryTracer
        val finishedCallback = second as SpanFinishedCallback?
        val reference = third as AtomicReference<Any?>

        // The chained callback sees the span before any frame bookkeeping here.
        finishedCallback?.execute(finishedData)
        val framesCallback = (hiddenField(tracer, "transactionOptions") as TransactionOptions).transactionFinishedCallback

        if (framesCallback != null) {
            // Reading: ActivityLifecycleIntegration's finished callback (lambda$startTracing$0) keeps the
            // integration, the activity's weak reference and its name as the lambda's captured values.
            val integration =
                hiddenField(framesCallback, "arg$1") as ActivityLifecycleIntegration
            val activityRef =
                hiddenField(framesCallback, "arg$2") as WeakReference<*>
            val name = hiddenField(framesCallback, "arg$3") as String
            ActivityLifecycleIntegration.UI_LOAD_OP
            // The activity is held only weakly. If it is gone, the frame work is skipped and a
            // warning is logged, but only when the integration has options.
            val activity = activityRef.get() as Activity?
            if (activity != null) {
                val performanceCollector = hiddenField(integration, "activityFramesTracker") as ActivityFramesTracker
                // Frame measurements are keyed by the tracer's event id.
                val activityId = tracer.eventId
                val lock = hiddenField(performanceCollector, "lock") as AutoClosableReentrantLock
                // All frame work runs under the tracker's lock. The token is closed on both paths,
                // and a failure in close during an exception is attached as suppressed so the
                // first error is what propagates.
                val token = lock.acquire()
                try {
                    // Without a frame metrics aggregator nothing is measured, and the lock is
                    // still released.
                    if (performanceCollector.isFrameMetricsAggregatorAvailable()) {
                        // runSafelyOnUiThread is handed a FrameTrackerRemoval for this activity
                        // before the counts are read.
                        hiddenCall(
                            ActivityFramesTracker::class.java,
                            performanceCollector,
                            "runSafelyOnUiThread",
                            FrameTrackerRemoval(performanceCollector, activity),
                            null,
                        )
                        var result: Any? = null
                        // The start snapshot is removed, not just read, so a second finish for the
                        // same activity finds none and records nothing.
                        val snapshot =
                            (hiddenField(performanceCollector, "frameCountAtStartSnapshots") as WeakHashMap<Any?, Any?>).remove(
                                activity,
                            )
                        if (snapshot != null) {
                            val currentSnapshot =
                                hiddenCall(ActivityFramesTracker::class.java, performanceCollector, "calculateCurrentFrameCounts")
                            if (currentSnapshot != null) {
                                // Each count is the current value minus the start value. For
                                // example, 1,200 total, 30 slow and 2 frozen now, against 1,000,
                                // 10 and 2 at the start, give 200, 20 and 0.
                                result =
                                    hiddenNew(
                                        "io.sentry.android.core.ActivityFramesTracker\$FrameCounts",
                                        (hiddenField(currentSnapshot, "totalFrames") as Int) - (hiddenField(snapshot, "totalFrames") as Int),
                                        (hiddenField(currentSnapshot, "slowFrames") as Int) - (hiddenField(snapshot, "slowFrames") as Int),
                                        (hiddenField(currentSnapshot, "frozenFrames") as Int) - (hiddenField(snapshot, "frozenFrames") as Int),
                                    )
                            }
                        }

                        if (result != null) {
                            val frozenFrames = (hiddenField(result, "frozenFrames") as Int)
                            val slowFrames = (hiddenField(result, "slowFrames") as Int)
                            val totalFrames = (hiddenField(result, "totalFrames") as Int)
                            // Measurements are stored only if at least one difference is non-zero;
                            // all zeros leave activityMeasurements unchanged. In the example
                            // above, 200 total frames is enough to store them.
                            if (totalFrames != 0 ||
                                slowFrames != 0 ||
                                frozenFrames != 0
                            ) {
                                val framesData = HashMap<String, Any?>()
                                // The three values are stored with unit none under frames_total,
                                // frames_slow and frames_frozen, and they replace any earlier
                                // entry for the same event id.
                                framesData["frames_total"] = MeasurementValue(totalFrames, "none")
                                framesData["frames_slow"] = MeasurementValue(slowFrames, "none")
                                framesData["frames_frozen"] = MeasurementValue(frozenFrames, "none")
                                (hiddenField(performanceCollector, "activityMeasurements") as MutableMap<Any?, Any?>)[activityId] =
                                    framesData
                            }
                        }
                    }
                } catch (e: Throwable) {
                    try {
                        token.close()
                    } catch (e1: Throwable) {
                        e.addSuppressed(e1)
                    }
                    throw e
                }
                token.close()
            } else {
                val options =
                    hiddenField(integration, "options") as SentryAndroidOptions?
                if (options != null) {
                    options.logger.log(
                        SentryLevel.WARNING,
                        "Unable to track activity frames as the Activity %s has been destroyed.",
                        name,
                    )
                }
            }
        }
        // reference is left unchanged when there is no performance collector.
        val q = hiddenField(tracer, "compositePerformanceCollector") as CompositePerformanceCollector?
        if (q != null) {
            // The result of q.stop(tracer) is written into third and replaces whatever that
            // reference held.
            reference.set(
                q.stop(tracer),
            )
        }
    }

    /**
     * Binds third's transaction to the scope only when the scope has none. An existing transaction
     * is kept, and the skip is logged at DEBUG through the gesture listener's options.
     */
    override fun accept(current: ITransaction?) {
        val gestureListener = first as SentryGestureListener
        val scope = second as IScope
        val transaction = third as ITransaction

        if (current == null) {
            scope.setTransaction(transaction)
            return
        }
        (hiddenField(gestureListener, "options") as SentryAndroidOptions).logger.log(
            SentryLevel.DEBUG,
            "Transaction '%s' won't be bound to the Scope since there's one already in there.",
            transaction.name,
        )
    }

    /**
     * Adds no logic of its own. first is the receiver, second and third are passed ahead of the
     * scheduler and callback, and any result or failure comes from the lambda itself.
     */
    override fun execute(
        s: HttpScheduler?,
        callback: Callback<Any?>?,
    ) {
        // Reading: R8's static form of RestAnnotations' private lambda\$sendAnnotationImpl\$0 (annotation, serial, ...).
        hiddenCall(
            RestAnnotations::class.java,
            first as RestAnnotations?,
            "lambda\$sendAnnotationImpl\$0",
            second as Annotation?,
            third as String?,
            s,
            callback,
        )
    }

    /**
     * Detaches a preview stream-state observer, held in second, from its PreviewView and from the
     * camera in third. It clears the view's active observer, cancels the observer's pending flow
     * future, and removes the observer from the camera state.
     */
    fun release() {
        // Reading: first is PreviewView's surface provider (PreviewView$1), whose this$0 is the view.
        val latest = first!!
        val streamStateObserver = second!!
        val camera = third as CameraInternal
        val previewView = hiddenField(latest, "this\$0") as PreviewView
        val activeObserver = hiddenField(previewView, "mActiveStreamStateObserver") as AtomicReference<Any?>
        // Detach this observer; if it is still the active one, also reset the state to IDLE.
        do {
            // compareAndSet is retried only while the reference still holds this observer. If
            // another observer is already active, the loop ends after one try without touching it
            // or the stream state.
            if (activeObserver.compareAndSet(streamStateObserver, null)) {
                hiddenCall(streamStateObserver.javaClass, streamStateObserver, "updatePreviewStreamState", PreviewView.StreamState.IDLE)
                break
            }
        } while (activeObserver.get() == streamStateObserver)

        // A pending mFlowFuture is cancelled without interrupting and then cleared, so a later
        // release finds null and skips this step.
        val surfaceFuture = hiddenField(streamStateObserver, "mFlowFuture") as ListenableFuture<*>?
        if (surfaceFuture != null) {
            surfaceFuture.cancel(false)
            setHiddenField(streamStateObserver, "mFlowFuture", null)
        }
        // Removing the observer from the camera state happens last and in every case, even when
        // the view had already moved on to another observer.
        camera.cameraState.removeObserver(streamStateObserver as Observable.Observer<CameraInternal.State>)
    }

    // Reading: media3's TextTrackInfo is package-private, so each row is made by reflection (as SwitchDelegate's image rows).
    @Suppress("RETURN_TYPE_MISMATCH_ON_OVERRIDE")
    override fun create(index: Int, group: TrackGroup, supports: IntArray): ImmutableList<Any> {
        val parameters = first as DefaultTrackSelector.Parameters
        val type = second as String?
        val key = third as String?
        val builder = ImmutableList.builder<Any>()
        for (i in 0 until group.length) {
            builder.add(
                hiddenNew(
                    "androidx.media3.exoplayer.trackselection.DefaultTrackSelector\$TextTrackInfo",
                    index,
                    group,
                    i,
                    parameters,
                    supports[i],
                    type,
                    key,
                ),
            )
        }
        return builder.build()
    }

    /**
     * Ties a completer to first's future. Cancelling the completer is passed on through
     * FutureCancellation, and the future's outcome reaches the completer through
     * CompleterCallback; both run on second's executor. The returned string, built from third's
     * list, is only the completer's debug tag.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        val future = first as ListenableFuture<Any?>
        val executor = second as Executor
        val surfaceList = third as ArrayList<*>

        completer.addCancellationListener(
            FutureCancellation(
                future,
            ),
            executor,
        )
        Futures.addCallback(
            future,
            CompleterCallback(
                completer,
            ),
            executor,
        )
        return "surfaceList[" + surfaceList + "]"
    }

    /**
     * Reads from a MediaDataSource at a running position, copies what was read into an optional
     * sink, and advances the position by the bytes read. Reads are capped at 8388608: at position
     * 8388000 with size 4096 only 608 bytes are requested, and at 8388608 the result is -1 without
     * touching the source.
     */
    override fun read(
        buffer: ByteArray,
        offset: Int,
        size: Int,
    ): Int {
        val position = first as kotlin.jvm.internal.Ref.LongRef
        val source = second as MediaDataSource
        val sink = third as ByteSink?
        val length = minOf(size.toLong(), 8388608L - position.element).toInt()

        // -1 reports end of input once the cap is reached, whatever the source still holds.
        if (length <= 0) return -1
        val bytesRead = source.readAt(position.element, buffer, offset, length)
        // A zero or negative result from readAt is returned unchanged, and neither the sink nor
        // the position sees it.
        if (bytesRead > 0) {
            if (sink != null) {
                sink.write(buffer!!, offset, bytesRead)
            }
            position.element += bytesRead.toLong()
        }
        return bytesRead
    }

    /**
     * Fills a Sentry scope for one report. With an account snapshot in first, it sets the user,
     * the account context and the account tags. It then adds subtitle tags from the attributes in
     * second, sets the transaction from the message in third, and attaches the attributes as
     * diagnostics. The message and the attributes go through Redactor before they reach the scope.
     */
    override fun run(scope: IScope) {
        val capture = first as AccountSnapshot?
        val attributes = second as Map<String, Any?>
        val message = third as String

        if (capture != null) {
            // captured is stored in the context as operation and, when true, also adds the
            // attribution tag below.
            val captured = capture.captured
            val account = capture.account as TelemetryAccount
            // The context's version is always 1, and null account fields go into the map
            // unchanged.
            val capturedAccount =
                mapOf(
                    "version" to 1,
                    "operation" to captured,
                    "installation" to account.installationId,
                    "platform" to account.platform,
                    "email" to account.email,
                    "state" to account.state,
                    "plan" to account.plan,
                )
            val platform = account.platform
            val installationId = account.installationId
            scope.setContexts("ray._captured_account", capturedAccount)
            // A new User replaces whatever user the scope held, with the installation id as its id
            // and the account email.
            val user = User()
            user.id = installationId
            user.email = account.email
            scope.setUser(user)
            scope.setTag("ray.activation_state", account.state)
            scope.setTag("ray.platform", platform)
            // Only the exact platform value android_tv gives the surface tag tv; any other value,
            // null included, gives mobile.
            scope.setTag("surface", if (platform == "android_tv") "tv" else "mobile")
            // A null, empty or blank plan is tagged as none. A plan of "  " gives none, and any
            // other text is kept as it is.
            scope.setTag("ray.license_plan", account.plan?.takeIf { !it.isBlank() } ?: "none")
            // Removing the tag when the id is null clears any installation id the scope already
            // held.
            if (installationId == null) {
                scope.removeTag("ray.installation_id")
            } else {
                scope.setTag("ray.installation_id", installationId)
            }
            if (captured) {
                scope.setTag("ray.operation.attribution", "captured")
            }
        }

        // Only known subtitle origins and stages are forwarded as tags.
        val tags =
            buildMap<String, String> {
                // The origin is kept only when it is a String equal to the key of some
                // SubtitleOrigin entry, and it is tagged under ray.feature rather than under its
                // attribute name.
                val origin =
                    (attributes["ray.subtitle.origin"] as? String)
                        ?.takeIf { value -> SubtitleOrigin.entries.any { it.key == value } }
                if (origin != null) {
                    put("ray.feature", origin)
                }
                val stage = attributes["ray.subtitle.stage"] as? String
                if (stage != null) {
                    // A stage passes if it is validating_session, completed, or the exact name of
                    // a JobStage entry. A value of another type, or an unknown name, adds no tag.
                    val knownStage =
                        if (stage in setOf("validating_session", "completed") ||
                            JobStage.entries.any { it.name == stage }
                        ) {
                            stage
                        } else {
                            null
                        }
                    if (knownStage != null) {
                        put("ray.subtitle.stage", knownStage)
                    }
                }
            }
        // Only keys that passed the checks are set, so this loop sets at most two tags.
        for ((key, value) in tags) {
            scope.setTag(key, value)
        }
        // The message and diagnostics are applied even when there is no account capture.
        // Reading: the app's values for Sentry are its Redactor's; the message names the event's transaction.
        scope.setTransaction(Redactor.redactText(message))
        scope.setContexts("ray.diagnostics", Redactor.redactMap(attributes))
    }

    /**
     * Copies new transformation info into the PreviewView's transform state and then redraws.
     * second is the camera, whose lens facing is recorded, and third is the surface request, whose
     * resolution is recorded.
     */
    override fun onTransformationInfoUpdate(transformationInfo: SurfaceRequest.TransformationInfo) {
        // Reading: first is PreviewView's surface provider (PreviewView$1), whose this$0 is the view.
        val cameraController = first!!
        val previewSource = second as CameraInternal
        val surfaceRequest = third as SurfaceRequest

        val previewView = hiddenField(cameraController, "this\$0") as PreviewView
        androidx.camera.core.Logger.d(
            "PreviewView",
            "Preview transformation info updated. $transformationInfo",
        )

        // hasCamera (the front camera) is true exactly when the lens facing is 0.
        val hasCamera = previewSource.cameraInfoInternal.lensFacing == 0
        val transformation = hiddenField(previewView, "mPreviewTransform")!!
        // The resolution is taken from the surface request, not from the transformation info.
        val resolution: Size = surfaceRequest.resolution
        androidx.camera.core.Logger.d(
            "PreviewTransform",
            "Transformation info set: $transformationInfo $resolution $hasCamera",
        )
        setHiddenField(transformation, "mSurfaceCropRect", transformationInfo.cropRect)
        setHiddenField(transformation, "mPreviewRotationDegrees", transformationInfo.rotationDegrees)
        setHiddenField(transformation, "mTargetRotation", transformationInfo.targetRotation)
        setHiddenField(transformation, "mResolution", resolution)
        setHiddenField(transformation, "mIsFrontCamera", hasCamera)
        setHiddenField(transformation, "mHasCameraTransform", transformationInfo.hasCameraTransform())
        setHiddenField(transformation, "mSensorToBufferTransform", transformationInfo.sensorToBufferTransform)
        // When the target rotation is -1, mUseDisplayRotation is always true. Otherwise it depends on
        // whether the implementation is a SurfaceViewImplementation.
        if (transformationInfo.targetRotation != -1) {
            setHiddenField(
                previewView,
                "mUseDisplayRotation",
                hiddenField(previewView, "mImplementation")?.javaClass?.name == "androidx.camera.view.SurfaceViewImplementation",
            )
        } else {
            setHiddenField(previewView, "mUseDisplayRotation", true)
        }
        // redrawPreview runs only after every transformation field has been set.
        hiddenCall(PreviewView::class.java, previewView, "redrawPreview")
    }

    /**
     * Stores one event for the scheduler, then schedules upload work. first is the scheduler,
     * second the transport context and third the event. The insert runs as a kind-10 task through
     * the store's inTransaction.
     */
    override fun execute(): Any? {
        val scheduler = first as DefaultScheduler
        val transportContext = second as TransportContext
        val event = third as EventInternal
        val eventStore = hiddenField(scheduler, "eventStore") as SQLiteEventStore
        val priority = transportContext.priority
        val transportName = event.transportName
        val backendName = transportContext.backendName
        val tag = "TRuntime.".plus("SQLiteEventStore")
        // The debug message is built only when this tag is loggable at the level passed, so
        // otherwise no string is formatted.
        if (Log.isLoggable(tag, 3)) {
            Log.d(tag, "Storing event with priority=$priority, name=$transportName for destination $backendName")
        }
        val persist =
            SwitchingTask(
                10,
                eventStore,
                event,
                transportContext,
            )
        // The size check, the context lookup and every insert for this event run inside the
        // callback passed to inTransaction. Work is scheduled afterwards with 1 and false even
        // when the insert was refused and returned -1.
        EventStoreFace.inTransaction(eventStore) { database -> persist.apply_2(database) } as Long

        (hiddenField(scheduler, "workScheduler") as WorkScheduler).schedule(transportContext, 1, false)
        return null
    }

    /**
     * Database step shared by three kinds, all with the event store in first. Kind 10 inserts one
     * event and returns its row id, 11 reads events from a cursor into a list, and any other kind
     * turns dropped-event counts from a cursor into ClientMetrics.
     */
    fun apply_2(input: Any?): Any? {
        val eventStore = first as SQLiteEventStore
        when (kind) {
            10 -> {
                val event = second as EventInternal
                val payload = event.encodedPayload
                val transportName = event.transportName
                val transportContext = third as TransportContext
                val database = input as SQLiteDatabase
                // The database size is page size times page count. For example, 4,096-byte pages
                // and 2,500 pages give 10,240,000 bytes, and the event is refused once the size
                // reaches maxStorageSizeInBytes.
                val pageCount = EventStoreFace.getDb(eventStore).compileStatement("PRAGMA page_count").simpleQueryForLong()
                val databaseSize =
                    EventStoreFace.getDb(eventStore).compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount

                val config = hiddenField(eventStore, "config")
                if (databaseSize >= EventStoreFace.maxStorageSizeInBytes(config)) {
                    // A refused event is counted once as CACHE_FULL for its transport name, and -1
                    // is returned with nothing inserted.
                    eventStore.recordLogEventDropped(1L, LogEventDropped.Reason.CACHE_FULL, transportName)
                    return -1L
                }
                // An existing context row is reused. Otherwise one is inserted with the priority
                // as an int, next_request_ms 0 and, if present, the extras Base64 encoded with
                // flags 0; the new row id becomes the context id.
                val contextId =
                    hiddenCall(SQLiteEventStore::class.java, eventStore, "getTransportContextId", database, transportContext) as Long?
                        ?: run {
                        val contextValues = ContentValues()
                        contextValues.put("backend_name", transportContext.backendName)
                        contextValues.put("priority", PriorityMapping.toInt(transportContext.priority))
                        contextValues.put("next_request_ms", 0)
                        val extras = transportContext.extras
                        if (extras != null) {
                            contextValues.put("extras", Base64.encodeToString(extras, 0))
                        }
                        database.insert("transport_contexts", null, contextValues)
                    }
                val maxBlobSize = EventStoreFace.maxBlobByteSizePerRow(config)
                val bytes = payload.bytes
                // Payloads of up to maxBlobSize bytes go inline in the events row. Larger ones
                // leave an empty blob there and are stored in event_payloads.
                val isInline = bytes.size <= maxBlobSize
                val values = ContentValues()
                values.put("context_id", contextId)
                values.put("transport_name", transportName)
                values.put("timestamp_ms", event.eventMillis)
                values.put("uptime_ms", event.uptimeMillis)
                values.put("payload_encoding", payload.encoding.name)
                values.put("code", event.code)
                values.put("num_attempts", 0)
                values.put("inline", isInline)
                values.put("payload", if (isInline) bytes else ByteArray(0))
                val eventId = database.insert("events", null, values)
                // Payloads above the inline limit are stored as numbered chunks.
                if (!isInline) {
                    // The chunk count rounds up. A 250,000-byte payload with a limit of 100,000
                    // gives 3 chunks of 100,000, 100,000 and 50,000 bytes, numbered 1 to 3.
                    val chunkCount = Math.ceil(
                        bytes.size.toDouble() / maxBlobSize,
                    ).toInt()
                    for (i in 1..chunkCount) {
                        // Each chunk ends at the smaller of i times the limit and the payload
                        // size, so only the last chunk can be shorter than the limit.
                        val chunk = Arrays.copyOfRange(
                            bytes,
                            (i - 1) * maxBlobSize,
                            Math.min(i * maxBlobSize, bytes.size),
                        )
                        val chunkValues = ContentValues()
                        chunkValues.put("event_id", eventId)
                        chunkValues.put("sequence_num", i)
                        chunkValues.put("bytes", chunk)
                        database.insert("event_payloads", null, chunkValues)
                    }
                }
                // Each metadata entry becomes its own event_metadata row linked to the new event
                // id.
                for (entry in Collections.unmodifiableMap(
                    event.metadata,
                ).entries) {
                    val metadataValues = ContentValues()
                    metadataValues.put("event_id", eventId)
                    metadataValues.put("name", entry.key as String?)
                    metadataValues.put("value", entry.value as String?)
                    database.insert("event_metadata", null, metadataValues)
                }
                // The new events row id is the result that inTransaction passes back to execute.
                return eventId
            }
            // Each cursor row becomes one PersistedEvent in third's list, tied to second's
            // context. Columns are read by position: 0 id, 1 transport name, 2 event time, 3
            // uptime, 4 encoding name, 5 inline payload, 6 code and 7 inline flag, so the query
            // must select them in that order.
            11 -> {
                val list = third as ArrayList<Any?>
                val transportContext = second as TransportContext
                val cursor = input as Cursor
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(0)
                    // A non-zero column 7 means the payload is inline in column 5; zero sends the
                    // read to event_payloads.
                    val containsPayload = cursor.getInt(7) != 0
                    // EventInternal.builder() starts with an empty metadata map.
                    val builder = EventInternal.builder()
                    val transportName =
                        cursor.getString(1) ?: throw NullPointerException("Null transportName")
                    builder.setTransportName(transportName)
                    builder.setEventMillis(cursor.getLong(2))
                    builder.setUptimeMillis(cursor.getLong(3))
                    if (containsPayload) {
                        val encodingName = cursor.getString(4)
                        val encoding =
                            if (encodingName == null) {
                                // Reading: SQLiteEventStore's private PROTOBUF_ENCODING.
                                Encoding.of("proto")
                            } else {
                                Encoding.of(encodingName)
                            }
                        val payload = cursor.getBlob(5)
                        builder.setEncodedPayload(EncodedPayload(encoding, payload))
                    } else {
                        val encodingName = cursor.getString(4)
                        val encoding =
                            if (encodingName == null) {
                                // Reading: SQLiteEventStore's private PROTOBUF_ENCODING.
                                Encoding.of("proto")
                            } else {
                                Encoding.of(encodingName)
                            }
                        // Chunks are read ordered by sequence_num, so joining them in cursor order
                        // restores the bytes split up on insert. A null encoding name falls back
                        // to the proto encoding here as well.
                        val cursorProvider =
                            EventStoreFace.getDb(eventStore).query(
                                "event_payloads",
                                arrayOf(
                                    "bytes",
                                ),
                                "event_id = ?",
                                arrayOf(
                                    id.toString(),
                                ),
                                null,
                                null,
                                "sequence_num",
                            )
                        // Chunks are collected and their sizes summed first, so the joined array
                        // is allocated once at its final size. Chunks of 100,000, 100,000 and
                        // 50,000 bytes give a single 250,000-byte array.
                        var byteArray: ByteArray
                        try {
                            val chunks =
                                ArrayList<ByteArray>()
                            var totalSize = 0
                            while (cursorProvider.moveToNext()) {
                                val chunk = cursorProvider.getBlob(0)
                                chunks.add(chunk)
                                totalSize += chunk.size
                            }
                            byteArray = ByteArray(totalSize)
                            var offset = 0
                            for (i in chunks.indices) {
                                val chunk = chunks[i]
                                System.arraycopy(
                                    chunk,
                                    0,
                                    byteArray,
                                    offset,
                                    chunk.size,
                                )
                                offset += chunk.size
                            }
                        } finally {
                            // The chunk cursor is closed even when reading a chunk fails.
                            cursorProvider.close()
                        }
                        builder.setEncodedPayload(EncodedPayload(encoding, byteArray))
                    }
                    // A null in column 6 leaves the code unset on the builder.
                    if (!cursor.isNull(6)) {
                        builder.setCode(cursor.getInt(6))
                    }
                    val build = builder.build()
                    list.add(
                        PersistedEvent.create(
                            id,
                            transportContext,
                            build,
                        ),
                    )
                }
                // The events are handed back through the list in third; the return value carries
                // nothing.
                return null
            }
            else -> {
                // second maps each log source to its drop entries, and third is the metrics
                // builder being filled. Cursor columns 0, 1 and 2 give the source, the reason code
                // and the count.
                val countsBySource = second as HashMap<Any?, Any?>
                val metricsBuilder = third as ClientMetrics.Builder
                val logSourceMetricsList = hiddenField(metricsBuilder, "log_source_metrics_") as MutableList<Any?>
                val cursor = input as Cursor
                while (cursor.moveToNext()) {
                    val logSource = cursor.getString(0)
                    val dropReason = cursor.getInt(1)

                    val reason =
                        when (dropReason) {
                            0 -> LogEventDropped.Reason.REASON_UNKNOWN
                            1 -> LogEventDropped.Reason.MESSAGE_TOO_OLD
                            2 -> LogEventDropped.Reason.CACHE_FULL
                            3 -> LogEventDropped.Reason.PAYLOAD_TOO_BIG
                            4 -> LogEventDropped.Reason.MAX_RETRIES_REACHED
                            5 -> LogEventDropped.Reason.INVALID_PAYLOD
                            6 -> LogEventDropped.Reason.SERVER_ERROR
                            else -> {
                                // An unknown reason code is logged and counted as REASON_UNKNOWN
                                // instead of failing the report; a code of 9, for example, ends up
                                // as REASON_UNKNOWN.
                                Logging.d(
                                    "SQLiteEventStore",
                                    "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN",
                                    dropReason,
                                )

                                LogEventDropped.Reason.REASON_UNKNOWN
                            }
                        }
                    val eventsDroppedCount =
                        cursor.getLong(2)
                    // Rows for the same source append to one list, so a source with two reasons
                    // gets one LogSourceMetrics holding two entries.
                    if (!countsBySource.containsKey(
                            logSource,
                        )
                    ) {
                        countsBySource[logSource] = ArrayList<Any?>()
                    }
                    (countsBySource[logSource] as MutableList<Any?>).add(
                        LogEventDropped.newBuilder().setEventsDroppedCount(
                            eventsDroppedCount,
                        ).setReason(
                            reason,
                        ).build(),
                    )
                }
                // Every source in the map gets its own LogSourceMetrics in the builder's list,
                // including any entries the map held before this call.
                for (entry in countsBySource.entries) {
                    LogSourceMetrics.getDefaultInstance()
                    ArrayList<Any?>()
                    logSourceMetricsList.add(
                        LogSourceMetrics.newBuilder().setLogSource(
                            entry.key as String,
                        ).setLogEventDroppedList(
                            Collections.unmodifiableList(
                                entry.value as List<LogEventDropped>,
                            ),
                        ).build(),
                    )
                }

                // The time window runs from the stored last upload time to the current wall-clock
                // time.
                val nextCallTimeMs =
                    (hiddenField(eventStore, "wallClock") as Clock).time
                val db = EventStoreFace.getDb(eventStore)
                // The last upload time is read in its own transaction, which is marked successful
                // only if the read and the build finish. Any failure ends the transaction without
                // that mark and propagates.
                db.beginTransaction()
                var globalMetrics: TimeWindow
                try {
                    val cursorProvider =
                        db.rawQuery(
                            "SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1",
                            arrayOf<String>(),
                        )
                    try {
                        cursorProvider.moveToNext()
                        globalMetrics =
                            TimeWindow.newBuilder().setStartMs(
                                cursorProvider.getLong(0),
                            ).setEndMs(
                                nextCallTimeMs,
                            ).build()
                    } finally {
                        cursorProvider.close()
                    }
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
                metricsBuilder.setWindow(globalMetrics)
                // The cache size is measured the same way as on insert, as page size times page
                // count.
                val pageCount =
                    EventStoreFace.getDb(eventStore)
                        .compileStatement(
                            "PRAGMA page_count",
                        )
                        .simpleQueryForLong()
                val cacheSize =
                    EventStoreFace.getDb(eventStore)
                        .compileStatement(
                            "PRAGMA page_size",
                        )
                        .simpleQueryForLong() * pageCount
                val maxCacheSize = EventStoreFace.maxStorageSizeInBytes(null)
                val storeMetrics =
                    StorageMetrics.newBuilder().setCurrentCacheSizeBytes(cacheSize).setMaxCacheSizeBytes(maxCacheSize).build()
                metricsBuilder.setGlobalMetrics(GlobalMetrics.newBuilder().setStorageMetrics(storeMetrics).build())
                // The app namespace is read from the store's packageName provider at call time.
                metricsBuilder.setAppNamespace((hiddenField(eventStore, "packageName") as javax.inject.Provider<*>).get() as String)
                // The builder's accumulated log source list is set back on it as an unmodifiable
                // view, and the built ClientMetrics is returned.
                return metricsBuilder.setLogSourceMetricsList(
                    Collections.unmodifiableList(logSourceMetricsList as List<LogSourceMetrics>),
                ).build()
            }
        }
    }

    /**
     * The CaptureSession class is looked up by name once, on first use by apply, and that one
     * lookup is shared by every instance.
     */
    private companion object {
        // Reading: camera2's package-private CaptureSession, the owner of the private members kind apply reaches.
        val captureSessionClass: Class<*> by lazy { Class.forName("androidx.camera.camera2.internal.CaptureSession") }
    }
}
