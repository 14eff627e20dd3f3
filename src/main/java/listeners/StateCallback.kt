package listeners

import android.view.View
import androidx.compose.runtime.MutableState
import androidx.media3.ui.PlayerView

/**
 * A PlayerView's controller visibility into a state: true while the controls show (kind 3, the
 * multiview player's factory, PlayerViewFactory2).
 */
class StateCallback(
    private val state: MutableState<Boolean>,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : PlayerView.ControllerVisibilityListener {
    override fun onVisibilityChanged(visibility: Int) {
        state.value = visibility == View.VISIBLE
    }
}
