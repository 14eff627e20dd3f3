/*
 * Implements a one-argument callback whose `mode` selects the work. Mode 0 adds a section of items
 * to a LazyListScope, mode 1 records how deeply a derived state depends on each state object it
 * reads, and any other mode places a horizontally scrolled text field's content. The four-argument
 * constructor fixes mode 0, while the five-argument one sets every field directly. `offset` means
 * something different in each mode: it is passed to ChannelScope in mode 0, subtracted from the
 * nesting level in mode 1, and given to the scroller as the container size in the placement
 * branch.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import kotlin.math.min
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DerivedState
import androidx.compose.runtime.internal.IntRef
import androidx.compose.runtime.snapshots.StateObject
import androidx.collection.MutableObjectIntMap
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.text.TextFieldScrollerPosition
import androidx.compose.foundation.text.TextLayoutResultProxy
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.unit.LayoutDirection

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
                // Emits featured.size items. Keys come from ItemBuilder of kind 22, content types
                // from ItemContent of kind 26, and each item's body from ChannelScope wrapped in a
                // ComposableLambdaImpl.
                val blockTask = a3.h_2(10)
                val size = featured.size
                val key = ItemBuilder(22, blockTask, featured)
                val contentType = ItemContent(26, featured, false)
                val itemContent = ChannelScope(featured, continueWatching, offset, onClick)
                val composableLambda = ComposableLambdaImpl(2039820996, true, itemContent)
                val scopeReceiver = scope as LazyListScope
                scopeReceiver.items(size, key as (Int) -> Any, contentType as (Int) -> Any?, composableLambda.asFunction<@Composable LazyItemScope.(Int) -> Unit>())
            }
            1 -> {
                // Mode 1 runs once for each value the derived state reads while it is being
                // calculated.
                val stateObject = first as DerivedState<*>
                val derivedState = second as IntRef
                val watcher = callback as MutableObjectIntMap<Any>
                val snapshotObserver = arg
                // A derived state that reads itself throws instead of recursing.
                if (snapshotObserver === stateObject) {
                    throw IllegalStateException("A derived state calculation cannot read itself")
                }
                if (snapshotObserver is StateObject) {
                    // The dependency level is the current nesting depth minus offset, and each
                    // object keeps the smallest level seen. With element 5 and offset 2 the level
                    // is 3. An existing 1 stays 1, and a missing key (Int.MAX_VALUE) becomes 3.
                    val lastChangedIndex = derivedState.element - offset
                    val dependenciesFlattened = watcher.findKeyIndex(snapshotObserver)
                    val effectiveIndex = if (dependenciesFlattened >= 0) watcher.values[dependenciesFlattened] else Int.MAX_VALUE
                    watcher.set(value = min(lastChangedIndex, effectiveIndex), key = snapshotObserver)
                }
            }
            else -> {
                // The placement branch reads the cursor offset, scroller position, transformed
                // text and layout provider from the anchor. From these it computes the cursor
                // rectangle inside the scroller, taking right-to-left layouts into account.
                val anchor = first as Any
                val offsetValue = second as MeasureScope
                val messageHandler = callback as Placeable
                val measure = arg as Placeable.PlacementScope
                val offset0 = hiddenField(anchor, "cursorOffset") as Int
                val offset = hiddenField(anchor, "scrollerPosition") as TextFieldScrollerPosition
                val previous = hiddenField(anchor, "transformedText") as TransformedText
                val upstream = (hiddenField(anchor, "textLayoutResultProvider") as () -> Any?).invoke() as TextLayoutResultProxy?
                val animatable2FloatVector1D = hiddenCall(Class.forName("androidx.compose.foundation.text.TextFieldScrollKt"), null, "getCursorRectInScroller", measure, offset0, previous, upstream?.value, offsetValue.layoutDirection == LayoutDirection.Rtl, messageHandler.width) as Rect
                // The scroller updates its horizontal offset from the cursor rectangle,
                // this.offset as the container size and the content width.
                offset.update(Orientation.Horizontal, animatable2FloatVector1D, this.offset, messageHandler.width)
                // The content is shifted left by the scroll offset, rounded to a whole pixel: an
                // offset of 12.6 places it at x = -13.
                val x = Math.round(-offset.offset)
                with(measure) { messageHandler.placeRelative(x, 0) }
            }
        }
    }

}
