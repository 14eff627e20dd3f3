/*
 * Builds a PlayerView for a given Context and publishes it through viewState. The view is inflated
 * from a multiview layout or constructed directly, then bound to the player and configured for
 * controller use, focus, timeouts and callbacks. Focus settings follow showController.
 */
package app.media2

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import io.garronor.ray.R
import listeners.StateCallback

internal class PlayerViewFactory2(
    private val multiView: Boolean,
    private val player: ExoPlayer,
    private val showController: Boolean,
    private val viewModel: RayPlaybackPreferenceState,
    private val visibilityState: MutableState<Boolean>,
    private val activity: Activity,
    private val viewState: MutableState<PlayerView?>
) : Function1<Any?, PlayerView> {
    override fun invoke(viewContext: Any?): PlayerView {
        val context: Context = viewContext as Context
        val playerView: PlayerView
        if (multiView) {
            playerView = LayoutInflater.from(context)
                .inflate(R.layout.ray_multiview_player, null) as PlayerView
        } else {
            playerView = PlayerView(context, null)
        }
        // Player and controller settings are applied before the view is published, so readers of
        // viewState get a configured view.
        playerView.setEnableComposeSurfaceSyncWorkaround(true)
        playerView.setPlayer(this.player)
        playerView.setUseController(this.showController)
        playerView.isFocusable = this.showController
        playerView.isFocusableInTouchMode = this.showController
        // Picks one of two descendant-focusability modes based on showController, together with
        // the view's own focusability.
        playerView.descendantFocusability = if (this.showController) 262144 else 393216
        playerView.setControllerShowTimeoutMs(
            this.viewModel.controls.timeoutMs?.toInt() ?: 0
        )
        // With auto-show off, the controller appears only when showController is called or on user
        // interaction.
        playerView.setControllerAutoShow(false)
        playerView.setKeepScreenOn(true)
        playerView.setShowBuffering(1)
        playerView.setControllerVisibilityListener(StateCallback(this.visibilityState, 3))
        playerView.setFullscreenButtonClickListener(OrientationLockCallback(1, this.activity))
        // Overwrites the state every time the factory runs, so it always points at the newest
        // view.
        this.viewState.value = playerView
        return playerView
    }
}
