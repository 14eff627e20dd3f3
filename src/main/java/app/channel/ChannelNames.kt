package app.channel

import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.LayoutDirection

/** The object HolderWrapper's ChannelFactoryHolder kind hands out; no file calls a member of it. */
interface ChannelFactory

/**
 * A popup's position: the anchor's bounds, the window's size, the layout direction and the
 * popup's size (sizes and the result packed x high, y low), as foundation's context menu places it.
 */
interface ValueSource {
    fun computePosition(listItemsSnapshot: IntRect, anchor: Long, layoutDirection: LayoutDirection, position: Long): Long
}
