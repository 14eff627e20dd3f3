package app.delegate

import app.adapter.DispatchAdapter
import app.attributes.AttributeStore
import app.bitmaps.BitmapSizes
import app.cache.BitmapCache
import app.cache.CacheKey
import app.cache.CacheValue
import app.camera.CameraDelegate
import app.chain.FutureChain
import app.dispatch.LogParameters
import app.futures.Completer
import app.futures.FutureResolver
import app.inject.Factory
import app.insets.InsetsDispatcher
import androidx.compose.foundation.layout.InsetsListener
import app.insets.InsetsSnapshot
import app.insets.RootInsets
import app.media2.CaptureTask
import app.media2.Sample
import app.media2.SyncLoadException
import app.media2.SyncPayload
import app.pending.ResultContinuation
import app.provider.Provider
import app.ray.tasks.DiskStore
import app.ray.tasks.Editor
import app.ray.tasks.Entry
import app.ray.tasks.Scope
import app.state.MutableStates
import app.sync.CancellableResult
import app.ui.ArcSegment
import app.ui.ContextHolder
import app.ui.ControlsState
import app.ui.HttpResponse
import app.ui.PurchasesListener
import app.ui.ReferenceHolder
import app.ui.ResponseCallback
import app.ui.SortOrder
import app.ui.VectorValue
import app.ui.VectorizedSpec
import app.ui.ViewMode
import app.util.Closeables
import app.util.Preconditions
import app.util.ResultUtils
import app.weakcache.WeakBitmapCache

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.k3_2
import androidx.appcompat.widget.s3_2
import androidx.appcompat.widget.t3_2

import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.m0_2
import io.sentry.android.core.r0_2
import io.sentry.b0_2
import io.sentry.c7_2
import io.sentry.d1_2
import io.sentry.e4
import io.sentry.h4_2
import io.sentry.k5_2
import io.sentry.l0_2
import io.sentry.m4_2
import io.sentry.n4_2
import io.sentry.o5_2
import io.sentry.p5_2
import io.sentry.protocol.a0_2
import io.sentry.protocol.w
import io.sentry.q1_2
import io.sentry.r2_2
import io.sentry.r5_2
import io.sentry.util.j
import io.garronor.ray.R

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.CodingErrorAction
import java.util.Arrays
import java.util.Collections
import java.util.LinkedHashMap
import java.util.MissingFormatArgumentException
import java.util.concurrent.ConcurrentHashMap

import kotlin.math.min

import org.json.JSONArray
import org.json.JSONException

/**
 * The delegate's type depends on which constructor and which interface methods a caller uses. Each
 * method casts it to the one type it needs, so calling a method on an adapter built around another
 * type throws ClassCastException.
 */
class DelegateAdapter : FutureResolver, ResponseCallback, PurchasesListener, VectorizedSpec, BitmapCache,
    InsetsListener, k3_2, q1_2, h4_2, io.sentry.logger.a_2, Factory {

    var delegate: Any? = null

    constructor() {}

    /**
     * Builds one row of ArcSegment per interval between consecutive entries of fArr, so n + 1
     * times give n rows. Each row pairs coordinates from knot i2 with knot i2 + 1, two floats per
     * segment. For example, 3 times with 4 floats per knot give 2 rows of 2 segments.
     */
    constructor(iArr: IntArray, fArr: FloatArray, fArr2: Array<FloatArray>) {
        var i = 1
        // Starts at 1 so that the first mode 3 yields 2. Later mode 3 entries flip against the
        // most recent 1 or 2.
        var last = 1
        val length = fArr.size - 1
        val segments = arrayOfNulls<Array<ArcSegment?>>(length)
        for (i2 in 0 until length) {
            when (iArr[i2]) {
                0 -> i = 3
                1 -> {
                    last = 1
                    i = last
                }
                2 -> {
                    last = 2
                    i = last
                }
                // Alternates between the two arc directions
                3 -> {
                    last = if (last != 1) 1 else 2
                    i = last
                }
                4 -> i = 4
                5 -> i = 5
            }
            val fArr3 = fArr2[i2]
            val fArr4 = fArr2[i2 + 1]
            val f = fArr[i2]
            val f2 = fArr[i2 + 1]
            val row = arrayOfNulls<ArcSegment>((fArr3.size / 2) + (fArr3.size % 2))
            for (i3 in row.indices) {
                val i4 = i3 * 2
                val i5 = i4 + 1
                row[i3] = ArcSegment(i, f, f2, fArr3[i4], fArr3[i5], fArr4[i4], fArr4[i5])
            }
            segments[i2] = row
        }
        delegate = segments
    }

    constructor(i: Int) {
        when (i) {
            12 -> delegate = ControlsState()
            24 -> {
                val checker = m0_2(androidx.compose.runtime.State<Any?>.U)
                delegate = checker
            }
            25 -> {
                val mainLooper = Looper.getMainLooper()
                delegate = Handler(mainLooper)
            }
            27 -> delegate = MutableStates.of(false)
            else -> delegate = LinkedHashMap<Any?, Any?>(0, 0.75f, true)
        }
    }

    constructor(obj: Any?) {
        delegate = obj
    }

    /**
     * Returns null for a null or empty trace. Frames from io.sentry classes are dropped unless z
     * is set, except the samples and mobile packages. The delegate must be SentryOptions.
     */
    fun buildStackFrames(stackTraceElementArr: Array<StackTraceElement>?, z: Boolean): ArrayList<a0_2>? {
        if (stackTraceElementArr == null || stackTraceElementArr.isEmpty()) {
            return null
        }
        val arrayList = ArrayList<a0_2>()
        for (stackTraceElement in stackTraceElementArr) {
            if (stackTraceElement != null) {
                val className = stackTraceElement.className
                if (z || !className.startsWith("io.sentry.") || className.startsWith("io.sentry.samples.") || className.startsWith("io.sentry.mobile.")) {
                    val frame = a0_2()
                    val options = delegate as SentryOptions
                    frame.e0 = matchPrefixes(className, options.inAppIncludes, options.inAppExcludes)
                    frame.Z = className
                    frame.Y = stackTraceElement.methodName
                    frame.X = stackTraceElement.fileName
                    // Negative line numbers mean unknown or native, so the frame's line is left
                    // unset rather than holding a sentinel.
                    if (stackTraceElement.lineNumber >= 0) {
                        frame.a0 = stackTraceElement.lineNumber
                    }
                    frame.g0 = stackTraceElement.isNativeMethod
                    arrayList.add(frame)
                    // The cap counts only kept frames. The 100 closest to the throw point survive,
                    // because the trace array starts at the innermost call.
                    if (arrayList.size >= 100) {
                        break
                    }
                }
            }
        }
        // Reversal puts the outermost call first and the throwing frame last.
        Collections.reverse(arrayList)
        return arrayList
    }

    override fun isAvailable(): Boolean = false

    override fun computeDuration(o1: VectorValue, o2: VectorValue, o3: VectorValue): Long = (delegate as CameraDelegate).computeDuration(o1, o2, o3)

    override fun transformValue(l: Long, o1: VectorValue, o2: VectorValue, o3: VectorValue): VectorValue = (delegate as CameraDelegate).transformValue(l, o1, o2, o3)

    override fun interpolateValue(l: Long, o1: VectorValue, o2: VectorValue, o3: VectorValue): VectorValue = (delegate as CameraDelegate).interpolateValue(l, o1, o2, o3)

    override fun interpolateEndVelocity(o1: VectorValue, o2: VectorValue, o3: VectorValue): VectorValue = (delegate as CameraDelegate).interpolateEndVelocity(o1, o2, o3)

    /**
     * When z is set, the window is cleared before adding. Samples with a non-positive byte count
     * or duration are ignored, and only the latest 6 are kept.
     */
    fun recordSample(l: Long, l2: Long, z: Boolean) {
        val controlsState = delegate as ControlsState
        if (z) {
            controlsState.clear()
        }
        if (l > 0 && l2 > 0) {
            controlsState.addLast(Sample(l, l2))
            while (controlsState.count > 6) {
                controlsState.removeFirst()
            }
        }
    }

    fun computeBitrate(): Long? {
        val controlsState = delegate as ControlsState
        if (controlsState.isEmpty()) {
            return null
        }
        var d = 0.0
        for (it in controlsState) {
            d += (it as Sample).bytes.toDouble()
        }
        var d2 = 0.0
        for (it2 in controlsState) {
            d2 += (it2 as Sample).durationMs.toDouble()
        }
        // Bits per second: bytes * 8 / (ms / 1000). For example, 125000 bytes over 1000 ms give
        // 1000000.
        val valueOf = (d * 8000.0) / d2
        // Returns null for results that are not finite, are not positive, or would not fit in a
        // Long.
        return if (valueOf.isInfinite() || valueOf.isNaN() || valueOf <= 0.0 || valueOf >= 9.223372036854776E18) null else valueOf.toLong()
    }

    override fun get(): Any {
        // A null package name is turned into an exception instead of a null result.
        val packageName = ((delegate as Provider).get() as Context).getPackageName() ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        return packageName
    }

    override fun d(): Boolean = k5_2.d().c((delegate as SentryAndroidOptions).getFatalLogger())

    override fun e(scopes: d1_2, options: SentryOptions): CaptureTask? {
        io.sentry.util.b_2.r(scopes, "Scopes are required")
        io.sentry.util.b_2.r(options, "SentryOptions is required")
        val cacheDirPath = (delegate as io.sentry.android.core.o_2).V.getCacheDirPath()
        // A task is only created when a cache dir path is set and h4_2.w accepts it. Otherwise an
        // error is logged and null is returned.
        if (cacheDirPath != null && h4_2.w(cacheDirPath, options.logger)) {
            return CaptureTask(options.logger, cacheDirPath, b0_2(scopes, options.serializer, options.logger, options.flushTimeoutMillis, options.maxQueueSize), File(cacheDirPath))
        }
        options.logger.i(SentryLevel.ERROR, "No cache dir path is defined in options.")
        return null
    }

    /**
     * Every failure is caught and logged, so logging never throws into the caller. A disabled
     * instance or disabled logs make the call a no-op with a warning.
     */
    override fun f(level: r5_2, params: LogParameters, str: String, vararg objArr: Any?) {
        val instance = delegate as e4
        val sentryOptions = instance.k()
        val scope = instance.e
        try {
            if (!instance.isEnabled()) {
                sentryOptions.getLogger().i(SentryLevel.WARNING, "Instance is disabled and this 'logger' call is a no-op.")
                return
            }
            if (!sentryOptions.getLogs().a) {
                sentryOptions.getLogger().i(SentryLevel.WARNING, "Sentry Log is disabled and this 'logger' call is a no-op.")
                return
            }
            val date = sentryOptions.getDateProvider().a()
            var formattedMessage = str
            if (objArr.isNotEmpty()) {
                try {
                    // If formatting fails, the raw template is sent as the message instead of
                    // dropping the log.
                    formattedMessage = String.format(str, *objArr)
                } catch (th: Throwable) {
                    instance.k().getLogger().d(SentryLevel.ERROR, "Error while running log through String.format", th)
                }
            }
            val traceContext = scope.getTraceContext()
            val span = scope.getActiveSpan()
            // Without an active span, the trace and span ids come from the scope's trace context.
            if (span == null) {
                scope.configure(DispatchAdapter(22, scope, sentryOptions))
            }
            val traceId = if (span == null) traceContext.traceId as w else span.r().U
            val spanId = if (span == null) traceContext.spanId as c7_2 else span.r().V
            // The date value is divided by 1e9, giving a timestamp in seconds.
            val logEvent = o5_2(traceId, date.d() / 1.0E9, formattedMessage, level)
            logEvent.V = spanId
            // Attributes receive the unformatted template and the raw arguments, not the formatted
            // message.
            logEvent.a0 = buildAttributes(params, str, *objArr)
            logEvent.Z = level.getSeverityNumber()
            scope.getClient().captureLog(logEvent, scope)
        } catch (th2: Throwable) {
            sentryOptions.getLogger().d(SentryLevel.ERROR, "Error while capturing log event", th2)
        }
    }

    /**
     * Later puts overwrite earlier ones with the same name, so parameter attributes override scope
     * attributes of the same name.
     */
    fun buildAttributes(params: LogParameters, str: String, vararg objArr: Any?): HashMap<String, p5_2> {
        val map = HashMap<String, p5_2>()
        val instance = delegate as e4
        for (item in instance.e.getAttributes().values) {
            val attribute = item as m4_2
            val name = attribute.a
            val value = attribute.b
            val type = n4_2.inferFrom(value)
            map[name] = p5_2(type, value)
        }
        for (item in ((params.attributes as AttributeStore).attributeMap as ConcurrentHashMap<*, *>).values) {
            val attribute = item as m4_2
            val name = attribute.a
            val value = attribute.b
            val type = n4_2.inferFrom(value)
            map[name] = p5_2(type, value)
        }
        var index = 0
        for (arg in objArr) {
            val type = n4_2.inferFrom(arg)
            // For example, two arguments give sentry.message.parameter.0 and
            // sentry.message.parameter.1.
            map["sentry.message.parameter.$index"] = p5_2(type, arg)
            index++
        }
        // The template is added only when there were arguments and no attribute already supplies
        // one.
        if (index > 0 && map["sentry.message.template"] == null) {
            val type = n4_2.STRING
            map["sentry.message.template"] = p5_2(type, str)
        }
        val sdkVersion = instance.k().getSdkVersion()
        if (sdkVersion != null) {
            val type = n4_2.STRING
            map["sentry.sdk.name"] = p5_2(type, sdkVersion.U)
            map["sentry.sdk.version"] = p5_2(type.apiName(), sdkVersion.V)
        }
        val environment = instance.k().getEnvironment()
        if (environment != null) {
            map["sentry.environment"] = p5_2(n4_2.STRING, environment)
        }
        val replayId = instance.e.getReplayId()
        val emptyId = w.V
        // The scope's replay id takes priority. The controller's id is used only when the scope
        // has none, and then it is flagged as buffering.
        if (emptyId != replayId) {
            map["sentry.replay_id"] = p5_2(n4_2.STRING, replayId.a())
        } else {
            val bufferedReplayId = instance.k().getReplayController().h()
            if (emptyId != bufferedReplayId) {
                map["sentry.replay_id"] = p5_2(n4_2.STRING, bufferedReplayId.a())
                map["sentry._internal.replay_is_buffering"] = p5_2(n4_2.BOOLEAN, true)
            }
        }
        val release = instance.k().getRelease()
        if (release != null) {
            map["sentry.release"] = p5_2(n4_2.STRING, release)
        }
        if (!j.a) {
            val options = instance.k()
            val serverName = options.getServerName()
            if (serverName != null) {
                // An explicit server name wins. The cached host name is used only when attaching
                // it is enabled.
                map["server.address"] = p5_2(n4_2.STRING, serverName)
            } else if (options.isAttachServerName()) {
                val hostnameCache = l0_2.a()
                // Refresh the cached host name once it has expired
                if (hostnameCache.c < System.currentTimeMillis() && hostnameCache.d.compareAndSet(false, true)) {
                    hostnameCache.b()
                }
                val hostname = hostnameCache.b
                if (hostname != null) {
                    map["server.address"] = p5_2(n4_2.STRING, hostname)
                }
            }
        }
        val user = instance.e.getUser()
        // With no user on the scope, the distinct id stands in as user.id.
        if (user == null) {
            val distinctId = instance.k().getDistinctId()
            if (distinctId != null) {
                map["user.id"] = p5_2(n4_2.STRING, distinctId)
                return map
            }
        } else {
            val userId = user.V
            if (userId != null) {
                map["user.id"] = p5_2(n4_2.STRING, userId)
            }
            val userName = user.W
            if (userName != null) {
                map["user.name"] = p5_2(n4_2.STRING, userName)
            }
            val email = user.U
            if (email != null) {
                map["user.email"] = p5_2(n4_2.STRING, email)
            }
        }
        return map
    }

    fun checkGrantUriPermission(provider: r0_2) {
        // Only on API 28 and lower, the caller must be this same package. A null calling package
        // is rejected as well.
        if (Build.VERSION.SDK_INT <= 28) {
            val callingPackage = provider.getCallingPackage()
            val packageName = provider.context.getPackageName()
            if (callingPackage == null || !callingPackage.equals(packageName)) {
                throw SecurityException("Provider does not allow for granting of Uri permissions")
            }
        }
    }

    override fun attachCompleter(completer: Completer): Any {
        val chain = delegate as FutureChain
        // A second completer fails the precondition instead of replacing the first.
        Preconditions.checkState("The result can only set once!", chain.completer == null)
        chain.completer = completer
        return "FutureChain[$chain]"
    }

    override fun trim(i: Int) {
    }

    fun lookupCachedEntry(): Scope? {
        val editor = delegate as Editor
        val store = editor.cache as DiskStore
        // The edit is completed and the entry read under the store's lock, so the read sees the
        // committed entry. Returns null when the store has no snapshot for the key.
        val snapshot = synchronized(store) {
            editor.complete(true)
            store.get((editor.entry as Entry).key)
        }
        if (snapshot != null) {
            return Scope(snapshot)
        }
        return null
    }

    /**
     * Moves the top, left and right insets onto the inset view's margins and keeps a status guard
     * view sized to the top margin. In non-overlay mode with a guard, the top inset is consumed
     * before dispatch.
     */
    override fun onApplyInsets(view: View, insets: InsetsSnapshot): InsetsSnapshot {
        val originalTop = insets.top()
        val host = delegate as ContextHolder
        val context = host.context
        var top = insets.top()
        val insetView = host.insetView
        val showGuard: Boolean
        if (insetView != null && insetView.layoutParams is ViewGroup.MarginLayoutParams) {
            val marginLayoutParams = host.insetView.layoutParams as ViewGroup.MarginLayoutParams
            var layoutChanged = true
            if (host.insetView.isShown()) {
                if (host.tempRect == null) {
                    host.tempRect = Rect()
                    host.tempRect2 = Rect()
                }
                val rect = host.tempRect
                val rect2 = host.tempRect2
                rect.set(insets.left(), insets.top(), insets.right(), insets.bottom())
                val contentRoot = host.contentRoot
                // computeFitSystemWindows works out the insets for the content root. Below API 29
                // it is reached by reflection.
                if (Build.VERSION.SDK_INT >= 29) {
                    s3_2.a(contentRoot, rect, rect2)
                } else {
                    // The lookup runs once. The flag is set before trying, so a failed lookup is
                    // not retried and the call is skipped from then on.
                    if (!t3_2.a) {
                        t3_2.a = true
                        try {
                            val method = View::class.java.getDeclaredMethod("computeFitSystemWindows", Rect::class.java, Rect::class.java)
                            t3_2.b = method
                            if (!method.isAccessible) {
                                t3_2.b.isAccessible = true
                            }
                        } catch (e: NoSuchMethodException) {
                            Log.d("ViewUtils", "Could not find method computeFitSystemWindows. Oh well.")
                        }
                    }
                    val method2 = t3_2.b
                    if (method2 != null) {
                        try {
                            method2.invoke(contentRoot, rect, rect2)
                        } catch (e2: Exception) {
                            Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", e2)
                        }
                    }
                }
                val i = rect.top
                val i2 = rect.left
                val i3 = rect.right
                val rootInsets = RootInsets.of(host.contentRoot)
                val b = if (rootInsets == null) 0 else rootInsets.left()
                val c = if (rootInsets == null) 0 else rootInsets.right()
                val marginsChanged: Boolean
                // Margins are only written when they differ, so an unchanged layout does not
                // trigger another layout pass.
                if (marginLayoutParams.topMargin == i && marginLayoutParams.leftMargin == i2 && marginLayoutParams.rightMargin == i3) {
                    marginsChanged = false
                } else {
                    marginLayoutParams.topMargin = i
                    marginLayoutParams.leftMargin = i2
                    marginLayoutParams.rightMargin = i3
                    marginsChanged = true
                }
                // The guard starts out GONE, pinned top-left (gravity 51) with height equal to the
                // top margin. Its left and right margins follow the root insets.
                if (i > 0 && host.statusGuard == null) {
                    host.statusGuard = View(context)
                    host.statusGuard.setVisibility(8)
                    val layoutParams2 = FrameLayout.LayoutParams(-1, marginLayoutParams.topMargin, 51)
                    layoutParams2.leftMargin = b
                    layoutParams2.rightMargin = c
                    host.contentRoot.addView(host.statusGuard, -1, layoutParams2)
                } else {
                    val view2 = host.statusGuard
                    if (view2 != null) {
                        val marginLayoutParams2 = view2.getLayoutParams() as ViewGroup.MarginLayoutParams
                        val height = marginLayoutParams2.height
                        val topMargin = marginLayoutParams.topMargin
                        if (height != topMargin || marginLayoutParams2.leftMargin != b || marginLayoutParams2.rightMargin != c) {
                            marginLayoutParams2.height = topMargin
                            marginLayoutParams2.leftMargin = b
                            marginLayoutParams2.rightMargin = c
                            host.statusGuard.setLayoutParams(marginLayoutParams2)
                        }
                    }
                }
                val view3 = host.statusGuard
                val hasGuard = view3 != null
                if (view3 != null && view3.getVisibility() != 0) {
                    val guard = host.statusGuard
                    guard.setBackgroundColor(
                        if ((guard.getWindowSystemUiVisibility() and 8192) != 0) context.getColor(R.color.abc_decor_view_status_guard_light)
                        else context.getColor(R.color.abc_decor_view_status_guard)
                    )
                }
                // When the guard covers the status bar area outside overlay mode, children get a
                // zero top inset so they don't pad a second time.
                if (!host.overlayMode && hasGuard) {
                    top = 0
                }
                showGuard = hasGuard
                layoutChanged = marginsChanged
            } else if (marginLayoutParams.topMargin != 0) {
                marginLayoutParams.topMargin = 0
                showGuard = false
            } else {
                showGuard = false
                layoutChanged = false
            }
            if (layoutChanged) {
                host.insetView.setLayoutParams(marginLayoutParams)
            }
        } else {
            showGuard = false
        }
        val view4 = host.statusGuard
        if (view4 != null) {
            view4.setVisibility(if (showGuard) 0 else 8)
        }
        // Insets are copied only when the top value changed.
        return InsetsDispatcher.dispatch(view, if (originalTop != top) insets.replaceInsets(insets.left(), top, insets.right(), insets.bottom()) else insets)
    }

    /**
     * Resumes exactly once: with the first purchase whose purchaseState isn't 4, or with null. A
     * missing purchaseState counts as 1. A non-zero response code resumes with null even when a
     * purchase matched.
     */
    override fun onPurchasesUpdated(viewMode: ViewMode, list: List<*>) {
        val continuation = delegate as ResultContinuation
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if ((next as SortOrder).json.optInt("purchaseState", 1) != 4) {
                var result: Any? = next
                if (viewMode.responseCode != 0) {
                    result = null
                }
                continuation.resumeWith(result)
                return
            }
        }
        continuation.resumeWith(null)
    }

    override fun resolve(cacheKey: CacheKey): CacheValue? = null

    override fun put(cacheKey: CacheKey, bitmap: Bitmap, map: Map<*, *>?) {
        val weakCache = delegate as WeakBitmapCache
        // The allocation size is passed so the cache can account by bytes.
        weakCache.set(cacheKey, bitmap, map, BitmapSizes.allocationSize(bitmap))
    }

    override fun onFailure(call: ReferenceHolder, e: IOException) {
        val continuation = delegate as CancellableResult
        // Results are delivered only to a still-active continuation, and the IOException is
        // replaced by SyncLoadException.
        if (continuation.isActive()) {
            continuation.resumeWith(ResultUtils.failure(SyncLoadException()))
        }
    }

    /**
     * Bodies are capped at 1 MiB (1048576 bytes) and must be valid UTF-8. Any Exception becomes a
     * SyncLoadException failure, and nothing is resumed after cancellation.
     */
    override fun onResponse(call: ReferenceHolder, response: HttpResponse) {
        val delegate = this.delegate as CancellableResult
        val failure = try {
            try {
                val responseBody = response.body ?: throw SyncLoadException()
                // Bodies larger than 1 MiB are rejected
                if (responseBody.contentLength() > 1048576) {
                    throw SyncLoadException("Synced sources couldn\u2019t be verified safely. Try again.")
                }
                val byteArrayOutputStream = ByteArrayOutputStream()
                val c = responseBody.byteStream()
                var cancelled = false
                try {
                    val bArr = ByteArray(8192)
                    while (true) {
                        // Cancellation is checked before every chunk. A cancelled read stops
                        // without resuming the continuation.
                        if (!delegate.isActive()) {
                            cancelled = true
                            break
                        }
                        // Asking for up to one byte past the limit makes an oversized body show up
                        // as a read larger than the remaining room. For example, at 1048576 bytes
                        // read, one more byte is requested and any data fails.
                        val read = c.read(bArr, 0, min(8192, 1048577 - byteArrayOutputStream.size()))
                        if (read < 0) break
                        // A zero-byte read on a non-empty buffer is treated as a failure rather
                        // than retried, which avoids looping forever.
                        if (read == 0 || read > 1048576 - byteArrayOutputStream.size()) {
                            throw SyncLoadException("Synced sources couldn\u2019t be verified safely. Try again.")
                        }
                        byteArrayOutputStream.write(bArr, 0, read)
                    }
                } catch (e: Throwable) {
                    Closeables.closeFinally(c, e)
                    throw e
                }
                c.close()
                if (!cancelled) {
                    val text = try {
                        // REPORT makes invalid bytes fail the sync instead of being replaced with
                        // substitute characters.
                        Charsets.UTF_8.newDecoder()
                            .onMalformedInput(CodingErrorAction.REPORT)
                            .onUnmappableCharacter(CodingErrorAction.REPORT)
                            .decode(ByteBuffer.wrap(byteArrayOutputStream.toByteArray()))
                            .toString()
                    } catch (e: CharacterCodingException) {
                        throw SyncLoadException("Synced sources couldn\u2019t be verified safely. Try again.")
                    }
                    if (delegate.isActive()) {
                        delegate.resumeWith(SyncPayload(response.code, byteArrayOutputStream.size(), text))
                    }
                }
            } catch (e: Throwable) {
                Closeables.closeFinally(response, e)
                throw e
            }
            response.close()
            // Returning here keeps the failure path below for exceptions only.
            return
        } catch (e2: Exception) {
            e2
        }
        if (delegate.isActive()) {
            val syncErr = failure as? SyncLoadException
            // Exceptions other than SyncLoadException are reported as a generic SyncLoadException.
            delegate.resumeWith(ResultUtils.failure(syncErr ?: SyncLoadException()))
        }
    }

    /**
     * Returns a copy holding only keys prefixed google.c.a. and the "from" key. It iterates the
     * original's keys while removing from the copy, so the source bundle is never modified.
     */
    fun filterGoogleKeys(): Bundle {
        val bundle = delegate as Bundle
        val bundle2 = Bundle(bundle)
        for (str in bundle.keySet()) {
            if (!str.startsWith("google.c.a.") && str != "from") {
                bundle2.remove(str)
            }
        }
        return bundle2
    }

    fun getStringParam(str: String): String? {
        val bundle = delegate as Bundle
        var str2 = str
        // A missing gcm.n. key falls back to its long form when that exists. For example,
        // gcm.n.title becomes gcm.notification.title. The short key wins when both are present.
        if (!bundle.containsKey(str) && str.startsWith("gcm.n.")) {
            val s = if (!str.startsWith("gcm.n.")) str else str.replace("gcm.n.", "gcm.notification.")
            if (bundle.containsKey(s)) str2 = s
        }
        return bundle.getString(str2)
    }

    /**
     * Absent, empty or unparsable values give null. Parse failures are logged.
     */
    fun getIntParam(str: String): Int? {
        val stringParam = getStringParam(str)
        if (!TextUtils.isEmpty(stringParam)) {
            try {
                return stringParam!!.toInt()
            } catch (e: NumberFormatException) {
                val stripNotificationPrefix = stripNotificationPrefix(str)
                Log.w("NotificationParams", "Couldn't parse value of $stripNotificationPrefix($stringParam) into an int")
            }
        }
        return null
    }

    fun getBooleanParam(str: String): Boolean {
        val stringParam = getStringParam(str)
        // "1" or a case-insensitive "true" gives true. Absent values give false.
        val z = "1" == stringParam
        return if (z || z) true else java.lang.Boolean.parseBoolean(stringParam)
    }

    fun getJsonArrayParam(str: String): JSONArray? {
        val stringParam = getStringParam(str)
        if (!TextUtils.isEmpty(stringParam)) {
            try {
                return JSONArray(stringParam)
            } catch (e: JSONException) {
                val stripNotificationPrefix = stripNotificationPrefix(str)
                Log.w("NotificationParams", "Malformed JSON for key $stripNotificationPrefix: $stringParam, falling back to default")
            }
        }
        return null
    }

    /**
     * Lookup order: the literal value, then the string resource named by <key>_loc_key in package
     * str, formatted with <key>_loc_args. An unknown resource or too few format arguments give
     * null.
     */
    fun getLocalizedString(resources: Resources, str: String, str2: String): String? {
        val stringParam = getStringParam(str2)
        if (!TextUtils.isEmpty(stringParam)) {
            return stringParam
        }
        val stringParam2 = getStringParam("${str2}_loc_key")
        if (TextUtils.isEmpty(stringParam2)) {
            return null
        }
        val identifier = resources.getIdentifier(stringParam2, "string", str)
        if (identifier == 0) {
            val stripNotificationPrefix = stripNotificationPrefix("${str2}_loc_key")
            Log.w("NotificationParams", "$stripNotificationPrefix resource not found: $str2 Default value will be used.")
            return null
        }
        val jsonArrayParam = getJsonArrayParam("${str2}_loc_args")
        var strArr: Array<String?>? = null
        if (jsonArrayParam != null) {
            strArr = arrayOfNulls(jsonArrayParam.length())
            for (i in strArr.indices) {
                // optString turns non-string array elements into their string form.
                strArr[i] = jsonArrayParam.optString(i)
            }
        }
        if (strArr == null) {
            return resources.getString(identifier)
        }
        return try {
            resources.getString(identifier, *strArr)
        } catch (e: MissingFormatArgumentException) {
            Log.w("NotificationParams", "Missing format argument for ${stripNotificationPrefix(str2)}: ${Arrays.toString(strArr)} Default value will be used.", e)
            null
        }
    }

    companion object {
        /**
         * Returns true for a null or empty name or for an include match, and false for an exclude
         * match. Includes are checked first, so they win over excludes. Returns null when neither
         * list matches.
         */
        fun matchPrefixes(str: String?, list: List<String>, list2: List<String>): Boolean? {
            if (str.isNullOrEmpty()) return true
            val matchesInclude = list.any { str.startsWith(it) }
            if (matchesInclude) return true
            val matchesExclude = list2.any { str.startsWith(it) }
            return if (matchesExclude) false else null
        }

        fun hasNotificationFlag(bundle: Bundle): Boolean {
            // The flag counts in either the short or the long key form.
            return "1" == bundle.getString("gcm.n.e") || "1" == bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification."))
        }

        fun stripNotificationPrefix(str: String): String {
            // 6 is the length of "gcm.n.". For example, gcm.n.body becomes body.
            return if (str.startsWith("gcm.n.")) str.substring(6) else str
        }
    }
}
