package app.dispatch

import android.app.Activity
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.hardware.camera2.CameraAccessException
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
import androidx.camera.view.PreviewView
import app.media2.AccountCapture
import app.media2.AccountInfo
import app.media2.ByteSink
import app.media2.CapturedCue
import app.media2.CueWindow
import app.media2.SentryScopeValues
import app.media2.SubtitleFailures
import app.media2.SubtitleOrigin
import app.media2.SubtitleStage
import io.prilazo.lib.http.Http
import io.prilazo.lib.http.HttpScheduler
import io.prilazo.lib.rest.RestAnnotations
import io.prilazo.lib.types.Annotation
import io.prilazo.lib.types.Callback
import io.sentry.android.core.ActivityLifecycleIntegration
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.b4_2
import io.sentry.b7_2
import io.sentry.d5_2
import io.sentry.SentryLevel
import io.sentry.r4_2
import io.sentry.w6_2
import io.sentry.x3_2
import io.sentry.Session
import io.sentry.y3_2
import io.sentry.y6_2
import io.sentry.z6_2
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
import kd.vb_2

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
    e5.i_2,
    b4_2,
    u6.i_2,
    x6.f_2,
    kc.b_2,
    Http.Execute<Any?>,
    x3_2,
    b7_2,
    y3_2,
    jc.f_2,
    w0.k_2,
    q7.l_2,
    e0.a_2,
    y.i1_2 {

    /**
     * This constructor stores the arguments out of order: first holds eventStore, second holds
     * transportContext and third holds list. The kind 11 branch of apply_2 reads them back in that
     * order.
     */
    constructor(
        eventStore: jc.h_2,
        list: ArrayList<*>,
        transportContext: cc.i_2,
    ) : this(11, eventStore, transportContext, list)

    override fun a(session: y6_2?) {
        val hub = first as r4_2
        val item = second as d5_2
        val hint = third as io.sentry.h0_2
        if (session != null) {
            val unhandled = if (item.f() != null) Session.State.Crashed else null
            // The snapshot flag is set for a crash or whenever item.g() is true.
            val snapshot = Session.State.Crashed == unhandled || item.g()
            // The user agent is taken only when the map exists and has the key. Otherwise null is
            // passed.
            val userAgent =
                if (item.X?.Z?.containsKey(
                        "user-agent",
                    ) ==
                    true
                ) {
                    item.X.Z["user-agent"] as String?
                } else {
                    null
                }

            val typeCheckHint = hint.b("sentry:typeCheckHint")
            var abnormalMechanism: String? = null
            var unhandledAbnormal = unhandled
            // An abnormal hint replaces the status even when item.f() made it Crashed, and it
            // supplies the mechanism passed to the session.
            if (typeCheckHint is io.sentry.hints.a_2) {
                abnormalMechanism = typeCheckHint.e()
                unhandledAbnormal = Session.State.Abnormal
            }
            // b is called with the current time only when c reports true and the status afterwards
            // is not Ok.
            if (session.c(unhandledAbnormal, userAgent, snapshot, abnormalMechanism) &&
                session.a0 !=
                Session.State.Ok
            ) {
                session.b(Date())
            }
        } else {
            (hub.b as SentryAndroidOptions)
                .logger
                .i(
                    SentryLevel.INFO,
                    "Session is null on scope.withSession",
                )
        }
    }

    override fun accept(value: Any?) {
        when (kind) {
            3 -> {
                val handleError = first as Function0<Any?>
                val result = second as kotlin.jvm.internal.Ref.ObjectRef<Any?>
                val cueWindow = third as CueWindow
                val parsed = value as s8.a_2

                val content = parsed.a
                // handleError runs for every value, before any check.
                handleError.invoke()
                // A cue is kept only when none is held yet, the content has exactly one element,
                // and its times match the window exactly. Any other value, including a later one
                // after a cue was kept, ends in SubtitleFailures.fail().
                if (result.element == null &&
                    content.size == 1 &&
                    parsed.b == cueWindow.startTimeUs &&
                    parsed.d == cueWindow.endTimeUs
                ) {
                    val text = (ii.m_2.V(content) as w6.b_2).a
                    // Text longer than 4096 characters is not kept and falls through to the
                    // failure call. Null text counts as length 0.
                    if ((text?.length ?: 0) <= 4096) {
                        result.element =
                            CapturedCue(
                                parsed.b,
                                parsed.d,
                                ii.m_2.g0(content),
                                false,
                            )
                        // Returning here is what skips the failure call below.
                        return
                    }
                }
                SubtitleFailures.fail()
            }
            8 -> {
                val marker = first as io.sentry.android.core.cache.a_2
                val options = second as SentryAndroidOptions
                val startFrameHandler = third as io.sentry.android.core.cache.b_2
                val startTime: Long?
                when (marker.d.U) {
                    26 -> {
                        startTime = (value as io.sentry.android.core.y_2).X
                    }
                    else -> {
                        startTime = (value as io.sentry.android.core.t1_2).X
                    }
                }
                options.logger.i(
                    SentryLevel.DEBUG,
                    "Writing last reported %s marker with timestamp %d",
                    marker.b,
                    startTime,
                )
                val filename = marker.c

                val cacheDir = startFrameHandler.U.getCacheDirPath()
                // Without a cache dir the marker is only logged as skipped.
                if (cacheDir == null) {
                    startFrameHandler.U
                        .logger
                        .i(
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
                    // The file is overwritten with the timestamp text, and use closes the stream
                    // even if the write fails.
                    file.outputStream().use { out ->
                        out.write(
                            startTime.toString().toByteArray(
                                io.sentry.cache.c_2.c0,
                            ),
                        )
                        out.flush()
                    }
                } catch (e: Throwable) {
                    startFrameHandler
                        .U
                        .logger
                        .d(
                            SentryLevel.ERROR,
                            "Error writing the ${marker.b} marker to the disk",
                            e,
                        )
                }
            }
            else -> {
                // Every kind other than 3 and 8 is treated as this listener dispatch.
                val dispatcher = first as g7.e_2
                val periodId = second as n7.d0_2
                val loadData = third as n7.z_2

                val listener = value as n7.k0_2
                listener.C(
                    dispatcher.a,
                    periodId,
                    loadData,
                )
            }
        }
    }

    override fun apply(input: Any?): xd.c_2 {
        val cameraInfo = first as r.i0_2
        val config = second as n2_2
        val cameraDevice = third as CameraDevice
        val surfaces = input as List<*>

        synchronized(cameraInfo.a_3) {
            val stateKey = r.q_2.k(cameraInfo.i)

            // States 0, 1 and 4 and every state other than 2 return the exception through e0.l_2
            // instead of throwing it.
            when (stateKey) {
                0, 1, 4 -> {
                    return e0.l_2(
                        1,
                        IllegalStateException(
                            "openCaptureSession() should not be possible in state: " + r.q_2.m(cameraInfo.i),
                        ),
                    )
                }

                2 -> {
                    // g is rebuilt from scratch, pairing h[i] with surfaces[i] by index. surfaces
                    // must follow the order of h, and it must not have more entries than h.
                    cameraInfo.g.clear()
                    var i = 0
                    while (i < surfaces.size) {
                        cameraInfo.g[cameraInfo.h[i] as w0_2] =
                            surfaces[i] as Surface
                        i++
                    }
                    // State i becomes 4 before the session is built. A second call on this object
                    // then falls into the 0, 1, 4 branch and returns an IllegalStateException.
                    cameraInfo.i = 4
                    androidx.camera.core.Logger.d(
                        "CaptureSession",
                        "Opening capture session.",
                    )
                    val callbacks =
                        Arrays.asList<r.s0_2>(
                            cameraInfo.c,
                            r.h0_2(1, config.d),
                        )
                    val stateCallback = r.h0_2(2, callbacks)
                    q.a_2.W
                    val captureConfig = config.g
                    val camera2Config: n1.a_2 = q.a_2(26, captureConfig.b)
                    val surfaceSet = HashSet<Any?>()
                    q1_2.h()
                    val cameraCaptureCallbacks = ArrayList<Any?>()
                    s1_2.a()
                    surfaceSet.addAll(captureConfig.a)
                    val implementationOptions = q1_2.l(captureConfig.b)
                    val templateType = captureConfig.c
                    cameraCaptureCallbacks.addAll(captureConfig.d)
                    val useRepeatingSurface = captureConfig.e
                    val tagBundle = captureConfig.f
                    // The tags are copied into a new map, so later changes to tagBundle do not
                    // reach the request.
                    val tags = ArrayMap<String, Any?>()
                    for (key in tagBundle.a.keys) {
                        tags[key as String] = tagBundle.a[key]
                    }
                    val mutableTags: s2_2 = s1_2(tags)
                    var outputConfigs: Map<Any?, Any?> = HashMap()
                    // On SDK 35 and up with r_3 set, output configurations are built for all
                    // outputs at once. Otherwise the map stays empty, so each output below is
                    // built one by one.
                    if (cameraInfo.r_3 &&
                        Build.VERSION.SDK_INT >=
                        35
                    ) {
                        outputConfigs = r.i0_2.c(r.i0_2.g(config.a), cameraInfo.g)
                    }

                    val list = ArrayList<Any?>()
                    val physicalCameraId = (camera2Config.V as q0_2).b(q.a_2.b0, null) as String?
                    for (output in config.a as List<*>) {
                        val state = output as j
                        var captureSession: t.h_2? =
                            if (cameraInfo.r_3 &&
                                Build.VERSION.SDK_INT >=
                                35
                            ) {
                                outputConfigs[state] as t.h_2?
                            } else {
                                null
                            }
                        // Only configurations built here through e() get the value from l. Ones
                        // taken from the precomputed map do not.
                        if (captureSession == null) {
                            captureSession =
                                cameraInfo.e(
                                    state,
                                    cameraInfo.g,
                                    physicalCameraId,
                                )
                            if (cameraInfo.l.containsKey(
                                    state.a,
                                )
                            ) {
                                captureSession
                                    .a.g(
                                        cameraInfo.l[state.a] as Long,
                                    )
                            }
                        }
                        list.add(
                            captureSession,
                        )
                    }

                    val outputConfigurations = r.i0_2.f(list)
                    val stateCallbackWrapper = cameraInfo.d
                    stateCallbackWrapper.f = stateCallback
                    val executor = stateCallbackWrapper.d
                    val sessionCallback = r.a0_2(1, stateCallbackWrapper)
                    val sessionConfig = t.q_2(outputConfigurations, executor, sessionCallback)
                    // An input configuration is attached only for template type 5, and only when h
                    // is set.
                    if (config.g.c == 5) {
                        val inputConfiguration: InputConfiguration? = config.h
                        if (inputConfiguration != null) {
                            sessionConfig.a.f(t.g_2.a(inputConfiguration))
                        }
                    }
                    // CameraAccessException is returned in the result rather than thrown. Other
                    // exceptions leave the synchronized block and propagate.
                    try {
                        o0_2.h
                        val surfaceList = ArrayList<Any?>(surfaceSet)
                        val options = w1_2.g(implementationOptions)
                        val callbackList = ArrayList<Any?>(cameraCaptureCallbacks)
                        s2_2.b
                        val tagMap = ArrayMap<String, Any?>()
                        for (key in mutableTags.a.keys) {
                            tagMap[key as String] = mutableTags.a[key]
                        }
                        val tagBundleCopy = s2_2(tagMap)
                        val request: CaptureRequest? =
                            a.a_2.d(
                                o0_2(
                                    surfaceList,
                                    options,
                                    templateType,
                                    callbackList,
                                    useRepeatingSurface,
                                    tagBundleCopy,
                                    null,
                                ),
                                cameraDevice,
                                cameraInfo.q,
                            )
                        // When no request is built, the session config goes ahead without one.
                        if (request != null) {
                            sessionConfig.a.h(request)
                        }
                    } catch (e: CameraAccessException) {
                        return e0.l_2(1, e)
                    }
                    return cameraInfo.d.n(
                        cameraDevice,
                        sessionConfig,
                        cameraInfo.h,
                    )
                }
                else -> {
                    return e0.l_2(
                        1,
                        CancellationException(
                            "openCaptureSession() not execute in state: " + r.q_2.m(cameraInfo.i),
                        ),
                    )
                }
            }
        }
    }

    override fun b(surface: Surface?) {
        val session = first as g1.e2_2
        val completer = second as e5.h_2
        val surfaceRequest = third as y.j1_2

        when (r.q_2.k(session.W)) {
            1 -> {
                // A request that is already serviced gets no surface. The completer is given null
                // and session.c() runs.
                if (surfaceRequest.a()) {
                    androidx.camera.core.Logger.d(
                        "VideoEncoderSession",
                        "Not provide surface, " + Objects.toString(surfaceRequest, "EMPTY") + " is already serviced.",
                    )
                    completer.b(null)
                    session.c()
                    return
                }
                session.a0 = surface
                androidx.camera.core.Logger.d(
                    "VideoEncoderSession",
                    "provide surface: $surface",
                )
                surfaceRequest.b(
                    surface,
                    session.Y as Executor,
                    j0.o_2(2, session),
                )
                // W is set to 4 before completer.b, so the state has changed by the time the
                // completer's result is set.
                session.W = 4
                completer.b(
                    session.V as w0.b0_2,
                )
            }
            3 -> {
                // In state 3 the update is posted only when both d0 and c0 are set. Otherwise it
                // is only logged.
                if ((session.d0 as p0.r_2?) != null) {
                    val executor = session.c0 as d0.i_2?
                    executor?.execute(n7.i0_2(6, session, surface))
                }
                androidx.camera.core.Logger.w(
                    "VideoEncoderSession",
                    "Surface is updated in READY state: $surface",
                )
            }
            0, 2, 4 -> {
                androidx.camera.core.Logger.d(
                    "VideoEncoderSession",
                    "Not provide surface in ".plus(
                        kotlin.jvm.internal.k_2.v(session.W),
                    ),
                )
                completer.b(null)
            }
            else -> {
                // Any state not listed above is a programming error and throws.
                throw IllegalStateException(
                    "State " + kotlin.jvm.internal.k_2.v(
                        session.W,
                    ) + " is not handled",
                )
            }
        }
    }

    override fun d(finishedData: z6_2?) {
        val tracer = first as w6_2
        val finishedCallback = second as b7_2?
        val reference = third as AtomicReference<Any?>

        // The caller's callback runs before the frame metrics are collected.
        finishedCallback?.d(finishedData)
        val framesCallback = tracer.r.d0

        if (framesCallback != null) {
            val integration =
                framesCallback.U as ActivityLifecycleIntegration
            val activityRef =
                framesCallback.V as WeakReference<*>
            val name = framesCallback.W as String
            ActivityLifecycleIntegration.p0
            val activity = activityRef.get() as Activity?
            if (activity != null) {
                val performanceCollector = integration.l0
                val activityId = tracer.n()
                val lock = performanceCollector.g as io.sentry.util.a_2
                // The lock is closed on both paths. If close fails while an error is already in
                // flight, that failure is added as suppressed, so the original error is what
                // propagates.
                lock.c()
                try {
                    if (performanceCollector.d()) {
                        performanceCollector.e(
                            io.sentry.android.core.b_2(performanceCollector, activity, 1),
                            null,
                        )
                        var result: io.sentry.android.core.c_2? = null
                        // The start snapshot is removed whether or not a current snapshot exists,
                        // so each activity is measured at most once. The stored values are current
                        // minus start. For example, a start of 100/5/1 and a current of 160/9/1
                        // give 60 total, 4 slow and 0 frozen frames.
                        val snapshot =
                            (performanceCollector.e as WeakHashMap<Any?, Any?>).remove(
                                activity,
                            ) as io.sentry.android.core.c_2?
                        if (snapshot != null) {
                            val currentSnapshot =
                                performanceCollector.b()
                            if (currentSnapshot != null) {
                                result =
                                    io.sentry.android.core.c_2(
                                        currentSnapshot.a - snapshot.a,
                                        currentSnapshot.b - snapshot.b,
                                        currentSnapshot.c - snapshot.c,
                                    )
                            }
                        }

                        if (result != null) {
                            val frozenFrames = result.c
                            val slowFrames = result.b
                            val totalFrames = result.a
                            // When all three counts are zero, nothing is stored for this
                            // transaction.
                            if (totalFrames != 0 ||
                                slowFrames != 0 ||
                                frozenFrames != 0
                            ) {
                                val framesData = HashMap<String, Any?>()
                                framesData["frames_total"] = io.sentry.protocol.n_2("none", totalFrames)
                                framesData["frames_slow"] = io.sentry.protocol.n_2("none", slowFrames)
                                framesData["frames_frozen"] = io.sentry.protocol.n_2("none", frozenFrames)
                                (performanceCollector.d as ConcurrentHashMap<Any?, Any?>)[activityId] =
                                    framesData
                            }
                        }
                    }
                } catch (e: Throwable) {
                    try {
                        lock.close()
                    } catch (e1: Throwable) {
                        e.addSuppressed(e1)
                    }
                    throw e
                }
                lock.close()
            } else {
                val options =
                    integration.X
                if (options != null) {
                    options.logger.i(
                        SentryLevel.WARNING,
                        "Unable to track activity frames as the Activity %s has been destroyed.",
                        name,
                    )
                }
            }
        }
        // reference is left unchanged when q is null.
        val q = tracer.q
        if (q != null) {
            reference.set(
                q.f(tracer),
            )
        }
    }

    override fun e(current: io.sentry.n1_2?) {
        val gestureListener = first as io.sentry.android.core.internal.gestures.g_2
        val scope = second as io.sentry.b1_2
        val transaction = third as io.sentry.n1_2

        // A transaction is bound only to a scope that has none. An existing one is kept.
        if (current == null) {
            scope.T(transaction)
            return
        }
        gestureListener.W.logger.i(
            SentryLevel.DEBUG,
            "Transaction '%s' won't be bound to the Scope since there's one already in there.",
            transaction.name,
        )
    }

    override fun execute(
        s: HttpScheduler?,
        callback: Callback<Any?>?,
    ) = RestAnnotations.a(
        first as RestAnnotations?,
        second as Annotation?,
        third as String?,
        s,
        callback,
    )

    fun release() {
        val latest = first as n1.a_2
        val streamStateObserver = second as z0.b_2
        val camera = third as d0_2
        val previewView = latest.V as PreviewView
        val activeObserver = previewView.d0
        // Detach this observer; if it is still the active one, also reset the state to IDLE.
        do {
            if (activeObserver.compareAndSet(streamStateObserver, null)) {
                streamStateObserver.b(z0.g_2.IDLE)
                break
            }
        } while (activeObserver.get() == streamStateObserver)

        // Any pending surface future is cancelled without interrupting it, then cleared so it is
        // not cancelled twice.
        val surfaceFuture = streamStateObserver.e
        if (surfaceFuture != null) {
            surfaceFuture.cancel(false)
            streamStateObserver.e = null
        }
        // The observer is removed from the camera only after its own state has been reset.
        camera.d().i(streamStateObserver)
    }

    override fun g(index: Int, group: u6.y0_2, supports: IntArray): td.s0_2 {
        val parameters = first as q7.j
        val type = second as String?
        val key = third as String?
        val builder = td.c0_2.l()
        // One entry is built per index 0 until group.a, so supports must have at least group.a
        // entries.
        for (i in 0 until group.a) {
            builder.b(
                q7.k_2(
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
        return builder.f()
    }

    override fun r(completer: e5.h_2): Any? {
        val future = first as e5.k_2
        val executor = second as d0.i_2
        val surfaceList = third as ArrayList<*>

        // Both the listener added to the completer and the forwarding of future into it run on
        // executor. The returned string only labels the operation.
        completer.a(
            h0_2(
                2,
                future,
            ),
            executor,
        )
        e0.j.a(
            future,
            y0_2(
                completer,
            ),
            executor,
        )
        return "surfaceList[" + surfaceList + "]"
    }

    override fun read(
        buffer: ByteArray?,
        offset: Int,
        size: Int,
    ): Int {
        val position = first as kotlin.jvm.internal.Ref.LongRef
        val source = second as MediaDataSource
        val sink = third as ByteSink?
        val length = minOf(size.toLong(), 8388608L - position.element).toInt()

        // Reads stop once position reaches 8,388,608 bytes, whatever the source holds. For
        // example, at position 8,388,000 a request for 4096 bytes asks for only 608, and at the
        // limit it returns -1 without touching the source. A size of 0 or less also returns -1.
        if (length <= 0) return -1
        val bytesRead = source.readAt(position.element, buffer, offset, length)
        // Position moves only by bytes actually read, and the sink sees them first. A zero or
        // negative result from readAt is returned as it is and moves nothing.
        if (bytesRead > 0) {
            if (sink != null) {
                sink.write(buffer!!, offset, bytesRead)
            }
            position.element += bytesRead.toLong()
        }
        return bytesRead
    }

    override fun s(scope: io.sentry.b1_2) {
        val capture = first as AccountCapture?
        val attributes = second as Map<String, Any?>
        val message = third as String

        if (capture != null) {
            val captured = capture.captured
            val account = capture.account as AccountInfo
            val capturedAccount =
                mapOf(
                    "version" to 1,
                    "operation" to captured,
                    "installation" to account.installationId,
                    "platform" to account.platform,
                    "email" to account.email,
                    "state" to account.activationState,
                    "plan" to account.licensePlan,
                )
            val platform = account.platform
            val installationId = account.installationId
            scope.J(capturedAccount, "ray._captured_account")
            val user = io.sentry.protocol.j0_2()
            user.V = installationId
            user.U = account.email
            scope.l(user)
            scope.p("ray.activation_state", account.activationState)
            scope.p("ray.platform", platform)
            // Only the exact platform "android_tv" is tagged as tv. Anything else, including null,
            // is mobile.
            scope.p("surface", if (platform == "android_tv") "tv" else "mobile")
            // A null or blank plan is tagged as "none".
            scope.p("ray.license_plan", account.licensePlan?.takeIf { !it.isBlank() } ?: "none")
            // A null installation id removes the tag, so an earlier value does not stay on the
            // scope.
            if (installationId == null) {
                scope.o("ray.installation_id")
            } else {
                scope.p("ray.installation_id", installationId)
            }
            // The attribution tag is set when captured is true and never removed when it is false.
            if (captured) {
                scope.p("ray.operation.attribution", "captured")
            }
        }

        // Only known subtitle origins and stages are forwarded as tags.
        val tags =
            buildMap<String, String> {
                // Origins are matched against each entry's key. Stages are matched against the two
                // literal names or an entry's name.
                val origin =
                    (attributes["ray.subtitle.origin"] as? String)
                        ?.takeIf { value -> SubtitleOrigin.entries.any { it.key == value } }
                if (origin != null) {
                    put("ray.feature", origin)
                }
                val stage = attributes["ray.subtitle.stage"] as? String
                if (stage != null) {
                    val knownStage =
                        if (stage in setOf("validating_session", "completed") ||
                            SubtitleStage.entries.any { it.name == stage }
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
        for ((key, value) in tags) {
            scope.p(key, value)
        }
        // The message and diagnostics are applied even when there is no account capture.
        scope.n(SentryScopeValues.fromString(message))
        scope.J(SentryScopeValues.fromAttributes(attributes), "ray.diagnostics")
    }

    override fun x(transformationInfo: y.j) {
        val cameraController = first as n1.a_2
        val previewSource = second as d0_2
        val surfaceRequest = third as y.j1_2

        val previewView = cameraController.V as PreviewView
        androidx.camera.core.Logger.d(
            "PreviewView",
            "Preview transformation info updated. $transformationInfo",
        )

        // hasCamera is true exactly when f() returns 0.
        val hasCamera = previewSource.o().f() == 0
        val transformation = previewView.a0
        val resolution: Size = surfaceRequest.b
        androidx.camera.core.Logger.d(
            "PreviewTransform",
            "Transformation info set: $transformationInfo $resolution $hasCamera",
        )
        transformation.b = transformationInfo.a
        transformation.c = transformationInfo.b
        transformation.e = transformationInfo.c
        transformation.a = resolution
        transformation.f = hasCamera
        transformation.g = transformationInfo.d
        transformation.d = transformationInfo.e
        // When transformationInfo.c is -1, b0 is always true. Otherwise it depends on whether V is
        // a z0.m_2.
        if (transformationInfo.c != -1) {
            previewView.b0 = previewView.V is z0.m_2
        } else {
            previewView.b0 = true
        }
        // a() runs only after every transformation field has been set.
        previewView.a()
    }

    override fun execute(): Any? {
        val scheduler = first as hc.a_2
        val transportContext = second as cc.i_2
        val event = third as cc.h_2
        val eventStore = scheduler.d as jc.h_2
        val priority = transportContext.c
        val transportName = event.a
        val backendName = transportContext.a
        val tag = "TRuntime.".plus("SQLiteEventStore")
        // Level 3 is Log.DEBUG, so the message is built only when debug logging is enabled for the
        // tag.
        if (Log.isLoggable(tag, 3)) {
            Log.d(tag, "Storing event with priority=$priority, name=$transportName for destination $backendName")
        }
        // The event is stored through a kind 10 task, whose apply_2 runs the insert. A result that
        // is not a Long throws here.
        eventStore.k(
            SwitchingTask(
                10,
                eventStore,
                event,
                transportContext,
            ),
        ) as Long

        // Scheduling happens only after the insert returns.
        scheduler.a.y0(transportContext, 1, false)
        return null
    }

    override fun apply_2(input: Any?): Any? {
        val eventStore = first as jc.h_2
        when (kind) {
            10 -> {
                val event = second as cc.h_2
                val payload = event.c
                val transportName = event.a
                val transportContext = third as cc.i_2
                val database = input as SQLiteDatabase
                // Store size is page_size × page_count, for example 4096 × 2500 = 10,240,000
                // bytes. At or above config.a the event is counted as dropped with CACHE_FULL, -1
                // is returned, and no row is written.
                val pageCount = eventStore.c().compileStatement("PRAGMA page_count").simpleQueryForLong()
                val databaseSize =
                    eventStore.c().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount

                val config = eventStore.X
                if (databaseSize >= config.a) {
                    eventStore.o(1L, fc.c_2.CACHE_FULL, transportName)
                    return -1L
                }
                // An existing transport_contexts row is reused. Otherwise a new row is inserted
                // with next_request_ms 0, and extras are Base64-encoded with the default flags.
                val contextId =
                    jc.h_2.h(database, transportContext) ?: run {
                        val contextValues = ContentValues()
                        contextValues.put("backend_name", transportContext.a)
                        contextValues.put("priority", mc.a_2.a(transportContext.c))
                        contextValues.put("next_request_ms", 0)
                        val extras = transportContext.b
                        if (extras != null) {
                            contextValues.put("extras", Base64.encodeToString(extras, 0))
                        }
                        database.insert("transport_contexts", null, contextValues)
                    }
                val maxBlobSize = config.e
                val bytes = payload.b
                // A payload up to maxBlobSize bytes goes into the events row itself. A larger one
                // leaves an empty payload there and is split into event_payloads rows. For
                // example, 2500 bytes with a limit of 1000 gives three chunks, 0–999, 1000–1999
                // and 2000–2499, with sequence_num 1 to 3.
                val isInline = bytes.size <= maxBlobSize
                val values = ContentValues()
                values.put("context_id", contextId)
                values.put("transport_name", transportName)
                values.put("timestamp_ms", event.d)
                values.put("uptime_ms", event.e)
                values.put("payload_encoding", payload.a.a)
                values.put("code", event.b)
                values.put("num_attempts", 0)
                values.put("inline", isInline)
                values.put("payload", if (isInline) bytes else ByteArray(0))
                val eventId = database.insert("events", null, values)
                // Payloads above the inline limit are stored as numbered chunks.
                if (!isInline) {
                    val chunkCount = Math.ceil(
                        bytes.size.toDouble() / maxBlobSize,
                    ).toInt()
                    for (i in 1..chunkCount) {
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
                // Each metadata entry becomes its own event_metadata row with the same event_id.
                for (entry in Collections.unmodifiableMap(
                    event.f,
                ).entries) {
                    val metadataValues = ContentValues()
                    metadataValues.put("event_id", eventId)
                    metadataValues.put("name", entry.key as String?)
                    metadataValues.put("value", entry.value as String?)
                    database.insert("event_metadata", null, metadataValues)
                }
                return eventId
            }
            11 -> {
                val list = third as ArrayList<Any?>
                val transportContext = second as cc.i_2
                val cursor = input as Cursor
                // Column order: 0 id, 1 transport_name, 2 and 3 longs, 4 encoding name, 5 inline
                // payload, 6 optional code, 7 inline flag. A null transport name throws and stops
                // the whole read.
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(0)
                    val containsPayload = cursor.getInt(7) != 0
                    val builder = fe.q_2()
                    builder.Y = HashMap<Any?, Any?>()
                    val transportName =
                        cursor.getString(1) ?: throw NullPointerException("Null transportName")
                    builder.U = transportName
                    builder.W = cursor.getLong(2)
                    builder.X = cursor.getLong(3)
                    if (containsPayload) {
                        val encodingName = cursor.getString(4)
                        val encoding =
                            if (encodingName == null) {
                                jc.h_2.Z
                            } else {
                                zb.b_2(encodingName)
                            }
                        val payload = cursor.getBlob(5)
                        builder.V = cc.m_2(encoding, payload)
                    } else {
                        val encodingName = cursor.getString(4)
                        val encoding =
                            if (encodingName == null) {
                                jc.h_2.Z
                            } else {
                                zb.b_2(encodingName)
                            }
                        // Chunks are read ordered by sequence_num, so joining them in cursor order
                        // restores the bytes split up on insert. A null encoding name falls back
                        // to jc.h_2.Z here as well.
                        val cursorProvider =
                            eventStore.c().query(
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
                            // The chunk sizes are summed first so the result array is allocated
                            // once, at its exact length.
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
                            cursorProvider.close()
                        }
                        builder.V = cc.m_2(encoding, byteArray)
                    }
                    // A null in column 6 leaves Z unset on the builder.
                    if (!cursor.isNull(6)) {
                        builder.Z = cursor.getInt(6)
                    }
                    val build = builder.f()
                    list.add(
                        jc.b_2(
                            id,
                            transportContext,
                            build,
                        ),
                    )
                }
                return null
            }
            else -> {
                val countsBySource = second as HashMap<Any?, Any?>
                val metricsBuilder = third as ff.k_2
                val logSourceMetricsList = metricsBuilder.W as ArrayList<Any?>
                val cursor = input as Cursor
                while (cursor.moveToNext()) {
                    val logSource = cursor.getString(0)
                    val dropReason = cursor.getInt(1)

                    // Unknown drop-reason codes are logged and counted as REASON_UNKNOWN.
                    val reason =
                        when (dropReason) {
                            0 -> fc.c_2.REASON_UNKNOWN
                            1 -> fc.c_2.MESSAGE_TOO_OLD
                            2 -> fc.c_2.CACHE_FULL
                            3 -> fc.c_2.PAYLOAD_TOO_BIG
                            4 -> fc.c_2.MAX_RETRIES_REACHED
                            5 -> fc.c_2.INVALID_PAYLOD
                            6 -> fc.c_2.SERVER_ERROR
                            else -> {
                                vb_2.a(
                                    "SQLiteEventStore",
                                    dropReason,
                                    "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN",
                                )

                                fc.c_2.REASON_UNKNOWN
                            }
                        }
                    val eventsDroppedCount =
                        cursor.getLong(2)
                    // Rows for the same log source add to one list.
                    if (!countsBySource.containsKey(
                            logSource,
                        )
                    ) {
                        countsBySource[logSource] = ArrayList<Any?>()
                    }
                    (countsBySource[logSource] as MutableList<Any?>).add(
                        fc.d_2(
                            eventsDroppedCount,
                            reason,
                        ),
                    )
                }
                // Each source's list is wrapped as unmodifiable before it is added.
                for (entry in countsBySource.entries) {
                    fc.e_2.c
                    ArrayList<Any?>()
                    logSourceMetricsList.add(
                        fc.e_2(
                            entry.key as String?,
                            Collections.unmodifiableList(
                                entry.value as List<*>,
                            ),
                        ),
                    )
                }

                val nextCallTimeMs =
                    eventStore.V.time
                val db = eventStore.c()
                // If anything fails before setTransactionSuccessful, endTransaction in the finally
                // block rolls the transaction back.
                db.beginTransaction()
                var globalMetrics: fc.g_2
                try {
                    val cursorProvider =
                        db.rawQuery(
                            "SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1",
                            arrayOf<String>(),
                        )
                    try {
                        cursorProvider.moveToNext()
                        globalMetrics =
                            fc.g_2(
                                cursorProvider.getLong(0),
                                nextCallTimeMs,
                            )
                    } finally {
                        cursorProvider.close()
                    }
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
                metricsBuilder.V = globalMetrics
                val pageCount =
                    eventStore
                        .c()
                        .compileStatement(
                            "PRAGMA page_count",
                        )
                        .simpleQueryForLong()
                // Cache size is computed as page_size × page_count, the same way as in the insert
                // branch.
                val cacheSize =
                    eventStore
                        .c()
                        .compileStatement(
                            "PRAGMA page_size",
                        )
                        .simpleQueryForLong() * pageCount
                val maxCacheSize = jc.a_2.f.a
                val storeMetrics =
                    fc.f_2(cacheSize, maxCacheSize)
                metricsBuilder.X = fc.b_2(storeMetrics)
                metricsBuilder.U = eventStore.Y.get() as String?
                return fc.a_2(
                    metricsBuilder.V as fc.g_2,
                    Collections.unmodifiableList(logSourceMetricsList),
                    metricsBuilder.X as fc.b_2,
                    metricsBuilder.U as String?,
                )
            }
        }
    }
}
