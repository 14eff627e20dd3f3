/*
 * Wraps one object in target and, depending on kind and constructor, acts as one of many unrelated
 * callbacks and helpers: an HTTP header builder over an ArrayList of alternating names and values,
 * a media track labeller over Resources, a Parcel encoder, text-layout line metrics, popup
 * placement, menu and billing callbacks, and Sentry exception conversion and version checks. Each
 * method casts target to the type it needs, so it works only on an instance whose target holds
 * that type; any other type throws ClassCastException. The kind-only constructor chooses the
 * starting target through initialTarget, and the companion's parsing and SentryException helpers
 * need no instance.
 */
@file:Suppress("UNCHECKED_CAST")

package app.track

import android.content.Context
import android.content.res.Resources
import android.os.Looper
import android.os.Parcel
import android.text.TextUtils
import android.util.SparseArray
import android.view.Window
import app.action.ActionOutcome
import app.action.ActionResult
import app.cancel.CancelTarget
import app.cancel.Canceller
import app.cancel.CompletedTask
import app.channel.ChannelFactory
import app.channel.ValueSource
import app.core.MultiTypeHolder
import app.coroutines.CoroutineLauncher
import app.fetch.FetchBody
import app.format.FormatSupport
import app.future.CombinedFuture
import app.http.HeaderList
import app.httpinternal.HttpText
import app.listener.SuccessListener
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import app.media2.ParagraphHolder
import app.media2.SearchState
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import app.panel.ContextHolder
import app.panel.FormatSpecifier
import app.paragraph.ParagraphLayout
import app.pool.ObjectPool
import app.popup.ChannelFactoryHolder
import app.provider.ContextProvider
import app.provider.ObjectProvider
import app.result.ResultCompleter
import app.result.ResultHandler
import app.source.StreamSource
import app.ray.tasks.SuspendTaskLambda
import app.text.ParagraphInfo
import app.text.ParagraphSearch
import app.text.TextLayout
import app.time.ClockSync
import androidx.compose.ui.unit.LayoutDirection
import app.ui.LazyItemsSnapshot
import app.ui.PackedUnit
import app.ui.Slot
import app.ui.UnitType
import app.util.HandlerFactory
import app.util.HeaderChecks
import app.util.PlacementMath
import app.util.StateChecks
import androidx.lifecycle.t_2
import com.google.firebase.messaging.FirebaseMessaging
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.replay.util.i_2
import io.sentry.featureflags.b_2
import io.sentry.IVersionDetector
import io.sentry.SentryIntegrationPackageStorage
import io.sentry.SentryStackTraceFactory
import io.sentry.protocol.Contexts
import io.sentry.protocol.Mechanism
import io.sentry.protocol.SentryException
import io.sentry.protocol.SentryStackFrame
import io.sentry.protocol.SentryStackTrace
import io.sentry.exception.ExceptionMechanismException
import io.garronor.ray.R
import java.io.IOException
import java.net.URL
import java.util.ArrayDeque
import java.util.Enumeration
import java.util.Locale
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.jar.Attributes
import java.util.jar.Manifest
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * Multi-purpose holder whose behaviour depends on [kind] and the object kept in [target].
 */
class HolderWrapper(
    @JvmField val kind: Int,
    @JvmField var target: Any?,
) : ObjectProvider,
    ResultHandler,
    SuccessListener,
    Canceller,
    CancelTarget,
    ActionResult,
    ValueSource,
    MenuPresenter.Callback,
    IVersionDetector,
    i_2,
    b_2,
    ChannelFactoryHolder {

    /** The held object, as PlanBillingManager reads its connect guard (kind 10's AtomicBoolean). */
    val value: Any? get() = target

    /**
     * Leaves target null; the Boolean argument is never read. This suits getOrCreateContexts,
     * which fills a null target on first use.
     */
    constructor(marker: Int, ignored: Boolean) : this(marker, null)

    /**
     * Starts with an empty HashMap and stores each entry's value under the single key
     * ServiceKey::class.java. Each pass writes that same key, so after the loop the map holds one
     * entry: the value from the last element the set yields.
     */
    constructor(serviceMap: Set<*>) : this(0, HashMap<Any?, Any?>()) {
        // Every element must be a ServiceEntry, or the cast inside the loop throws
        // ClassCastException.
        for (service in serviceMap) {
            (target as HashMap<Any?, Any?>)[ServiceKey::class.java] = (service as ServiceEntry).value
        }
    }

    /**
     * Kind 8 with a Resources target is the setup that trackNameOf, joinLabels, languageOrLabel
     * and roleLabel expect.
     */
    constructor(res: Resources) : this(8, res)

    /**
     * initialTarget chooses the starting object from the kind, so callers only pass a number.
     */
    constructor(kind: Int) : this(kind, initialTarget(kind))

    /**
     * target must be a ContextProvider whose instance is a Context. A new MultiTypeHolder is built
     * on every call, so callers do not share one instance.
     */
    override fun get(): Any {
        val context = (target as ContextProvider).instance as Context
        return MultiTypeHolder(
            context,
            false,
            ObjectPool(10),
            FormatSupport(),
            7,
        )
    }

    /**
     * Stops the scheduled future that target holds once the task completes. Passing false means a
     * run already in progress is not interrupted.
     */
    override fun onComplete(task: CompletedTask) {
        (target as ScheduledFuture<*>).cancel(false)
    }

    /**
     * The index is ignored, so every index returns the same ChannelFactory.
     */
    override fun get(i: Int): ChannelFactory = target as ChannelFactory

    /**
     * Asks for an immediate sync only when three things hold: Firebase auto-init is enabled, the
     * store has a pending operation, and no sync is already scheduled.
     */
    override fun onSuccess(result: Any?) {
        val autoVar = target as FirebaseMessaging
        val body = result as FetchBody
        if (!autoVar.isAutoInitEnabled() || body.store.nextOperation() == null) {
            return
        }
        // Reads syncScheduled while holding the lock on body, so the check sees a value written by
        // other threads that use the same lock.
        val requested = synchronized(body) { body.syncScheduled }
        if (!requested) {
            body.syncWithDelay(0L)
        }
    }

    /**
     * Creates the Contexts the first time and stores it in target. Later calls return that same
     * object, so changes made through it persist.
     */
    fun getOrCreateContexts(): Contexts {
        if (target == null) {
            target = Contexts()
        }
        return target as Contexts
    }

    /**
     * Returns a new kind-24 wrapper, which gets a fresh target from initialTarget. The current
     * target is not copied into it.
     */
    override fun clone(): b_2 {
        return HolderWrapper(24)
    }

    /**
     * On disconnect, starts SuspendTaskLambda in the SearchState's own scope, so the work is bound
     * to that scope's lifetime.
     */
    override fun onBillingServiceDisconnected() {
        val state = target as SearchState
        CoroutineLauncher.launch(
            state.scope,
            null,
            null,
            SuspendTaskLambda(state, null, 10) as suspend CoroutineScope.() -> Unit,
            3,
        )
    }

    /**
     * Finds the panel to close. For a submenu (its rootMenu differs from itself), the panel is
     * searched by the root menu; otherwise by the menu itself. If no panel matches, nothing
     * happens.
     */
    override fun onCloseMenu(libraryLoader: MenuBuilder, allMenusAreClosing: Boolean) {
        val wrapped = target as ContextHolder
        val requested = libraryLoader
        val existing = requested.rootMenu
        val useLoader = existing !== requested
        val trackGroups = if (useLoader) existing else requested
        val specifiers = wrapped.panels
        var actual: FormatSpecifier? = null
        // A null panel list gives zero passes, so actual stays null. Null slots in the list are
        // skipped.
        for (i in 0 until (specifiers?.size ?: 0)) {
            val specifier = specifiers!![i]
            if (specifier == null || specifier.menu !== trackGroups) {
                continue
            }
            actual = specifier
            break
        }
        if (actual != null) {
            // When a submenu closes, the owner is notified with the root menu and the panel is
            // always closed with true. For a root menu, the caller's allMenusAreClosing flag is
            // passed through.
            if (useLoader) {
                wrapped.notifyPanelClosed(actual.featureId, actual, existing)
                wrapped.closePanel(actual, true)
            } else {
                wrapped.closePanel(actual, allMenusAreClosing)
            }
        }
    }

    /**
     * Forwards the open event to the window callback only for a root menu when the holder has an
     * action bar and is not destroyed. It always returns true.
     */
    override fun onOpenSubMenu(libraryLoader: MenuBuilder): Boolean {
        val wrapped = target as ContextHolder
        if (libraryLoader === libraryLoader.rootMenu && wrapped.hasActionBar) {
            val callback: Window.Callback? = wrapped.window.callback
            if (callback != null && !wrapped.destroyed) {
                callback.onMenuOpened(108, libraryLoader)
            }
        }
        return true
    }

    companion object {

        /**
         * Kinds 13, 16, 17, 24 and 29 get dedicated objects. Every other kind, including 0 and 8
         * when created through this path, starts with AtomicBoolean(false), which resetFlag can
         * clear.
         */
        private fun initialTarget(kind: Int): Any {
            return when (kind) {
                // A Semaphore with three permits lets at most three runWithPermit blocks run at
                // once.
                13 -> Semaphore(3)
                16 -> SparseArray<Any>()
                17 -> ArrayList<Any?>(20)
                // A kind-24 target is what clear() and e() cast to.
                24 -> io.sentry.util.a_2()
                29 -> HandlerFactory.create(Looper.getMainLooper())
                else -> AtomicBoolean(false)
            }
        }

        /**
         * Parses the size string as a byte count. The string consists of a number followed by one of the following
         * unit suffixes (case sensitive):
         * <ul>
         *   <li>`GB`: Gigabytes, computed as the value multiplied by `1024 * 1024 * 1024`
         *   <li>`MB`: Megabytes, computed as the value multiplied by `1024 * 1024`
         *   <li>`KB`: Kilobytes, computed as the value multiplied by `1024`
         *   <li>`B`: Bytes, computed as the value.
         * </ul>
         */
        @JvmStatic
        fun parseByteCount(string: String): Long? {
            // The checks run in order GB, MB, KB, B, so a string ending in GB, MB or KB never
            // reaches the bare B case. For example, "10KB" gives 10 * 1024 = 10240, " 5B " is
            // trimmed and gives 5, and "5kb" matches no suffix and gives null.
            val value = string.trim()
            return try {
                when {
                    value.endsWith("GB")
                    -> value.substring(0, value.length - 2).toLong() * 1024L * 1024L * 1024L
                    value.endsWith("MB")
                    -> value.substring(0, value.length - 2).toLong() * 1024L * 1024L
                    value.endsWith("KB")
                    -> value.substring(0, value.length - 2).toLong() * 1024L
                    value.endsWith("B")
                    -> value.substring(0, value.length - 1).toLong()
                    else -> null
                }
            } catch (e: NumberFormatException) {
                // A non-numeric prefix, such as "xMB" or an empty prefix in "MB", gives null
                // instead of throwing.
                null
            }
        }

        /**
         * Parses the size string as a duration in milliseconds. The string consists of a number followed by one of the
         * following unit suffixes (case sensitive):
         * <ul>
         *   <li>`s`: Seconds, computed as `1000` multiplied by the value of the number.
         *   <li>`ms`: Milliseconds, computed as the value of the number.
         *   <li>`us`: Microseconds, computed as the value of the number divided by `1000`.
         *   <li>`ns`: Nanoseconds, computed as the value of the number divided by `1000 * 1000`.
         * </ul>
         */
        @JvmStatic
        fun parseDurationMillis(string: String): Double? {
            // "ms", "ns" and "us" all end in "s", so they are tested before the plain-seconds
            // case. For example, "250ms" gives 250.0, "1500us" gives 1.5 and "2s" gives 2000.0. A
            // bare "0" gives 0.0 with no unit, and any other string without a suffix gives null.
            val trimmed = string.trim()
            return try {
                if (trimmed == "0") {
                    0.0
                } else if (trimmed.endsWith("ms")) {
                    trimmed.substring(0, trimmed.length - 2).toDouble()
                } else if (trimmed.endsWith("ns")) {
                    trimmed.substring(0, trimmed.length - 2).toDouble() / (1000 * 1000)
                } else if (trimmed.endsWith("us")) {
                    trimmed.substring(0, trimmed.length - 2).toDouble() / 1000
                } else if (trimmed.endsWith("s")) {
                    trimmed.substring(0, trimmed.length - 1).toDouble() * 1000
                } else null
            } catch (e: NumberFormatException) {
                null
            }
        }

        /**
         * Builds one SentryException from a throwable. It uses the class name without its package
         * as the type, the package as the module, and the message as the value. A stack trace is
         * attached only when frames is non-empty.
         */
        @JvmStatic
        fun createSentryException(
            throwable: Throwable,
            mechanism: Mechanism,
            threadId: Long?,
            frames: List<*>?,
            snapshot: Boolean,
        ): SentryException {
            val throwablePackage = throwable.javaClass.getPackage()
            var exceptionClassName = throwable.javaClass.getName()
            var packageName: String? = null
            val message: String? = throwable.message

            if (throwablePackage != null) {
                val name = throwablePackage.getName()
                packageName = name
                exceptionClassName = throwable.javaClass.getName()
                // Strips the package prefix. For example, java.io.IOException becomes IOException,
                // and a nested a.b.Outer$Inner becomes Outer$Inner. With no package, the full
                // class name is kept and module stays null.
                exceptionClassName = exceptionClassName.replace("$name.", "")
            }

            val exceptions = SentryException()

            if (frames != null && frames.isNotEmpty()) {
                val stacktrace = SentryStackTrace(frames as List<SentryStackFrame>)
                // snapshot is set only when true, so a false argument leaves the trace's own
                // default in place.
                if (snapshot) {
                    stacktrace.snapshot = true
                }
                exceptions.stacktrace = stacktrace
            }

            exceptions.threadId = threadId
            exceptions.type = exceptionClassName
            exceptions.mechanism = mechanism
            exceptions.module = packageName
            exceptions.value = message
            return exceptions
        }
    }

    /** Builds a display name for a track from its format. */
    fun trackNameOf(format: Format): String {
        // target must be Resources. Every label string comes from it, so the text follows the
        // app's resource strings.
        val resources = target as Resources
        val sampleMimeType = format.sampleMimeType
        val bitrate = format.bitrate
        val channelCount = format.channelCount
        val height = format.height
        val width = format.width
        val codecs = format.codecs
        // A result of -1 means the MIME type did not identify the track type, so the track type is
        // inferred. A video codec or any known dimension gives 2. An audio codec gives 1. Having
        // neither channel count nor sample rate gives -1. Otherwise the track is treated as audio
        // (1).
        var trackType = MimeTypes.getTrackType(sampleMimeType)
        if (trackType == -1) {
            trackType = if (MimeTypes.getVideoMediaMimeType(codecs) == null) {
                if (MimeTypes.getAudioMediaMimeType(codecs) == null) {
                    if (width != -1 || height != -1) {
                        2
                    } else if (channelCount == -1 && format.sampleRate == -1) {
                        -1
                    } else {
                        1
                    }
                } else {
                    1
                }
            } else {
                2
            }
        }
        // Video labels join role, resolution and bitrate. For example, 1920x1080 at 2500000 bps
        // passes width, height and 2.5F to the format strings, and empty parts are dropped by
        // joinLabels.
        val name = if (trackType == 2) {
            joinLabels(
                roleLabel(format),
                if (width != -1 && height != -1) {
                    resources.getString(R.string.exo_track_resolution, width, height)
                } else "",
                if (bitrate != -1) resources.getString(R.string.exo_track_bitrate, bitrate / 1E06F) else "",
            )
        } else if (trackType == 1) {
            // Audio labels join language or label, channel layout and bitrate. Channel counts 6
            // and 7 both use the 5.1 string, 8 uses 7.1, and any other count above 2 uses the
            // generic surround string.
            joinLabels(
                languageOrLabel(format),
                if (channelCount != -1 && channelCount >= 1) {
                    when (channelCount) {
                        1 -> resources.getString(R.string.exo_track_mono)
                        2 -> resources.getString(R.string.exo_track_stereo)
                        6, 7 -> resources.getString(R.string.exo_track_surround_5_point_1)
                        8 -> resources.getString(R.string.exo_track_surround_7_point_1)
                        else -> resources.getString(R.string.exo_track_surround)
                    }
                } else "",
                if (bitrate != -1) resources.getString(R.string.exo_track_bitrate, bitrate / 1E06F) else "",
            )
        } else {
            // Any other track type uses only the language or label text.
            languageOrLabel(format)
        }
        // If every part was empty, the fallbacks apply: a non-blank language gives the
        // unknown-name string with that language, and otherwise the plain unknown string is
        // returned.
        if (name.isNotEmpty()) {
            return name
        }
        val language = format.language
        if (language != null && language.trim().isNotEmpty()) {
            return resources.getString(R.string.exo_track_unknown_name, language)
        }
        return resources.getString(R.string.exo_track_unknown)
    }

    /**
     * Skips empty parts and folds the rest pairwise through the exo_item_list format. For example,
     * ("", "A", "B", "C") gives format(format(A, B), C), a single non-empty part is returned
     * unchanged, and no non-empty parts gives "".
     */
    fun joinLabels(vararg parts: String): String {
        var result = ""
        for (part in parts) {
            if (part.isNotEmpty()) {
                result = if (TextUtils.isEmpty(result)) {
                    part
                } else {
                    (target as Resources).getString(R.string.exo_item_list, result, part)
                }
            }
        }
        return result
    }

    fun languageOrLabel(format: Format): String {
        val language = format.language
        val label = format.label
        var displayName: String
        // The code "und" is treated the same as a missing language, so it yields no display name.
        if (!TextUtils.isEmpty(language) && "und" != language) {
            val locale = Locale.forLanguageTag(language)
            val displayLocale = Locale.getDefault(Locale.Category.DISPLAY)
            displayName = locale.getDisplayName(displayLocale)
            if (!TextUtils.isEmpty(displayName)) {
                try {
                    // Upper-cases only the first code point, using the display locale. This keeps
                    // a surrogate pair whole, and the rest of the name is left unchanged.
                    val offset = displayName.offsetByCodePoints(0, 1)
                    displayName = displayName.substring(0, offset).uppercase(displayLocale) +
                        displayName.substring(offset)
                } catch (e: IndexOutOfBoundsException) {
                    // keep the name as it is
                }
            } else {
                displayName = ""
            }
        } else {
            displayName = ""
        }
        // The role text is appended to the language name. The format's label is used only when
        // both of these are empty; a null or empty label then gives "".
        val joined = joinLabels(displayName, roleLabel(format))
        return if (TextUtils.isEmpty(joined)) {
            if (TextUtils.isEmpty(label)) "" else label!!
        } else {
            joined
        }
    }

    /**
     * Each set role bit adds its string in a fixed order: alternate, supplementary, commentary,
     * then closed captions. Any bit in 0x440 adds the closed-captions string, and that branch
     * returns at once. For example, flags 2 | 8 give the alternate and commentary strings joined.
     */
    fun roleLabel(format: Format): String {
        val resources = target as Resources
        val roleFlags = format.roleFlags
        var label = if ((roleFlags and 2) != 0) {
            resources.getString(R.string.exo_track_role_alternate)
        } else {
            ""
        }
        if ((roleFlags and 4) != 0) {
            label = joinLabels(label, resources.getString(R.string.exo_track_role_supplementary))
        }
        if ((roleFlags and 8) != 0) {
            label = joinLabels(label, resources.getString(R.string.exo_track_role_commentary))
        }
        if ((roleFlags and 0x440) != 0) {
            return joinLabels(label, resources.getString(R.string.exo_track_role_closed_captions))
        }
        return label
    }

    /** Hands the synced clock offset, or the unset marker, to the source and refreshes it. */
    fun onTimeSynced() {
        // target must be a StreamSource.
        val source = target as StreamSource
        // initialized and offsetMs are read together under ClockSync.lock, so the offset is never
        // taken from a sync that is still being written.
        val offset = synchronized(ClockSync.lock) {
            if (ClockSync.initialized) ClockSync.offsetMs else -9223372036854775807L
        }
        source.clockOffsetMs = offset
        source.refresh(true)
    }

    /**
     * Pairs are stored as name then value, so only even indices are names. The scan runs from the
     * last pair backwards, which makes the most recently added value win. For example, [a, 1, b,
     * 2, a, 3] with "A" returns "3". With no match, or an empty list, the result is null.
     */
    fun headerValue(name: String): String? {
        val list = target as ArrayList<String>
        for (i in list.size - 2 downTo 0 step 2) {
            if (name.equals(list[i], ignoreCase = true)) {
                return list[i + 1]
            }
        }
        return null
    }

    /**
     * Removes every pair whose name matches, ignoring case.
     */
    fun removeAll(name: String) {
        val list = target as ArrayList<String>
        var i = 0
        while (i < list.size) {
            if (name.equals(list[i], ignoreCase = true)) {
                // Two removals at the same index drop the name and then the value, which has
                // shifted into that index.
                list.removeAt(i)
                list.removeAt(i)
                // Stepping back by 2 cancels the step that follows, so the pair that shifted into
                // index i is checked next.
                i -= 2
            }
            i += 2
        }
    }

    /**
     * Both the name and the value are validated by HeaderChecks before they are stored; addTrimmed
     * itself checks nothing.
     */
    fun add(name: String, value: String) {
        HeaderChecks.checkName(name)
        HeaderChecks.checkValue(value, name)
        addTrimmed(name, value)
    }

    /** Splits a raw "name:value" line at the first colon after the first character. */
    fun addLine(line: String) {
        // The search starts at index 1, so a leading colon is not taken as the separator. For
        // example, ":path:/x" splits into ":path" and "/x".
        val index = line.indexOf(':', 1)
        if (index != -1) {
            addTrimmed(line.substring(0, index), line.substring(index + 1))
            return
        }
        // A line whose only colon is the first character gets an empty name, and the value is the
        // text after that colon.
        if (line[0] == ':') {
            addTrimmed("", line.substring(1))
            return
        }
        // A line with no colon at all is stored whole as a value with an empty name. The line must
        // be non-empty, because an empty one reaches line[0] and throws.
        addTrimmed("", line)
    }

    /**
     * Only the value is trimmed; the name is stored exactly as given.
     */
    fun addTrimmed(name: String, value: String) {
        val list = target as ArrayList<String>
        list.add(name)
        list.add(value.trim())
    }

    /**
     * Checks only the name. Every character must lie between '!' and '~', so spaces, control
     * characters and non-ASCII characters throw. The value is stored without checks.
     */
    fun addWithNameCheck(name: String, value: String) {
        if (name.length <= 0) {
            throw IllegalArgumentException("name is empty")
        }
        val length = name.length
        for (i in 0 until length) {
            val charAt = name[i]
            if ('!' > charAt || charAt >= '\u007f') {
                val message = HttpText.format("Unexpected char %#04x at %d in header name: %s", charAt.code, i, name)
                throw IllegalArgumentException(message.toString())
            }
        }
        addTrimmed(name, value)
    }

    fun build(): HeaderList {
        // toTypedArray copies the current pairs into a new array, so later changes to the list do
        // not alter that array.
        return HeaderList((target as ArrayList<String>).toTypedArray())
    }

    suspend fun runWithPermit(block: suspend () -> Any?): Any? {
        // Suspends until one of the semaphore's permits is free, then releases it when the block
        // finishes or throws.
        return (target as Semaphore).withPermit { block() }
    }

    /**
     * The check is given the condition that no completer is set yet, and only after it runs is the
     * completer stored. The returned string includes this wrapper's toString.
     */
    override fun attachCompleter(completer: ResultCompleter): Any {
        val future = target as CombinedFuture
        StateChecks.checkState("The result can only set once!", future.completer == null)
        future.completer = completer
        return "ListFuture[$this]"
    }

    /**
     * Starts a coroutine in the SearchState's scope that receives the billing result. It returns
     * at once and does not wait for that work.
     */
    override fun onBillingSetupFinished(result: ActionOutcome) {
        val autoVar = target as SearchState
        CoroutineLauncher.launch(
            autoVar.scope,
            null,
            null,
            t_2<Unit>(autoVar, result, null, 20) as suspend CoroutineScope.() -> Unit,
            3,
        )
    }

    override fun s(): Int? = null

    /**
     * Line count across all paragraphs of the TextLayout in target.
     */
    override fun p(): Int {
        return (target as TextLayout).paragraphs.lineCount
    }

    /**
     * When the paragraphs are wider than the width in the high 32 bits of packedSize, the line's
     * left edge is reported as 0. Otherwise the layout's own lineLeft is used.
     */
    override fun v(i: Int): Float {
        val wrapped = target as TextLayout
        return if (wrapped.paragraphs.width > ((wrapped.packedSize shr 32)).toInt()) {
            0f
        } else {
            wrapped.lineLeft(i)
        }
    }

    override fun q(i: Int): Float {
        val wrapped = target as TextLayout
        val layout = wrapped.paragraphs
        return if (layout.width > ((wrapped.packedSize shr 32)).toInt()) {
            // Runs before the paragraph lookup that follows.
            layout.requireLine(i)
            val infos = layout.infos
            val paint = infos[ParagraphSearch.indexForLine(i, infos)] as ParagraphInfo
            val holder: ParagraphHolder = paint.paragraph
            val charSequence = holder.textLayout as ParagraphLayout
            val lineNumber = i - paint.startLine
            charSequence.layout.getLineWidth(lineNumber)
        } else {
            wrapped.lineRight(i)
        }
    }

    /**
     * Line top is rounded to the nearest integer; l does the same for line bottom.
     */
    override fun h(i: Int): Int = (target as TextLayout).paragraphs.lineTop(i).roundToInt()

    override fun l(i: Int): Int = (target as TextLayout).paragraphs.lineBottom(i).roundToInt()

    /** Packs the x coordinate into the high and the y coordinate into the low 32 bits. */
    override fun computePosition(
        listItemsSnapshot: LazyItemsSnapshot,
        anchor: Long,
        layoutDirection: LayoutDirection,
        position: Long,
    ): Long {
        // target must be a function that returns a Slot. It is called on each placement, so the
        // offset always reflects the current value.
        val offset = ((target as () -> Any?).invoke() as Slot).packedValue
        // x uses the high halves of offset, position and anchor, and follows the layout direction.
        // y uses the low halves and always passes true. The x result is shifted up and the y
        // result is masked, so a negative y cannot spill into x. For example, x = 5 and y = 7 give
        // 0x0000000500000007.
        return (
            PlacementMath.place(
                listItemsSnapshot.left + (offset shr 32).toInt(),
                (position shr 32).toInt(),
                (anchor shr 32).toInt(),
                layoutDirection == LayoutDirection.Ltr,
            ).toLong() shl 32
            ) or (
            PlacementMath.place(
                listItemsSnapshot.top + (offset and 0xffffffffL).toInt(),
                (position and 0xffffffffL).toInt(),
                (anchor and 0xffffffffL).toInt(),
                true,
            ).toLong() and 0xffffffffL
            )
    }

    /**
     * target must be the AtomicBoolean that initialTarget gives to kinds without a dedicated
     * object.
     */
    fun resetFlag() {
        (target as AtomicBoolean).set(false)
    }

    /**
     * writeByte and writeFloat cast target to Parcel on each call, so encodeUnit works only when
     * target holds a Parcel.
     */
    fun writeByte(value: Byte) {
        (target as Parcel).writeByte(value)
    }

    fun writeFloat(value: Float) {
        (target as Parcel).writeFloat(value)
    }

    /** Writes the unit type as a byte code, followed by the value unless the type is unspecified. */
    fun encodeUnit(value: Long) {
        // The type is compared against three values. 0 means unspecified: code 0 is written and no
        // value follows. 4294967296 maps to code 1 and 8589934592 maps to code 2. Any other type
        // also writes code 0 but still writes the float.
        val type = PackedUnit.rawType(value)
        val unspecified = UnitType.isSame(type, 0L)
        var code = 0
        if (!unspecified) {
            if (UnitType.isSame(type, 4294967296L)) {
                code = 1
            } else if (UnitType.isSame(type, 8589934592L)) {
                code = 2
            }
        }
        writeByte(code.toByte())
        // Re-reads the type from value; the result matches the unspecified flag computed above.
        if (!UnitType.isSame(PackedUnit.rawType(value), 0L)) {
            writeFloat(PackedUnit.rawValue(value))
        }
    }

    /** Low six bits of 16 or more are written one lower. */
    fun encodeColor(value: Long) {
        // Only the low six bits are checked, as an unsigned value. For example, low bits 20 are
        // written as 19, while 10 stays 10. The upper bits are kept unchanged.
        val lowBits = 0x3fL and value
        val encoded = if (java.lang.Long.compareUnsigned(lowBits, 16L) >= 0) {
            (value and 0x3fL.inv()) or (lowBits - 1L)
        } else {
            value
        }
        (target as Parcel).writeLong(encoded)
    }

    /**
     * Walks the cause chain of throwable, with each step's suppressed exceptions handled
     * recursively, and adds one SentryException per throwable to the front of exceptions.
     * handledIndex must be non-null and is shared by all calls, so ids are unique across the whole
     * tree.
     */
    fun collectExceptions(
        throwable: Throwable?,
        handledIndex: AtomicInteger?,
        duplicates: HashSet<Throwable>,
        exceptions: ArrayDeque<SentryException>,
        mechanismType: String?,
    ) {
        var currentThrowable = throwable
        var exceptionId = handledIndex!!.get()
        var currentMechanismType = mechanismType

        // duplicates.add returns false for a throwable already seen, which ends the walk on a
        // cycle or a repeat.
        while (currentThrowable != null && duplicates.add(currentThrowable)) {
            // The caller's mechanismType applies only to the first throwable. It is cleared after
            // use, so every later link in the chain becomes "chained".
            currentMechanismType = currentMechanismType ?: "chained"

            val currentMechanism: Mechanism
            val threadId: Thread?
            val snapshot: Boolean
            // A wrapping ExceptionMechanismException supplies its own mechanism, thread and
            // snapshot flag, and is replaced by the throwable it wraps. The wrapper itself is not
            // reported.
            if (currentThrowable is ExceptionMechanismException) {
                currentMechanism = currentThrowable.exceptionMechanism
                threadId = currentThrowable.thread
                snapshot = currentThrowable.isSnapshot
                currentThrowable = currentThrowable.throwable
            } else {
                currentMechanism = Mechanism()
                threadId = Thread.currentThread()
                snapshot = false
            }

            // True only when isHandled is explicitly false; a null value counts as false here.
            val fastJump = false == currentMechanism.isHandled

            val frames = (target as SentryStackTraceFactory).getStackFrames(currentThrowable.stackTrace, fastJump)

            // addFirst puts each deeper cause ahead of the exception it caused, so the deque ends
            // up innermost first.
            exceptions.addFirst(
                createSentryException(currentThrowable, currentMechanism, threadId?.id, frames, snapshot),
            )

            // A type already set on the mechanism is kept; only a missing type is filled in.
            if (currentMechanism.type == null) {
                currentMechanism.type = currentMechanismType
            }
            currentMechanismType = null

            // Starting from -1, the first exception gets no parentId and id 0, and its cause gets
            // parentId 0 and id 1. Suppressed exceptions start from the current id, so they get
            // this exception as their parent.
            if (handledIndex.get() >= 0) {
                currentMechanism.parentId = exceptionId
            }
            exceptionId = handledIndex.incrementAndGet()
            currentMechanism.exceptionId = exceptionId

            // The local exceptionId is not changed by this recursion, so the next cause still gets
            // this exception's id as its parent.
            for (suppressed in currentThrowable.suppressed ?: emptyArray()) {
                collectExceptions(suppressed, handledIndex, duplicates, exceptions, "suppressed")
            }

            currentThrowable = currentThrowable.cause
        }
    }

    /**
     * clear() and e() both call c() and then close() on the a_2 target; e() then returns null.
     */
    override fun clear() {
        val wrapped = target as io.sentry.util.a_2

        wrapped.c()
        wrapped.close()
    }

    /**
     * Ensures io.sentry.internal.a_2.c exists, scans the manifests once, then asks
     * SentryIntegrationPackageStorage to check for mixed versions using the options' fatal logger.
     */
    override fun checkForMixedVersions(): Boolean {
        // c is tested both before and after lock.c(), so an instance set by another caller in
        // between is not replaced.
        if (io.sentry.internal.a_2.c == null) {
            val lock = io.sentry.internal.a_2.d
            lock.c()
            try {
                if (io.sentry.internal.a_2.c == null) {
                    io.sentry.internal.a_2.c = io.sentry.internal.a_2()
                }
            } catch (e: Throwable) {
                // If creation throws, closing the lock is still attempted. Any failure from
                // closing is attached to the original error as suppressed, and the original error
                // is rethrown.
                try {
                    lock.close()
                } catch (e1: Throwable) {
                    e.addSuppressed(e1)
                }
                throw e
            }
            lock.close()
        }
        val proGuardUtil = io.sentry.internal.a_2.c!!
        // Flag a is set in finally, so the scan runs at most once, even when an IOException stops
        // it early.
        if (!proGuardUtil.a) {
            try {
                val lock = proGuardUtil.b
                lock.c()
                try {
                    if (!proGuardUtil.a) {
                        val resources: Enumeration<URL> =
                            ClassLoader.getSystemClassLoader().getResources("META-INF/MANIFEST.MF")
                        // Every META-INF/MANIFEST.MF visible to the system class loader is read. A
                        // manifest that fails to open or parse is skipped without stopping the
                        // loop.
                        while (resources.hasMoreElements()) {
                            try {
                                val `is` = resources.nextElement().openStream()
                                val manifest = `is`.use { Manifest(it) }
                                val attributes: Attributes? = manifest.getMainAttributes()
                                attributes?.let { attrs ->
                                    val otelSdkName = attrs.getValue("Sentry-Opentelemetry-SDK-Name")
                                    val implVersion = attrs.getValue("Implementation-Version")
                                    val sdkName = attrs.getValue("Sentry-SDK-Name")
                                    val sdkPackage = attrs.getValue("Sentry-SDK-Package-Name")

                                    // OpenTelemetry packages and integrations are recorded only
                                    // when the manifest names an OpenTelemetry SDK and also has an
                                    // Implementation-Version.
                                    if (otelSdkName != null && implVersion != null) {
                                        val otelVersion =
                                            attrs.getValue("Sentry-Opentelemetry-Version-Name")
                                        if (otelVersion != null) {
                                            SentryIntegrationPackageStorage.getInstance().addPackage("maven:io.opentelemetry:opentelemetry-sdk", otelVersion)
                                            SentryIntegrationPackageStorage.getInstance().addIntegration("OpenTelemetry")
                                        }
                                        val agentVersion =
                                            attrs.getValue("Sentry-Opentelemetry-Javaagent-Version-Name")
                                        if (agentVersion != null) {
                                            SentryIntegrationPackageStorage.getInstance().addPackage("maven:io.opentelemetry.javaagent:opentelemetry-javaagent", agentVersion)
                                            SentryIntegrationPackageStorage.getInstance().addIntegration("OpenTelemetry-Agent")
                                        }
                                        if (otelSdkName == "sentry.java.opentelemetry.agentless") {
                                            SentryIntegrationPackageStorage.getInstance().addIntegration("OpenTelemetry-Agentless")
                                        }
                                        if (otelSdkName == "sentry.java.opentelemetry.agentless-spring") {
                                            SentryIntegrationPackageStorage.getInstance().addIntegration("OpenTelemetry-Agentless-Spring")
                                        }
                                    }

                                    // A manifest records its package only when its SDK name starts
                                    // with sentry.java and both the package name and version are
                                    // present.
                                    if (sdkName != null &&
                                        implVersion != null &&
                                        sdkPackage != null &&
                                        sdkName.startsWith("sentry.java")
                                    ) {
                                        SentryIntegrationPackageStorage.getInstance().addPackage(sdkPackage, implVersion)
                                    }
                                }
                            } catch (e: Exception) {
                                // ignore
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
            } catch (e: IOException) {
                // ignore
            } finally {
                proGuardUtil.a = true
            }
        }
        // Runs on every call, after the one-time scan above; target must be SentryAndroidOptions.
        return SentryIntegrationPackageStorage.getInstance().checkForMixedVersions((target as SentryAndroidOptions).fatalLogger)
    }

    override fun e(): io.sentry.protocol.j? {
        val wrapped = target as io.sentry.util.a_2
        wrapped.c()
        wrapped.close()
        return null
    }
}
