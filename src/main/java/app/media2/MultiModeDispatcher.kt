package app.media2

import kotlinx.coroutines.launch

import android.media.MediaCodec
import android.media.MediaFormat
import java.net.HttpURLConnection
import kotlin.coroutines.Continuation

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
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO, EpisodesLoadTask(channel, catalog, null), second as Continuation<*>)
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
        9 -> {
            val previous = first as androidx.compose.ui.focus.FocusState
            val current = second as androidx.compose.ui.focus.FocusState
            val node = receiver as i1.e0_2
            if (node.h0) {
                val focused = (current as androidx.compose.ui.focus.FocusState).isFocused
                // Work happens only when the focused state actually changes between previous and
                // current.
                if (focused != (previous as androidx.compose.ui.focus.FocusState).isFocused) {
                    node.l0?.invoke(focused)
                    if (focused) {
                        node.B0().launch(block = NodeLaunchBlock(node, null, 15) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
                        val holder = kotlin.jvm.internal.Ref.ObjectRef(0)
                        c4.g_2.t(node, ReadObserver(10, holder, node))
                        var handle = holder.U as s1.h0_2?
                        if (handle != null) {
                            handle.a()
                        } else {
                            handle = null
                        }
                        node.n0 = handle
                        val coordinator = node.o0
                        if (coordinator != null && coordinator.X0().h0) {
                            node.R0()?.N0(node.o0)
                        }
                    } else {
                        node.n0?.b()
                        node.n0 = null
                        node.R0()?.N0(null)
                    }
                    c4.g_2.o(node)
                    val source = node.k0
                    if (source != null) {
                        // Any pending m0 value is ended and cleared before a new one is stored, so
                        // at most one is held at a time.
                        if (focused) {
                            val pending = node.m0
                            if (pending != null) {
                                node.Q0(source, m1.e_2(pending))
                                node.m0 = null
                            }
                            val interaction = m1.d_2()
                            node.Q0(source, interaction)
                            node.m0 = interaction
                        } else {
                            val pending = node.m0
                            if (pending != null) {
                                node.Q0(source, m1.e_2(pending))
                                node.m0 = null
                            }
                        }
                    }
                }
            }
            Unit
        }
        // Returns an IntArray of length laneCount holding one item index per lane.
        10 -> {
            var item = (first as Number).toInt()
            val laneCount = (second as Number).toInt()
            val measure = receiver as t1.v_2
            val laneInfo = measure.e
            val lanes = IntArray(laneCount)
            (measure.d.value as t1.n_2).j.q(item)
            laneInfo.l(item + laneCount)
            val lane = laneInfo.v(item)
            var start = 0
            // Lane values -1 and -2 both leave the walk anchored at lane 0.
            if (lane != -2 && lane != -1) {
                if (lane < 0) {
                    n1.b_2.a("Expected positive lane number, got $lane instead.")
                }
                start = Math.min(lane, laneCount)
            }
            // Walk back through the lanes before the anchor lane.
            var previousItem = item
            for (index in start - 1 downTo 0) {
                previousItem = laneInfo.n(previousItem, index)
                lanes[index] = previousItem
                // Once no earlier item exists, the backward walk stops.
                if (previousItem == -1) {
                    ii.l_2.w(lanes, -1, index, 2)
                    break
                }
            }
            lanes[start] = item
            // Walk forward through the lanes after the anchor lane.
            for (index in start + 1 until laneCount) {
                item++
                val end = laneInfo.V + (laneInfo.W as IntArray).size
                while (true) {
                    // The forward search stops at V plus W's size. Lanes with no match get that
                    // bound as their item.
                    if (item >= end) {
                        item = laneInfo.V + (laneInfo.W as IntArray).size
                        break
                    }
                    if (laneInfo.d(item, index)) {
                        break
                    }
                    item++
                }
                lanes[index] = item
            }
            lanes
        }
        else -> {
            val descriptor = first as sj.g_2
            val index = (second as Number).toInt()
            val marker = receiver as wj.i_2
            val absent = !descriptor.j(index) && descriptor.i(index).c()
            // The marker records the same value that is returned.
            marker.b = absent
            absent
        }
    }
}
