package app.media2

import kotlin.math.min
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.foundation.lazy.LazyListScope

// Bundles several small callbacks; `mode` selects the one that runs.
class ListRenderer : (Any?) -> Unit {
    val mode: Int
    val offset: Int
    val first: Any?
    val second: Any?
    val callback: Any?

    constructor(first: Any?, second: Any?, callback: Any?, offset: Int, mode: Int) {
        this.mode = mode
        this.first = first
        this.second = second
        this.callback = callback
        this.offset = offset
    }

    /**
     * Builds a mode 0 renderer from two lists, an offset and a click callback.
     */
    constructor(
        p1: List<*>,
        p2: List<*>,
        p3: Int,
        p4: Function1<Any?, Any?>,
    ) {
        this.mode = 0
        this.first = p1
        this.second = p2
        this.offset = p3
        this.callback = p4
    }

    override fun invoke(arg: Any?) {
        when (mode) {
            0 -> {
                val featured = first as List<*>
                val continueWatching = second as List<*>
                val onClick = callback as Function1<Any?, Any?>
                val scope = arg as LazyListScope
                val blockTask = a3.h_2(10)
                val size = featured.size
                val key = ItemBuilder(22, blockTask, featured)
                val contentType = ItemContent(26, featured, false)
                val itemContent = ChannelScope(featured, continueWatching, offset, onClick)
                val composableLambda = ComposableLambdaImpl(2039820996, true, itemContent)
                val scopeReceiver = scope as LazyListScope
                // Registers featured.size items; continueWatching only reaches the item content.
                scopeReceiver.items(size, key, contentType, composableLambda)
            }
            1 -> {
                val stateObject = first as r2.f0_2<*>
                val derivedState = second as z2.e_2
                val watcher = callback as d1.g0_2<Any>
                val snapshotObserver = arg
                // Throws instead of letting the state depend on itself.
                if (snapshotObserver === stateObject) {
                    throw IllegalStateException("A derived state calculation cannot read itself")
                }
                if (snapshotObserver is b3.g0_2) {
                    // Stores the smaller of this read's index and any recorded one. An unrecorded
                    // observer counts as Int.MAX_VALUE, e.g. a=12 and offset=2 give 10, and an
                    // existing 7 stays 7.
                    val lastChangedIndex = derivedState.a - offset
                    val dependenciesFlattened = watcher.d(snapshotObserver)
                    val effectiveIndex = if (dependenciesFlattened >= 0) watcher.c[dependenciesFlattened] else Int.MAX_VALUE
                    watcher.h(min(lastChangedIndex, effectiveIndex), snapshotObserver)
                }
            }
            else -> {
                val anchor = first as y1.g0_2
                val offsetValue = second as a4.v0_2
                val messageHandler = callback as a4.g1_2
                val measure = arg as a4.f1_2
                val offset0 = anchor.V
                // This local shadows the field; the next call uses this.offset explicitly.
                val offset = anchor.U
                val previous = anchor.W
                val upstream = anchor.X.invoke() as y1.m1_2?
                val animatable2FloatVector1D = y1.n0_2.k(measure, offset0, previous, upstream?.a, offsetValue.layoutDirection == z4.m_2.Rtl, messageHandler.U)
                offset.a(k1.a1_2.Horizontal, animatable2FloatVector1D, this.offset, messageHandler.U)
                // Places at the negated, rounded offset, e.g. 3.6 gives -4.
                a4.f1_2.i(measure, messageHandler, Math.round(-offset.a.h()), 0)
            }
        }
    }

}
