@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package o2

import androidx.compose.foundation.relocation.BringIntoViewResponderNode
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.node.requireLayoutCoordinates
import kotlinx.coroutines.CoroutineScope

/**
 * Kind 10 (launchAccountActions' first launch, compose foundation's bringIntoView): the
 * responder brings the child's bounds, in the node's own coordinates, into view.
 */
internal class i3_2(
    private val node: BringIntoViewResponderNode,
    private val childCoordinates: LayoutCoordinates,
    private val boundsProvider: () -> Rect?,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        node.responder.bringChildIntoView {
            if (!node.isAttached || !childCoordinates.isAttached) null
            else {
                val bounds = boundsProvider() ?: return@bringChildIntoView null
                val own = node.requireLayoutCoordinates()
                bounds.translate(own.localBoundingBoxOf(childCoordinates, false).topLeft)
            }
        }
    }
}
