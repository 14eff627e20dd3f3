package app.media2

import app.ui.compose.TvUiLambda

/**
 * Behaviour is chosen by kind, and the three slots are cast differently per branch.
 */
class DispatchLambda7(
    val first: Any?,
    val flag: Boolean,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : (Any?) -> Any? {
    /**
     * The parameters are reordered into the slots and always give kind 2.
     */
    constructor(first: androidx.compose.runtime.MutableState<Boolean>, second: () -> Boolean, flag: Boolean, third: androidx.compose.ui.graphics.Color?) : this(first, flag, second, third, 2)

    /**
     * The parameters are reordered into the slots and always give kind 4, which the fallback
     * branch handles.
     */
    constructor(flag: Boolean, first: () -> Unit, third: () -> Any?, second: (Any?) -> Any?) : this(first, flag, second, third, 4)

    override fun invoke(p: Any?): Any? {
        when (kind) {
            0 -> {
                val state = first as ChannelGroupPickerState
                val onClick = second as (Any?) -> Any?
                val selectedKeys = third as Set<String>
                val scope = p as androidx.compose.foundation.lazy.LazyListScope
                val window = state.window
                val groups = window.groups
                val keySelector = KeySelector(16)
                val count = groups.size
                val itemKey = IndexedKey(2, keySelector, groups)
                val itemContentType = ItemContentType(2, groups, false)
                val itemContent = ListItemContent5(groups, onClick, selectedKeys)
                scope.items(count, itemKey, itemContentType, androidx.compose.runtime.internal.ComposableLambdaImpl(802480018, true, itemContent))
                // The item keyed "load-more" is added only while window.next is set.
                if (window.next != null) {
                    scope.item(key = "load-more", content = androidx.compose.runtime.internal.ComposableLambdaImpl(171696002, true, TvUiLambda(6, state)))
                }
                // The empty-state item appears only when there are no groups, flag is false and
                // loading has finished.
                if (window.groups.isEmpty() && !flag && !state.isLoading) {
                    scope.item(content = ComposableSingletons2.lambda9)
                }
                return Unit
            }
            1 -> {
                val contentType = first as String
                val id = (second as MediaItem).id
                val selectedIds = third as androidx.compose.runtime.MutableState<Map<String, Set<String>>>
                // p is only type-checked. flag decides whether the id is added or removed.
                p as Boolean
                // A section with no entry counts as empty.
                val sectionIds = selectedIds.getValue().get(contentType) ?: emptySet()
                val nextIds = if (flag) sectionIds + id else sectionIds - id
                // Map plus pair returns a new map, so the state gets a new value in place of
                // mutating the old one.
                selectedIds.setValue(selectedIds.getValue() + (contentType to nextIds))
                return Unit
            }
            2 -> {
                val expanded = first as androidx.compose.runtime.MutableState<Boolean>
                val canCollapse = second as () -> Boolean
                val borderColor = third as androidx.compose.ui.graphics.Color?
                val scope = p as androidx.compose.ui.graphics.drawscope.DrawScope
                // Nothing is drawn unless flag is set and the box is expanded or canCollapse
                // returns true.
                if ((expanded.getValue() || canCollapse()) && flag) {
                    val fillColor = androidx.compose.ui.graphics.Color.White.copy(alpha = 0.18f)
                    val cornerRadius = scope.Z(14.0f)
                    // Packs the same radius into the high and low 32 bits, giving equal x and y
                    // radii.
                    m3.e_2.W(scope, fillColor, 0L, 0L, (cornerRadius.toRawBits().toLong() shl 32) or (cornerRadius.toRawBits().toLong() and 0xffffffffL), null, 246)
                    if (borderColor != null) {
                        val color = borderColor.a
                        val strokeWidth = scope.Z(2.0f)
                        // A stroke of width s starts at (s/2, s/2) and its size shrinks by s, so
                        // it stays inside the bounds.
                        val strokePadding = strokeWidth / 2.0f
                        val topLeft = (strokePadding.toRawBits().toLong() shl 32) or (strokePadding.toRawBits().toLong() and 0xffffffffL)
                        // The high 32 bits of d() are read as the width and the low 32 bits as the
                        // height.
                        val width = Float.fromBits((scope.d() shr 32).toInt()) - strokeWidth
                        val height = Float.fromBits((scope.d() and 0xffffffffL).toInt()) - strokeWidth
                        val borderSize = (width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xffffffffL)
                        val radius = scope.Z(14.0f)
                        m3.e_2.W(scope, color, topLeft, borderSize, (radius.toRawBits().toLong() shl 32) or (radius.toRawBits().toLong() and 0xffffffffL), m3.i_2(strokeWidth, 0.0f, 0, 0, 30), 224)
                    }
                }
                return Unit
            }
            3 -> {
                val hasFocus = first as () -> Boolean
                val imagePainter = second as k3.f_2
                val colorFilter = third as androidx.compose.ui.graphics.ColorFilter
                val scope = p as c4.j0_2
                scope.a()
                val drawScope = scope.U
                // Nothing is drawn while hasFocus returns false.
                if (hasFocus()) {
                    if (flag) {
                        val size = drawScope.k0()
                        val canvas = drawScope.V
                        val checkpoint = canvas.w()
                        canvas.s().d()
                        try {
                            // Mirror horizontally around the center.
                            (canvas.V as k7.u_2).y(-1.0f, 1.0f, size)
                            drawScope.c(imagePainter, colorFilter)
                        } finally {
                            // Restoring the checkpoint in finally undoes the mirroring even if
                            // drawing throws.
                            i.u_2.u(canvas, checkpoint)
                        }
                    } else {
                        drawScope.c(imagePainter, colorFilter)
                    }
                }
                return Unit
            }
            else -> {
                val scope = p as androidx.compose.material3.SheetValue
                return o2.p6_2(flag, first as () -> Unit, third as () -> Any?, scope, second as (Any?) -> Any?)
            }
        }
    }
}
