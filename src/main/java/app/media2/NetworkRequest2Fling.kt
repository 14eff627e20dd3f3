@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.NestedScrollScope
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollingLogic
import androidx.compose.ui.unit.Velocity
import kotlin.jvm.internal.Ref

// A piece of NetworkRequest2.kt moved out unchanged: the second kind R8 merged into that class,
// foundation's fling block (the scroll block of ScrollingLogic.doFlingAnimation), its names mended
// to foundation 1.9.4's (javap): the logic's private orientation and fling behaviour and its
// reverse scope (an anonymous class) are reached by reflection. The library runs its own.
internal suspend fun NetworkRequest2.fling(
    decay: ScrollingLogic,
    scroller: NestedScrollScope,
    last: Ref.LongRef,
    velocityPx: Long,
) {
    val scrollBy = hiddenNew("androidx.compose.foundation.gestures.ScrollingLogic\$doFlingAnimation\$2\$reverseScope\$1", decay, scroller) as ScrollScope
    val seed = last.element
    val orientation = hiddenField(decay, "orientation") as Orientation
    val velocity = with(decay) { (if (orientation == Orientation.Horizontal) Velocity(velocityPx).x else Velocity(velocityPx).y).reverseIfNeeded() }
    val remaining = with(decay) { with(hiddenField(decay, "flingBehavior") as FlingBehavior) { scrollBy.performFling(velocity) }.reverseIfNeeded() }
    last.element = if (orientation == Orientation.Horizontal) Velocity(seed).copy(x = remaining).packedValue else Velocity(seed).copy(y = remaining).packedValue
}
