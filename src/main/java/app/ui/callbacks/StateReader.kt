package app.ui.callbacks

import androidx.compose.runtime.CompositionLocal
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.node.requireLayoutCoordinates

/** A composition local's value as a modifier node reads it. */
object StateReader {
    fun <T> read(node: CompositionLocalConsumerModifierNode, local: CompositionLocal<T>): T = node.currentValueOf(local)

    /** Reading: the node's layout coordinates (DelegatableNode.requireLayoutCoordinates), as PointerHandler kind 5 reads its drag node's. */
    fun requireCoordinates(node: androidx.compose.ui.node.DelegatableNode): androidx.compose.ui.layout.LayoutCoordinates =
        node.requireLayoutCoordinates()
}
