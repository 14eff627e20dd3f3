/*
 * Draws a vertical scrollbar thumb for a LazyListState or forwards drag deltas to that state's
 * scroll, depending on kind. To draw, it sums the visible fraction of each on-screen item as the
 * visible count. It takes the first item's index plus the fraction of it scrolled off as the
 * position, and maps both onto the draw area's height. The file-level suppression lets the code
 * call the state's onScroll member directly.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/** Kind 0 draws the list's scrollbar thumb; any other kind consumes a scroll delta on the list. */
internal class PagerDragLambda(
    private val state: LazyListState,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(arg: Any?): Any {
        when (kind) {
            0 -> {
                val drawScope = arg as DrawScope
                val layoutInfo = state.layoutInfo
                val items = layoutInfo.visibleItemsInfo
                if (items.isNotEmpty()) {
                    val totalItems = layoutInfo.totalItemsCount
                    // No thumb is drawn when the whole list fits and cannot scroll either way.
                    if (totalItems != 0 && (state.canScrollBackward || state.canScrollForward)) {
                        val viewportStart = layoutInfo.viewportStartOffset
                        val viewportEnd = layoutInfo.viewportEndOffset
                        // Sum of the visible fraction of every item in the viewport.
                        var visibleItems = 0.0
                        for (item in items) {
                            // Example: offset -30, size 100, viewport 0..800 gives 70 - 0 = 70
                            // pixels, a fraction of 0.7; items fully outside go negative and clamp
                            // to 0, and sizes below 1 count as 1 so nothing divides by zero.
                            val shown = min(item.offset + item.size, viewportEnd) - max(item.offset, viewportStart)
                            visibleItems += (if (shown >= 0) shown else 0).toDouble() /
                                (if (item.size >= 1) item.size else 1)
                        }
                        var visibleCount = visibleItems.toFloat()
                        val first = items.first()
                        // Pixels of the first item above the viewport start; with offset -30, size
                        // 100 and index 4 the position is 30 / 100 + 4 = 4.3.
                        val hidden = viewportStart - first.offset
                        val position = (if (hidden >= 0) hidden else 0).toFloat() /
                            (if (first.size >= 1) first.size else 1) + first.index
                        val trackHeight = drawScope.size.height
                        val minThumb = with(drawScope) { 12.dp.toPx() }
                        val canBackward = state.canScrollBackward
                        val canForward = state.canScrollForward
                        // Any zero, infinite or NaN input yields a null thumb, so nothing is drawn
                        // rather than a degenerate rectangle.
                        val thumb = if (totalItems > 0 && trackHeight.isFinite() && trackHeight > 0f &&
                            visibleCount.isFinite() && visibleCount > 0f && position.isFinite() &&
                            minThumb.isFinite() && (canBackward || canForward)
                        ) {
                            val total = totalItems.toFloat()
                            // Capping the visible count at the item count keeps remaining at zero
                            // or above.
                            if (visibleCount > total) {
                                visibleCount = total
                            }
                            // Example: track 1000px with 10 of 100 items visible gives length 100.
                            // The 12dp minimum is first clamped into the track, because coerceIn
                            // throws when its minimum exceeds its maximum, as a track shorter than
                            // 12dp would cause.
                            val length = (trackHeight * visibleCount / total)
                                .coerceIn(minThumb.coerceIn(0f, trackHeight), trackHeight)
                            val remaining = total - visibleCount
                            // Pinned to 0 at the top and 1 at the bottom; in between, position 45
                            // over remaining 90 gives 0.5, so the thumb top is (1000 - 100) * 0.5
                            // = 450.
                            val fraction = if (canBackward) {
                                if (canForward) {
                                    if (remaining > 0f) (position / remaining).coerceIn(0f, 1f) else 0f
                                } else {
                                    1f
                                }
                            } else {
                                0f
                            }
                            ScrollThumb((trackHeight - length) * fraction, length)
                        } else {
                            null
                        }
                        if (thumb != null) {
                            val width = drawScope.size.width
                            // The thumb spans the full width, and a corner radius of half that
                            // width gives it fully rounded ends.
                            drawScope.drawRoundRect(
                                color = Color.White.copy(alpha = 0.3f),
                                topLeft = Offset(0f, thumb.top),
                                size = Size(width, thumb.height),
                                cornerRadius = CornerRadius(width / 2f, width / 2f),
                            )
                        }
                    }
                }
                return Unit
            }
            else -> {
                // LazyListState's own scroll (its scrollableState): the incoming drag delta has the
                // opposite sign to the scroll delta, and the return value flips it back. R8 had
                // inlined onScroll here; its pending-scroll fields are private to the served
                // foundation, so the body is its call.
                return -state.onScroll(-(arg as Float))
            }
        }
    }
}
