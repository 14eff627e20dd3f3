package app.video

import android.view.SurfaceView
import playback.PlayerHolder
import player.ComposeViewHolder

// Clears the player's video surface only when it is currently backed by this view's holder.
internal class VideoSurfaceClearer : (ComposeViewHolder, SurfaceView?) -> Unit {
    override fun invoke(viewHolder: ComposeViewHolder, view: SurfaceView?) {
        val player = viewHolder as PlayerHolder
        player.verifyApplicationThread()
        val holder = view?.holder

        player.verifyApplicationThread()
        // A null view or a surface owned by another holder leaves the player untouched, so this
        // view cannot clear another view's surface.
        if (holder != null && holder == player.surfaceHolder) {
            player.clearVideoSurface()
        }
    }
    companion object {
        val INSTANCE = VideoSurfaceClearer()
    }
}
