package app.ui.anchor

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow

// The anchored content's two callbacks (ApprovalScreenContent kind 0), written from that call (a
// reading): the state holds the anchor's bounds in the window while the overlay is open.

/** Kind 2: the anchor's bounds, each time it is placed. */
class AnchorBoundsUpdater(private val state: MutableState<*>, private val kind: Int) : (LayoutCoordinates) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(coordinates: LayoutCoordinates) {
        (state as MutableState<Any?>).value = coordinates.boundsInWindow()
    }
}

/** Kind 2: the overlay's dismiss clears the bounds. */
class AnchorDismissAction(private val state: MutableState<*>, private val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (state as MutableState<Any?>).value = null
    }
}
