/*
 * Builds or updates a Media3 PlayerView for the ExoPlayer passed in, with the argument's meaning
 * depending on kind. Kind 0 treats the argument as a Context and returns a new view. Any other
 * kind treats it as an existing PlayerView, attaches the player and returns Unit.
 */
package app.media2

import android.content.Context
import android.view.ViewGroup
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

class PlayerViewFactory(private val kind: Int, private val player: ExoPlayer) : (Any?) -> Any {
    override fun invoke(context: Any?): Any = when (kind) {
        0 -> PlayerView(context as Context, null).apply {
            setEnableComposeSurfaceSyncWorkaround(true)
            this.player = this@PlayerViewFactory.player
            useController = false
            isFocusable = false
            // Together with isFocusable = false, this keeps both the view and its children out of
            // focus traversal.
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            keepScreenOn = true
        }

        1 -> {
            (context as PlayerView).player = player
            Unit
        }
        else -> {
            (context as PlayerView).player = player
            Unit
        }
    }
}
