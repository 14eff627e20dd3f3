package app.ui.approval

import androidx.compose.runtime.staticCompositionLocalOf
import app.callbacks2.ContextMenuRequest

/** The presenter of a node's context menu (ReceiverFunction kind 0, k_2 kind 2 shows through it). */
fun interface ViewMode {
    suspend fun show(request: ContextMenuRequest)
}

object ApprovalState {
    /** The presenter the composition provides; none: the node opens no menu. */
    @JvmField val KEY = staticCompositionLocalOf<ViewMode?> { null }
}
