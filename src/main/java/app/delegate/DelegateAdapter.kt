/*
 * Bridges one stored delegate object to many unrelated library callbacks and helpers: each
 * constructor fills the single delegate field, and each method casts that field to the type it
 * needs before forwarding to it or working on it. The paths cover building arc spline segments,
 * Sentry stack frames and structured log events, a sliding window of transfer samples for bitrate,
 * bounded reading of an OkHttp body into a coroutine, resuming a purchase query, appcompat inset
 * handling for the action mode bar and its status guard, a strong memory cache that holds nothing
 * and passes bitmaps to a weak cache, and notification bundle parameter lookups. Apart from the
 * delegate, no instance state exists, so the paths never affect one another.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.delegate

import app.adapter.DispatchAdapter
import app.media2.Sample
import controls.ControlsState
import app.media2.SyncLoadException
import app.media2.SyncPayload
import app.media2.hiddenCall
import app.media2.hiddenField
import app.media2.hiddenNew
import app.media2.setHiddenField

import android.content.ContentProvider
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

import androidx.appcompat.app.AppCompatDelegateImpl
import androidx.camera.core.impl.utils.futures.FutureChain
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.ArcSpline
import androidx.compose.animation.core.VectorizedFiniteAnimationSpec
import androidx.compose.runtime.mutableStateOf
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.util.Preconditions
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.google.android.datatransport.runtime.dagger.internal.Factory

import coil.disk.DiskCache
import coil.disk.DiskLruCache
import coil.memory.MemoryCache
import coil.memory.StrongMemoryCache
import coil.memory.WeakMemoryCache
import coil.util.allocationByteCountCompat

import io.sentry.EnvelopeSender
import io.sentry.HostnameCache
import io.sentry.IScopes
import io.sentry.IVersionDetector
import io.sentry.NoOpLogger
import io.sentry.Scopes
import io.sentry.SendCachedEnvelopeFireAndForgetIntegration
import io.sentry.SentryIntegrationPackageStorage
import io.sentry.SentryLevel
import io.sentry.SentryLogEvent
import io.sentry.SentryLogEventAttributeValue
import io.sentry.SentryLogLevel
import io.sentry.SentryOptions
import io.sentry.SpanId
import io.sentry.android.core.BuildInfoProvider
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.protocol.SentryId
import io.sentry.protocol.SentryStackFrame
import io.sentry.util.Platform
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

import javax.inject.Provider

import kotlin.io.closeFinally
import kotlin.math.min

import kotlinx.coroutines.CancellableContinuation

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The delegate's type depends on which constructor and which interface methods a caller uses. Each
 * method casts it to the one type it needs, so calling a method on an adapter built around another
 * type throws ClassCastException.
 */
// Reading: R8's a6.d_2, whose interfaces are concurrent-futures' Resolver (camera's FutureChain), OkHttp's Callback
// (HttpJsonClient's synced sources), Play's purchases answer (SuspendTask2's preflight), compose's finite vector spec
// (VectorizedSpringSpec's delegation), coil's empty strong cache, appcompat's inset listener, Sentry's version detector
// and envelope sender, and transport's package-name factory. Two it named have no member left here: appcompat's
// pre-21 FitWindowsViewGroup listener (R8 dropped its method) and Sentry's ILoggerApi (8.12's has no parameters form,
// so the logger's body is the member log below).
class DelegateAdapter : CallbackToFutureAdapter.Resolver<Any?>, Callback, PurchasesResponseListener,
    VectorizedFiniteAnimationSpec<AnimationVector>, StrongMemoryCache, OnApplyWindowInsetsListener, IVersionDetector,
    SendCachedEnvelopeFireAndForgetIntegration.SendFireAndForgetFactory, Factory<String> {

    /**
     * The only instance state; its runtime type is fixed by whichever constructor ran or by a
     * later assignment, and every cast below depends on it.
     */
    var delegate: Any? = null

    /**
     * Leaves delegate null, so any method that casts it fails until a caller assigns it.
     */
    constructor() {}

    /**
     * Builds a two-dimensional array of ArcSpline.Arc and stores it as the delegate: fArr holds
     * the knot times, fArr2 holds one value array per knot, and iArr holds a mode code for each
     * segment. With n times there are n-1 segments, and segment k joins knot k to knot k+1.
     */
    constructor(iArr: IntArray, fArr: FloatArray, fArr2: Array<FloatArray>) {
        // Both i and last carry over between segments: an unrecognised code reuses the previous
        // segment's mode, and code 3 flips relative to the last mode chosen by codes 1, 2 or 3.
        // Because last starts at 1, a first code of 3 gives mode 2.
        var i = 1
        var last = 1
        val length = fArr.size - 1
        val segments = arrayOfNulls<Array<ArcSpline.Arc?>>(length)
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
            // One Arc per pair of values, rounded up; for example, value arrays of length 4 give 2
            // arcs per segment.
            val row = arrayOfNulls<ArcSpline.Arc>((fArr3.size / 2) + (fArr3.size % 2))
            for (i3 in row.indices) {
                val i4 = i3 * 2
                val i5 = i4 + 1
                // Each arc takes the start pair (i4, i5) from the current knot and the end pair
                // from the next knot, spanning times f to f2.
                row[i3] = ArcSpline.Arc(i, f, f2, fArr3[i4], fArr3[i5], fArr4[i4], fArr4[i5])
            }
            segments[i2] = row
        }
        delegate = segments
    }

    /**
     * Chooses the delegate by code: 12 gives an empty ControlsState for the bitrate samples, 24
     * gives BuildInfoProvider, 25 gives a Handler on the main looper, and 27 gives a compose state
     * holding false. Any other value gives an empty access-ordered LinkedHashMap, whose iteration
     * moves entries to the end as they are read.
     */
    constructor(i: Int) {
        when (i) {
            12 -> delegate = ControlsState()
            24 -> {
                // Reading: Sentry's ContentProviderSecurityChecker() (checkGrantUriPermission below), its build info on a no-op logger.
                val checker = BuildInfoProvider(NoOpLogger.getInstance())
                delegate = checker
            }
            25 -> {
                val mainLooper = Looper.getMainLooper()
                delegate = Handler(mainLooper)
            }
            27 -> delegate = mutableStateOf(false)
            else -> delegate = LinkedHashMap<Any?, Any?>(0, 0.75f, true)
        }
    }

    constructor(obj: Any?) {
        delegate = obj
    }

    /**
     * Converts a Java stack trace into Sentry frames, with delegate as SentryOptions. It returns
     * null for a null or empty array. When z is false, frames from io.sentry classes are dropped,
     * except those under the samples and mobile packages.
     */
    fun buildStackFrames(stackTraceElementArr: Array<StackTraceElement>?, z: Boolean): ArrayList<SentryStackFrame>? {
        if (stackTraceElementArr == null || stackTraceElementArr.isEmpty()) {
            return null
        }
        val arrayList = ArrayList<SentryStackFrame>()
        for (stackTraceElement in stackTraceElementArr) {
            // Null elements are skipped rather than failing the whole conversion.
            if (stackTraceElement != null) {
                val className = stackTraceElement.className
                if (z || !className.startsWith("io.sentry.") || className.startsWith("io.sentry.samples.") || className.startsWith("io.sentry.mobile.")) {
                    val frame = SentryStackFrame()
                    val options = delegate as SentryOptions
                    // The in-app flag is tri-state through matchPrefixes: the include list wins,
                    // then the exclude list, otherwise null.
                    frame.setInApp(matchPrefixes(className, options.inAppIncludes, options.inAppExcludes))
                    frame.setModule(className)
                    frame.setFunction(stackTraceElement.methodName)
                    frame.setFilename(stackTraceElement.fileName)
                    // A negative line number means the line is unknown, so the frame's line number
                    // stays unset.
                    if (stackTraceElement.lineNumber >= 0) {
                        frame.setLineno(stackTraceElement.lineNumber)
                    }
                    frame.setNative(stackTraceElement.isNativeMethod)
                    arrayList.add(frame)
                    // At most 100 frames are kept, counted from the innermost call, because Java
                    // lists the most recent call first.
                    if (arrayList.size >= 100) {
                        break
                    }
                }
            }
        }
        // Reversed so the list runs from the outermost call to the innermost.
        Collections.reverse(arrayList)
        return arrayList
    }

    /**
     * Always finite; the four methods below forward unchanged to the delegate, which must be a
     * VectorizedFiniteAnimationSpec.
     */
    override val isInfinite: Boolean get() = false

    override fun getDurationNanos(o1: AnimationVector, o2: AnimationVector, o3: AnimationVector): Long = (delegate as VectorizedFiniteAnimationSpec<AnimationVector>).getDurationNanos(o1, o2, o3)

    override fun getVelocityFromNanos(l: Long, o1: AnimationVector, o2: AnimationVector, o3: AnimationVector): AnimationVector = (delegate as VectorizedFiniteAnimationSpec<AnimationVector>).getVelocityFromNanos(l, o1, o2, o3)

    override fun getValueFromNanos(l: Long, o1: AnimationVector, o2: AnimationVector, o3: AnimationVector): AnimationVector = (delegate as VectorizedFiniteAnimationSpec<AnimationVector>).getValueFromNanos(l, o1, o2, o3)

    override fun getEndVelocity(o1: AnimationVector, o2: AnimationVector, o3: AnimationVector): AnimationVector = (delegate as VectorizedFiniteAnimationSpec<AnimationVector>).getEndVelocity(o1, o2, o3)

    /**
     * Adds one sample of l bytes over l2 ms to the ControlsState window. When z is true, the
     * window is cleared first, so a caller can restart measurement and record in one call. Samples
     * where either value is zero or negative are ignored.
     */
    fun recordSample(l: Long, l2: Long, z: Boolean) {
        val controlsState = delegate as ControlsState
        if (z) {
            controlsState.clear()
        }
        if (l > 0 && l2 > 0) {
            controlsState.addLast(Sample(l, l2))
            // Keeps only the six most recent samples by dropping from the front.
            while (controlsState.size > 6) {
                controlsState.removeFirst()
            }
        }
    }

    /**
     * Gives the bitrate in bits per second over the whole window as total bytes × 8 × 1000 ÷ total
     * milliseconds. For example, samples of 100000 B/400 ms and 25000 B/600 ms give 125000 × 8000
     * ÷ 1000 = 1,000,000. It returns null when the window is empty.
     */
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
        val valueOf = (d * 8000.0) / d2
        // A result that is non-finite, zero or negative, or too large for a Long, is reported as
        // null instead of being truncated.
        return if (valueOf.isInfinite() || valueOf.isNaN() || valueOf <= 0.0 || valueOf >= 9.223372036854776E18) null else valueOf.toLong()
    }

    override fun get(): String {
        // The delegate is a Provider of a Context; a null package name is turned into a
        // NullPointerException carrying the injection framework's standard message.
        val packageName = ((delegate as Provider<*>).get() as Context).getPackageName() ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        return packageName
    }

    /**
     * Delegate is SentryAndroidOptions; its fatal logger receives any mixed-version report.
     */
    override fun checkForMixedVersions(): Boolean = SentryIntegrationPackageStorage.getInstance().checkForMixedVersions((delegate as SentryAndroidOptions).getFatalLogger())

    /**
     * Builds the task that sends cached envelopes. The delegate supplies the cache directory path,
     * and the EnvelopeSender is configured entirely from the given options (serializer, logger,
     * flush timeout and queue size).
     */
    override fun create(scopes: IScopes, options: SentryOptions): SendCachedEnvelopeFireAndForgetIntegration.SendFireAndForget? {
        io.sentry.util.Objects.requireNonNull(scopes, "Scopes are required")
        io.sentry.util.Objects.requireNonNull(options, "SentryOptions is required")
        // Reading: R8 had inlined the dir-path lambda (the Android options' cache dir) into this read.
        val cacheDirPath = (delegate as SendCachedEnvelopeFireAndForgetIntegration.SendFireAndForgetDirPath).dirPath
        // A task is only created when a cache dir path is set and hasValidPath accepts it.
        // Otherwise an error is logged and null is returned.
        if (cacheDirPath != null && hasValidPath(cacheDirPath, options.logger)) {
            // Reading: processDir (the factory's own default) makes the task on File(cacheDirPath); R8 had merged
            // its lambda into CaptureTask.
            return processDir(EnvelopeSender(scopes, options.serializer, options.logger, options.flushTimeoutMillis, options.maxQueueSize), cacheDirPath, options.logger)
        }
        options.logger.log(SentryLevel.ERROR, "No cache dir path is defined in options.")
        return null
    }

    /**
     * Captures one structured log event on the Scopes delegate. Nothing escapes to the caller:
     * every failure, including a failing client, is logged through the options' logger. The SDK
     * must be enabled and logs turned on; otherwise the call only logs a warning.
     */
    fun log(level: SentryLogLevel, params: SentryLogParameters, str: String, vararg objArr: Any?) {
        val instance = delegate as Scopes
        val sentryOptions = instance.options
        val scope = instance.combinedScopeView
        try {
            if (!instance.isEnabled()) {
                sentryOptions.getLogger().log(SentryLevel.WARNING, "Instance is disabled and this 'logger' call is a no-op.")
                return
            }
            if (!sentryOptions.getLogs().isEnabled) {
                sentryOptions.getLogger().log(SentryLevel.WARNING, "Sentry Log is disabled and this 'logger' call is a no-op.")
                return
            }
            val date = sentryOptions.getDateProvider().now()
            var formattedMessage = str
            // Formatting happens only when arguments are given. If String.format throws, for
            // example with "%d" and a string argument, the error is logged and the raw template
            // becomes the message.
            if (objArr.isNotEmpty()) {
                try {
                    formattedMessage = String.format(str, *objArr)
                } catch (th: Throwable) {
                    instance.options.getLogger().log(SentryLevel.ERROR, "Error while running log through String.format", th)
                }
            }
            // The propagation context is read before withPropagationContext is called, and when no
            // span is active, that context supplies the trace and span ids.
            val traceContext = scope.propagationContext
            val span = scope.span
            if (span == null) {
                scope.withPropagationContext(DispatchAdapter(22, scope, sentryOptions))
            }
            val traceId: SentryId = if (span == null) traceContext.traceId else span.spanContext.traceId
            val spanId: SpanId = if (span == null) traceContext.spanId else span.spanContext.spanId
            // The timestamp is in seconds; for example, 1,700,000,000,500,000,000 ns becomes
            // 1,700,000,000.5.
            val logEvent = SentryLogEvent(traceId, date.nanoTimestamp() / 1.0E9, formattedMessage, level)
            val attributes = buildAttributes(params, str, *objArr)
            // Reading: 8.12's event has no span id of its own; its LoggerApi carries it as this attribute.
            attributes["sentry.trace.parent_span_id"] = SentryLogEventAttributeValue(SentryAttributeType.STRING, spanId)
            logEvent.setAttributes(attributes)
            logEvent.setSeverityNumber(level.getSeverityNumber())
            scope.getClient().captureLog(logEvent, scope)
        } catch (th2: Throwable) {
            sentryOptions.getLogger().log(SentryLevel.ERROR, "Error while capturing log event", th2)
        }
    }

    /**
     * Builds the attribute map for a log event. Later writes win over earlier ones under the same
     * name: scope attributes come first, then per-call attributes from params, then the positional
     * message parameters, and finally the SDK, environment, replay, release, server and user
     * fields.
     */
    fun buildAttributes(params: SentryLogParameters, str: String, vararg objArr: Any?): HashMap<String, SentryLogEventAttributeValue> {
        val map = HashMap<String, SentryLogEventAttributeValue>()
        val instance = delegate as Scopes
        for (item in instance.combinedScopeView.attributes.values) {
            val attribute = item as SentryAttribute
            val name = attribute.name
            val value = attribute.value
            val type = SentryAttributeType.inferFrom(value)
            map[name] = SentryLogEventAttributeValue(type, value)
        }
        // Per-call attributes override scope attributes that share a name.
        for (item in ((params.attributes as SentryAttributes).attributeMap as ConcurrentHashMap<*, *>).values) {
            val attribute = item as SentryAttribute
            val name = attribute.name
            val value = attribute.value
            val type = SentryAttributeType.inferFrom(value)
            map[name] = SentryLogEventAttributeValue(type, value)
        }
        var index = 0
        // Each format argument is stored as sentry.message.parameter.N in order, so "%s of %s"
        // with two arguments yields parameter.0 and parameter.1.
        for (arg in objArr) {
            val type = SentryAttributeType.inferFrom(arg)
            map["sentry.message.parameter.$index"] = SentryLogEventAttributeValue(type, arg)
            index++
        }
        // The template is recorded only when there were arguments and no earlier attribute already
        // set it.
        if (index > 0 && map["sentry.message.template"] == null) {
            val type = SentryAttributeType.STRING
            map["sentry.message.template"] = SentryLogEventAttributeValue(type, str)
        }
        val sdkVersion = instance.options.getSdkVersion()
        if (sdkVersion != null) {
            val type = SentryAttributeType.STRING
            map["sentry.sdk.name"] = SentryLogEventAttributeValue(type, sdkVersion.name)
            map["sentry.sdk.version"] = SentryLogEventAttributeValue(type.apiName(), sdkVersion.version)
        }
        val environment = instance.options.getEnvironment()
        if (environment != null) {
            map["sentry.environment"] = SentryLogEventAttributeValue(SentryAttributeType.STRING, environment)
        }
        // The scope's replay id takes priority. Only when that id is empty does the replay
        // controller's id get used, and in that case the entry is also flagged as buffering.
        val replayId = instance.combinedScopeView.getReplayId()
        val emptyId = SentryId.EMPTY_ID
        if (emptyId != replayId) {
            map["sentry.replay_id"] = SentryLogEventAttributeValue(SentryAttributeType.STRING, replayId.toString())
        } else {
            val bufferedReplayId = instance.options.getReplayController().getReplayId()
            if (emptyId != bufferedReplayId) {
                map["sentry.replay_id"] = SentryLogEventAttributeValue(SentryAttributeType.STRING, bufferedReplayId.toString())
                map["sentry._internal.replay_is_buffering"] = SentryLogEventAttributeValue(SentryAttributeType.BOOLEAN, true)
            }
        }
        val release = instance.options.getRelease()
        if (release != null) {
            map["sentry.release"] = SentryLogEventAttributeValue(SentryAttributeType.STRING, release)
        }
        // Server address is added off Android only: an explicit server name wins, and the cached
        // host name is used only when attachServerName is on.
        if (!Platform.isAndroid()) {
            val options = instance.options
            val serverName = options.getServerName()
            if (serverName != null) {
                map["server.address"] = SentryLogEventAttributeValue(SentryAttributeType.STRING, serverName)
            } else if (options.isAttachServerName()) {
                val hostnameCache = HostnameCache.getInstance()
                // Refresh the cached host name once it has expired
                if ((hiddenField(hostnameCache, "expirationTimestamp") as Long) < System.currentTimeMillis() && (hiddenField(hostnameCache, "updateRunning") as java.util.concurrent.atomic.AtomicBoolean).compareAndSet(false, true)) {
                    hiddenCall(HostnameCache::class.java, hostnameCache, "updateCache")
                }
                val hostname = hiddenField(hostnameCache, "hostname") as String?
                if (hostname != null) {
                    map["server.address"] = SentryLogEventAttributeValue(SentryAttributeType.STRING, hostname)
                }
            }
        }
        val user = instance.combinedScopeView.getUser()
        // Without a scope user, the options' distinct id stands in as user.id. With a user, each
        // of id, name and email is added only when it is non-null.
        if (user == null) {
            val distinctId = instance.options.getDistinctId()
            if (distinctId != null) {
                map["user.id"] = SentryLogEventAttributeValue(SentryAttributeType.STRING, distinctId)
                return map
            }
        } else {
            val userId = user.id
            if (userId != null) {
                map["user.id"] = SentryLogEventAttributeValue(SentryAttributeType.STRING, userId)
            }
            val userName = user.username
            if (userName != null) {
                map["user.name"] = SentryLogEventAttributeValue(SentryAttributeType.STRING, userName)
            }
            val email = user.email
            if (email != null) {
                map["user.email"] = SentryLogEventAttributeValue(SentryAttributeType.STRING, email)
            }
        }
        return map
    }

    /**
     * On API level 28 and below, the call throws SecurityException unless the calling package
     * equals the provider's own package; a null calling package also throws. On newer levels it
     * does nothing.
     */
    fun checkGrantUriPermission(provider: ContentProvider) {
        if (Build.VERSION.SDK_INT <= 28) {
            val callingPackage = provider.getCallingPackage()
            val packageName = provider.context!!.getPackageName()
            if (callingPackage == null || !callingPackage.equals(packageName)) {
                throw SecurityException("Provider does not allow for granting of Uri permissions")
            }
        }
    }

    /**
     * Attaches the completer to the FutureChain delegate exactly once: a second call fails the
     * checkState with IllegalStateException. The returned string serves as the future's tag.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        val chain = delegate as FutureChain<*>
        Preconditions.checkState(hiddenField(chain, "mCompleter") == null, "The result can only set once!")
        setHiddenField(chain, "mCompleter", completer)
        return "FutureChain[$chain]"
    }

    /**
     * Nothing is held, so there is nothing to trim.
     */
    override fun trimMemory(i: Int) {
    }

    /**
     * Commits the DiskLruCache.Editor delegate and reads back the entry it wrote. The owning cache
     * is obtained from the editor through hiddenField, and its lock is held so no other operation
     * can interleave between the commit and the read. It returns null when the entry cannot be
     * read after committing.
     */
    fun lookupCachedEntry(): DiskCache.Snapshot? {
        val editor = delegate as DiskLruCache.Editor
        val store = hiddenField(editor, "this\$0") as DiskLruCache
        val snapshot = synchronized(store) {
            hiddenCall(DiskLruCache.Editor::class.java, editor, "complete", true)
            store.get((editor.entry as DiskLruCache.Entry).key)
        }
        if (snapshot != null) {
            return hiddenNew("coil.disk.RealDiskCache\$RealSnapshot", snapshot) as DiskCache.Snapshot
        }
        return null
    }

    /**
     * Handles window insets for the action mode view. When that view is shown, it receives top,
     * left and right margins computed from the insets, and a status guard view sized to the top
     * margin is created or resized beneath the status bar. When the guard exists and the action
     * mode is not an overlay, the top inset passed on to the view becomes 0.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Kept so the insets are rebuilt only when the top value actually changed.
        val originalTop = insets.systemWindowInsetTop
        // Reading: appcompat's AppCompatDelegateImpl (its updateStatusGuard, which R8 inlined); the fields it keeps
        // package-private or private are read and set through hiddenField.
        val host = delegate as AppCompatDelegateImpl
        val context = hiddenField(host, "mContext") as Context
        var top = insets.systemWindowInsetTop
        val insetView = hiddenField(host, "mActionModeView") as View?
        val contentRoot = hiddenField(host, "mSubDecor") as ViewGroup
        val showGuard: Boolean
        // The margin handling runs only for an action mode view with margin layout parameters;
        // otherwise the guard is hidden.
        if (insetView != null && insetView.layoutParams is ViewGroup.MarginLayoutParams) {
            val marginLayoutParams = insetView.layoutParams as ViewGroup.MarginLayoutParams
            var layoutChanged = true
            if (insetView.isShown()) {
                // Both scratch rects are created lazily together, so checking only the first is
                // enough.
                if (hiddenField(host, "mTempRect1") == null) {
                    setHiddenField(host, "mTempRect1", Rect())
                    setHiddenField(host, "mTempRect2", Rect())
                }
                val rect = hiddenField(host, "mTempRect1") as Rect
                val rect2 = hiddenField(host, "mTempRect2") as Rect
                rect.set(insets.systemWindowInsetLeft, insets.systemWindowInsetTop, insets.systemWindowInsetRight, insets.systemWindowInsetBottom)
                if (Build.VERSION.SDK_INT >= 29) {
                    // On API 29 and above, the appcompat helper computes the fitted rect directly;
                    // on older levels, the hidden View method is looked up once and then reused.
                    hiddenCall(Class.forName("androidx.appcompat.widget.ViewUtils\$Api29Impl"), null, "computeFitSystemWindows", contentRoot, rect, rect2)
                } else {
                    // Reading: appcompat's ViewUtils keeps the lookup in private statics; they are read and set
                    // through an instance made by its private constructor.
                    val viewUtils = hiddenNew("androidx.appcompat.widget.ViewUtils")
                    // The init flag is set before the lookup, so a missing method is looked up
                    // only once and never retried.
                    if (!(hiddenField(viewUtils, "sInitComputeFitSystemWindowsMethod") as Boolean)) {
                        setHiddenField(viewUtils, "sInitComputeFitSystemWindowsMethod", true)
                        try {
                            val method = View::class.java.getDeclaredMethod("computeFitSystemWindows", Rect::class.java, Rect::class.java)
                            setHiddenField(viewUtils, "sComputeFitSystemWindowsMethod", method)
                            if (!method.isAccessible) {
                                (hiddenField(viewUtils, "sComputeFitSystemWindowsMethod") as java.lang.reflect.Method).isAccessible = true
                            }
                        } catch (e: NoSuchMethodException) {
                            Log.d("ViewUtils", "Could not find method computeFitSystemWindows. Oh well.")
                        }
                    }
                    val method2 = hiddenField(viewUtils, "sComputeFitSystemWindowsMethod") as java.lang.reflect.Method?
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
                val rootInsets = ViewCompat.getRootWindowInsets(contentRoot)
                // The root's own side insets position the guard horizontally, and they default to
                // 0 when the view is not attached.
                val b = if (rootInsets == null) 0 else rootInsets.systemWindowInsetLeft
                val c = if (rootInsets == null) 0 else rootInsets.systemWindowInsetRight
                val marginsChanged: Boolean
                if (marginLayoutParams.topMargin == i && marginLayoutParams.leftMargin == i2 && marginLayoutParams.rightMargin == i3) {
                    marginsChanged = false
                } else {
                    marginLayoutParams.topMargin = i
                    marginLayoutParams.leftMargin = i2
                    marginLayoutParams.rightMargin = i3
                    marginsChanged = true
                }
                if (i > 0 && hiddenField(host, "mStatusGuard") == null) {
                    val guard = View(context)
                    setHiddenField(host, "mStatusGuard", guard)
                    guard.setVisibility(8)
                    val layoutParams2 = FrameLayout.LayoutParams(-1, marginLayoutParams.topMargin, 51)
                    layoutParams2.leftMargin = b
                    layoutParams2.rightMargin = c
                    contentRoot.addView(guard, -1, layoutParams2)
                } else {
                    val view2 = hiddenField(host, "mStatusGuard") as View?
                    if (view2 != null) {
                        val marginLayoutParams2 = view2.getLayoutParams() as ViewGroup.MarginLayoutParams
                        val height = marginLayoutParams2.height
                        val topMargin = marginLayoutParams.topMargin
                        // The guard's layout parameters are reapplied only when height or side
                        // margins differ, which avoids a needless layout pass.
                        if (height != topMargin || marginLayoutParams2.leftMargin != b || marginLayoutParams2.rightMargin != c) {
                            marginLayoutParams2.height = topMargin
                            marginLayoutParams2.leftMargin = b
                            marginLayoutParams2.rightMargin = c
                            view2.setLayoutParams(marginLayoutParams2)
                        }
                    }
                }
                val view3 = hiddenField(host, "mStatusGuard") as View?
                val hasGuard = view3 != null
                // The background is chosen while the guard is not at visibility 0, between the
                // light and normal guard colors according to a bit of the window's system UI
                // visibility.
                if (view3 != null && view3.getVisibility() != 0) {
                    val guard = view3
                    guard.setBackgroundColor(
                        if ((guard.getWindowSystemUiVisibility() and 8192) != 0) context.getColor(R.color.abc_decor_view_status_guard_light)
                        else context.getColor(R.color.abc_decor_view_status_guard)
                    )
                }
                if (!(hiddenField(host, "mOverlayActionMode") as Boolean) && hasGuard) {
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
                insetView.setLayoutParams(marginLayoutParams)
            }
        } else {
            showGuard = false
        }
        val view4 = hiddenField(host, "mStatusGuard") as View?
        if (view4 != null) {
            view4.setVisibility(if (showGuard) 0 else 8)
        }
        // For example, with a top inset of 63 and a non-overlay action mode that has a guard, the
        // view receives insets with top 0 and the other sides unchanged.
        return ViewCompat.onApplyWindowInsets(view, if (originalTop != top) insets.replaceSystemWindowInsets(insets.systemWindowInsetLeft, top, insets.systemWindowInsetRight, insets.systemWindowInsetBottom) else insets)
    }

    /**
     * Resumes the continuation with the first purchase whose purchaseState in its JSON is not 4; a
     * missing state counts as 1, so such a purchase qualifies. A nonzero response code turns that
     * match into null. An empty list, or one with no qualifying purchase, also resumes with null.
     * The return after resuming ensures the continuation resumes exactly once.
     */
    override fun onQueryPurchasesResponse(viewMode: BillingResult, list: MutableList<Purchase>) {
        @Suppress("UNCHECKED_CAST")
        val continuation = delegate as kotlin.coroutines.Continuation<Any?>
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if ((hiddenField(next as Purchase, "zzc") as JSONObject).optInt("purchaseState", 1) != 4) {
                var result: Any? = next
                if (viewMode.responseCode != 0) {
                    result = null
                }
                continuation.resumeWith(Result.success(result))
                return
            }
        }
        continuation.resumeWith(Result.success(null))
    }

    /**
     * Always a miss, since this cache never keeps entries itself.
     */
    override fun get(cacheKey: MemoryCache.Key): MemoryCache.Value? = null

    /**
     * Every bitmap goes straight to the weak cache delegate, together with its allocation size in
     * bytes.
     */
    override fun set(cacheKey: MemoryCache.Key, bitmap: Bitmap, map: Map<String, Any>) {
        val weakCache = delegate as WeakMemoryCache
        weakCache.set(cacheKey, bitmap, map, bitmap.allocationByteCountCompat)
    }

    // Reading: the members of coil's EmptyStrongMemoryCache that R8 dropped (no caller here): it holds nothing.
    override val size: Int get() = 0

    override val maxSize: Int get() = 0

    override val keys: Set<MemoryCache.Key> get() = emptySet()

    override fun remove(key: MemoryCache.Key): Boolean = false

    override fun clearMemory() {
    }

    /**
     * Any transport failure becomes a SyncLoadException. The isActive check skips continuations
     * that are already cancelled or resumed.
     */
    override fun onFailure(call: Call, e: IOException) {
        @Suppress("UNCHECKED_CAST")
        val continuation = delegate as CancellableContinuation<Any?>
        if (continuation.isActive) {
            continuation.resumeWith(Result.failure(SyncLoadException()))
        }
    }

    /**
     * Reads the response body into memory with a hard limit of 1 MiB, decodes it as strict UTF-8,
     * and resumes with the status code, byte count and text. Any Exception along the way closes
     * the stream and response and resumes with a SyncLoadException. The original exception is kept
     * when it is already one, and is replaced by a generic one otherwise.
     */
    override fun onResponse(call: Call, response: Response) {
        @Suppress("UNCHECKED_CAST")
        val delegate = this.delegate as CancellableContinuation<Any?>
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
                        // When the continuation is cancelled, reading stops and no result is
                        // delivered.
                        if (!delegate.isActive) {
                            cancelled = true
                            break
                        }
                        // Each read asks for at most one byte past the limit, so an oversized body
                        // is detected without buffering it. For example, after 1,048,576 bytes are
                        // stored, the next read requests 1 byte, and receiving it means 1 > 0
                        // remaining, so the body is rejected.
                        val read = c.read(bArr, 0, min(8192, 1048577 - byteArrayOutputStream.size()))
                        if (read < 0) break
                        // A zero-byte read for a positive request is treated as a failure, the
                        // same as exceeding the limit.
                        if (read == 0 || read > 1048576 - byteArrayOutputStream.size()) {
                            throw SyncLoadException("Synced sources couldn\u2019t be verified safely. Try again.")
                        }
                        byteArrayOutputStream.write(bArr, 0, read)
                    }
                } catch (e: Throwable) {
                    c.closeFinally(e)
                    throw e
                }
                c.close()
                if (!cancelled) {
                    val text = try {
                        // REPORT makes malformed or unmappable bytes throw, instead of being
                        // replaced silently.
                        Charsets.UTF_8.newDecoder()
                            .onMalformedInput(CodingErrorAction.REPORT)
                            .onUnmappableCharacter(CodingErrorAction.REPORT)
                            .decode(ByteBuffer.wrap(byteArrayOutputStream.toByteArray()))
                            .toString()
                    } catch (e: CharacterCodingException) {
                        throw SyncLoadException("Synced sources couldn\u2019t be verified safely. Try again.")
                    }
                    if (delegate.isActive) {
                        delegate.resumeWith(Result.success(SyncPayload(response.code, byteArrayOutputStream.size(), text)))
                    }
                }
            } catch (e: Throwable) {
                response.closeFinally(e)
                throw e
            }
            // The normal path closes the response and returns, skipping the failure handling
            // below.
            response.close()
            return
        } catch (e2: Exception) {
            e2
        }
        if (delegate.isActive) {
            val syncErr = failure as? SyncLoadException
            delegate.resumeWith(Result.failure(syncErr ?: SyncLoadException()))
        }
    }

    /**
     * Returns a copy of the Bundle delegate that keeps only keys starting with google.c.a. plus
     * the from key. Keys are removed from the copy while iterating the original's key set, so no
     * concurrent modification occurs.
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

    /**
     * Looks up a string in the Bundle delegate. When the exact key is absent and starts with
     * gcm.n., the long form is tried instead, so gcm.n.title falls back to gcm.notification.title.
     * It returns null when neither key exists.
     */
    fun getStringParam(str: String): String? {
        val bundle = delegate as Bundle
        var str2 = str
        if (!bundle.containsKey(str) && str.startsWith("gcm.n.")) {
            val s = if (!str.startsWith("gcm.n.")) str else str.replace("gcm.n.", "gcm.notification.")
            if (bundle.containsKey(s)) str2 = s
        }
        return bundle.getString(str2)
    }

    /**
     * Missing or empty values give null. A value that is not an integer, such as 12a, is logged
     * with the short key name and also gives null.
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

    /**
     * True for "1" or any case of "true"; a missing value gives false.
     */
    fun getBooleanParam(str: String): Boolean {
        val stringParam = getStringParam(str)
        val z = "1" == stringParam
        return if (z || z) true else java.lang.Boolean.parseBoolean(stringParam)
    }

    /**
     * Missing or empty values give null, and malformed JSON is logged and gives null.
     */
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
     * Resolves display text with the key str2 in the package str. A literal value wins. Otherwise
     * the key's _loc_key names a string resource, formatted with the strings from its _loc_args
     * JSON array when present. For example, gcm.n.title_loc_key = greeting with
     * gcm.n.title_loc_args = ["3"] yields getString(greeting, "3"). An unknown resource name or
     * missing format arguments give null after a warning.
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
        // Each JSON element is taken with optString, so the resource formatter only ever receives
        // strings.
        val jsonArrayParam = getJsonArrayParam("${str2}_loc_args")
        var strArr: Array<String?>? = null
        if (jsonArrayParam != null) {
            strArr = arrayOfNulls(jsonArrayParam.length())
            for (i in strArr.indices) {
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
         * Decides in-app status for a class name. A null or empty name counts as in-app. Any
         * include prefix wins over the excludes, an exclude prefix gives false, and no match gives
         * null (undecided). For example, com.app.Foo with includes [com.app] and excludes [com]
         * gives true.
         */
        fun matchPrefixes(str: String?, list: List<String>, list2: List<String>): Boolean? {
            if (str.isNullOrEmpty()) return true
            val matchesInclude = list.any { str.startsWith(it) }
            if (matchesInclude) return true
            val matchesExclude = list2.any { str.startsWith(it) }
            return if (matchesExclude) false else null
        }

        fun hasNotificationFlag(bundle: Bundle): Boolean {
            // Accepts either the short or the long form of the e key, and only the exact value "1"
            // counts.
            return "1" == bundle.getString("gcm.n.e") || "1" == bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification."))
        }

        /**
         * Removes the six-character gcm.n. prefix for log messages, so gcm.n.title becomes title;
         * other keys are returned unchanged.
         */
        fun stripNotificationPrefix(str: String): String {
            return if (str.startsWith("gcm.n.")) str.substring(6) else str
        }
    }
}
