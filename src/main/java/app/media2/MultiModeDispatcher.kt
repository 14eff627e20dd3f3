package app.media2

import kotlinx.coroutines.launch

import android.media.MediaCodec
import android.media.MediaFormat
import java.net.HttpURLConnection
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/** Two-argument callback whose behaviour is chosen by [mode]. */
class MultiModeDispatcher(
    private val mode: Int,
    private val receiver: Any?,
) : (Any?, Any?) -> Any? {
    /**
     * The extra parameters are ignored. Only mode and receiver are kept.
     */
    constructor(
        arity: Int,
        receiver: Any?,
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int,
        mode: Int,
    ) : this(mode, receiver)

    override fun invoke(first: Any?, second: Any?): Any? = when (mode) {
        0, 1 -> {
            val channel = first as MediaChannel
            val catalog = receiver as XtreamCatalog
            // Called as a suspend function: the caller's continuation is the second argument.
            suspend { kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO, EpisodesLoadTask(channel, catalog, null)) }
                .startCoroutineUninterceptedOrReturn(second as Continuation<Any?>)
        }
        // setRequestProperty replaces any earlier value for the same header name. It throws
        // IllegalStateException once the connection is open.
        2, 3, 4, 7, 8 -> { (receiver as HttpURLConnection).setRequestProperty(first as String, second as String); Unit }
        5 -> { (receiver as EventReporter).recordWarning(first as String, second as Map<String, Any?>); Unit }
        6 -> {
            val name = first as String
            val format = second as MediaFormat
            val codec = MediaCodec.createByCodecName(name)
            // If configure or start throws, the codec is released before rethrowing so it is not
            // leaked.
            try {
                codec.configure(format, null, null, 0); codec.start()
                // A missing mime key becomes an empty string.
                val mime = format.getString("mime") ?: ""
                WrappedCodec(WrappedCodecBase(codec), mime, name)
            } catch (error: Throwable) {
                // runCatching stops a failing release from hiding the original error.
                runCatching { codec.release() }
                throw error
            }
        }
        // Foundation's focusable node's focus change (a reference to its private onFocusStateChange:
        // the change reported, the item pinned and brought into view, the focus interaction emitted).
        9 -> {
            libraryMember("androidx.compose.foundation.FocusableNode", "onFocusStateChange", receiver, first, second)
            Unit
        }
        // Returns an IntArray of length laneCount holding one item index per lane: the staggered
        // grid state's fillNearestIndices, which it keeps private.
        10 -> libraryMember("androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState", "fillNearestIndices", receiver, first, second)
        // kotlinx.serialization's JSON element marker: whether an absent element reads as null (its
        // private readIfAbsent, which records the same value it returns).
        else -> libraryMember("kotlinx.serialization.json.internal.JsonElementMarker", "readIfAbsent", receiver, first, second)
    }
}

/** Calls a library member that the library keeps private, on [receiver]. */
private fun libraryMember(className: String, name: String, receiver: Any?, vararg args: Any?): Any? =
    Class.forName(className).declaredMethods.first { it.name == name && it.parameterCount == args.size }
        .apply { isAccessible = true }.invoke(receiver, *args)
