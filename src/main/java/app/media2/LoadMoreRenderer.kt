/*
 * Renders a load-more control in one of three forms, chosen by a mode that is fixed at
 * construction. The secondary constructor always uses mode 2, which decorates a modifier. Modes 0
 * and 1 wrap onLoadMore in a click handler that ignores clicks while loading. That handler is
 * remembered per isLoading and callback, so a new lambda is built only when one of them changes.
 */
package app.media2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.draw.drawWithCache

internal class LoadMoreRenderer(
    private val mode: Int,
    private val isLoading: Boolean,
    private val onLoadMore: () -> Unit,
) {
    constructor(onLoadMore: () -> Unit, isLoading: Boolean) : this(2, isLoading, onLoadMore)

    // Modes 0 and 1 render a list item; mode 2 decorates the given modifier and returns it.
    @Composable
    fun render(target: Any?): Any? =
        when (mode) {
            0 -> {
                val modifier = Modifier.fillMaxWidth(1.0f).testTag("guide-load-more")
                // The card background follows the theme flag in SyncUtils: a dark grey in dark
                // theme, otherwise a light grey.
                val containerColor = Color(if (SyncUtils.isDarkTheme) 0xFF252525 else 0xFFF1F2F5)
                val onClick = remember(isLoading, onLoadMore) { { if (!isLoading) onLoadMore() } }
                ActionCard(
                    onClick = onClick,
                    modifier = modifier,
                    containerColor = containerColor,
                    borderWidth = 1.dp,
                    borderColor = Color.Transparent,
                ) {
                    GuideLoadMoreLabel(isLoading)
                }
                // Returns Unit so that this branch fits the Any? result of render.
                Unit
            }

            1 -> {
                val onClick = remember(isLoading, onLoadMore) { { if (!isLoading) onLoadMore() } }
                AppButton(
                    onClick = onClick,
                    modifier = Modifier.fillMaxWidth(1.0f),
                ) {
                    LoadMoreLabel(isLoading)
                }
                Unit
            }

            else -> {
                val color = androidx.compose.foundation.text.selection.LocalTextSelectionColors.current.handleColor
                // The draw block is rebuilt when the handle color, callback or loading flag
                // changes; target must be a Modifier or the cast throws.
                val drawBlock = remember(color, onLoadMore, isLoading) { selectionHandleDrawing(color, onLoadMore as () -> Any?, isLoading) }
                (target as Modifier).drawWithCache(drawBlock)
            }
        }
}
