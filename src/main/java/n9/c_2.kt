package n9

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.relocation.bringIntoView
import kotlinx.coroutines.CoroutineScope

/**
 * Kind 16 (launchAccountActions' second launch, compose foundation's bringIntoView): the node
 * asks its parents to bring the rect it reports into view.
 */
class c_2(
    private val node: DelegatableNode,
    private val parentRect: () -> Rect?,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        node.bringIntoView(parentRect)
    }
}
