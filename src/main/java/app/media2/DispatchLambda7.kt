/*
 * One function object that bundles five Compose callbacks, chosen by kind. Kind 0 fills a lazy
 * list for a channel group picker, and kind 1 toggles an id in a per-content-type selection map.
 * Kind 2 draws a rounded highlight with an optional border, kind 3 draws a handle image over
 * content, and every other kind builds a SheetState. The fields first, second, third and flag are
 * captured at construction and cast to the types that kind expects, while p is the receiver or
 * value Compose passes in. The secondary constructors fix kinds 2 and 4 and place their arguments
 * in the slots those branches read.
 */
package app.media2

import app.ui.compose.TvUiLambda
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterial3Api::class)
class DispatchLambda7(
    val first: Any?,
    val flag: Boolean,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : (Any?) -> Any? {
    constructor(first: androidx.compose.runtime.MutableState<Boolean>, second: () -> Boolean, flag: Boolean, third: androidx.compose.ui.graphics.Color?) : this(first, flag, second, third, 2)

    /**
     * Kind 4 falls to the else branch, where first and third become the threshold lambdas and
     * second becomes the confirm callback.
     */
    constructor(flag: Boolean, first: () -> Float, third: () -> Any?, second: (Any?) -> Any?) : this(first, flag, second, third, 4)

    override fun invoke(p: Any?): Any? {
        when (kind) {
            0 -> {
                val state = first as ChannelGroupPickerState
                @Suppress("UNCHECKED_CAST")
                val onClick = second as (Any) -> Unit
                @Suppress("UNCHECKED_CAST")
                val selectedKeys = third as Set<String>
                val scope = p as androidx.compose.foundation.lazy.LazyListScope
                val window = state.window
                val groups = window.groups
                val keySelector = MappingLambda(16)
                val count = groups.size
                @Suppress("UNCHECKED_CAST")
                val itemKey = IndexedListFunction(keySelector, groups, 2) as (Int) -> Any
                @Suppress("UNCHECKED_CAST")
                val itemContentType = IndexedListFunction(2, groups, false) as (Int) -> Any?
                // The groups are the labels (ListItemContent5's mode 0: a checkbox row each).
                @Suppress("UNCHECKED_CAST")
                val itemContent = ListItemContent5(0, groups as List<Any>, selectedKeys, onClick)
                // Emits one item per group; keys and content types come from per-index lookups
                // over the same groups list, so all three stay aligned.
                scope.items(count, itemKey, itemContentType) { index -> itemContent(this, index) }
                // A trailing load-more item appears only while the window has a next page.
                if (window.next != null) {
                    scope.item(key = "load-more", content = androidx.compose.runtime.internal.ComposableLambdaImpl(171696002, true, TvUiLambda(6, state)).asFunction())
                }
                // The empty placeholder shows only when there are no groups, flag is false and
                // nothing is loading, so it never appears alongside a pending load.
                if (window.groups.isEmpty() && !flag && !state.loading) {
                    scope.item(content = ComposableSingletons2.lambdaNeg1146947221.asFunction())
                }
                return Unit
            }
            1 -> {
                val contentType = first as String
                val id = (second as MediaItem).id
                @Suppress("UNCHECKED_CAST")
                val selectedIds = third as androidx.compose.runtime.MutableState<Map<String, Set<String>>>
                // The add or remove decision comes from flag, fixed at construction; p is only
                // cast.
                p as Boolean
                val sectionIds = selectedIds.value.get(contentType) ?: emptySet()
                // Adds the id when flag is true and removes it otherwise; a missing section starts
                // from an empty set.
                val nextIds = if (flag) sectionIds + id else sectionIds - id
                // Assigning a new map, rather than changing one in place, is what lets readers of
                // the state observe the change. For example, {"movie": {"a"}} with id "b" and flag
                // true becomes {"movie": {"a", "b"}}.
                selectedIds.value = selectedIds.value + (contentType to nextIds)
                return Unit
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val expanded = first as androidx.compose.runtime.MutableState<Boolean>
                @Suppress("UNCHECKED_CAST")
                val canCollapse = second as () -> Boolean
                val borderColor = third as androidx.compose.ui.graphics.Color?
                val scope = p as androidx.compose.ui.graphics.drawscope.DrawScope
                // Draws nothing unless flag is true and the item is either expanded or
                // canCollapse() returns true.
                if ((expanded.value || canCollapse()) && flag) {
                    val fillColor = androidx.compose.ui.graphics.Color.White.copy(alpha = 0.18f)
                    val cornerRadius = with(scope) { 14.0f.dp.toPx() }
                    // The same radius on x and y.
                    scope.drawRoundRect(fillColor, cornerRadius = CornerRadius(cornerRadius, cornerRadius))
                    if (borderColor != null) {
                        val color = borderColor
                        val strokeWidth = with(scope) { 2.0f.dp.toPx() }
                        // A stroke is centred on its path, so insetting by half its width keeps
                        // the border inside the bounds. A 4 px stroke is inset 2 px and shrinks
                        // the rectangle by 4 px in each dimension.
                        val strokePadding = strokeWidth / 2.0f
                        val topLeft = Offset(strokePadding, strokePadding)
                        val width = scope.size.width - strokeWidth
                        val height = scope.size.height - strokeWidth
                        val borderSize = Size(width, height)
                        val radius = with(scope) { 14.0f.dp.toPx() }
                        scope.drawRoundRect(color, topLeft, borderSize, CornerRadius(radius, radius), Stroke(strokeWidth))
                    }
                }
                return Unit
            }
            3 -> {
                // Compose foundation's selection handle drawing, merged in by R8: the handle image
                // tinted by the filter, drawn over the content while visible, mirrored for the left one.
                @Suppress("UNCHECKED_CAST")
                val hasFocus = first as () -> Boolean
                val imagePainter = second as androidx.compose.ui.graphics.ImageBitmap
                val colorFilter = third as androidx.compose.ui.graphics.ColorFilter
                val scope = p as androidx.compose.ui.graphics.drawscope.ContentDrawScope
                // Content is drawn first so the handle image lands on top of it.
                scope.drawContent()
                // When hasFocus returns false, only the content is drawn.
                if (hasFocus()) {
                    if (flag) {
                        // Mirror horizontally around the center.
                        scope.scale(-1.0f, 1.0f) { drawImage(imagePainter, colorFilter = colorFilter) }
                    } else {
                        scope.drawImage(imagePainter, colorFilter = colorFilter)
                    }
                }
                return Unit
            }
            else -> {
                // Material3's SheetState saver restoring a state: the thresholds, the saved value, the confirmation.
                val scope = p as androidx.compose.material3.SheetValue
                @Suppress("UNCHECKED_CAST")
                return androidx.compose.material3.SheetState(flag, first as () -> Float, third as () -> Float, scope, second as (androidx.compose.material3.SheetValue) -> Boolean)
            }
        }
    }
}
