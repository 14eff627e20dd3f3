package app.video

import android.view.SurfaceView
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

// Clears the player's video surface only when it is currently backed by this view's holder.
internal class VideoSurfaceClearer : (Player, SurfaceView?) -> Unit {
    override fun invoke(viewHolder: Player, view: SurfaceView?) {
        val player = viewHolder as ExoPlayer
        player.verifyApplicationThread()
        val holder = view?.holder

        player.verifyApplicationThread()
        // A null view or a surface owned by another holder leaves the player untouched, so this
        // view cannot clear another view's surface.
        if (holder != null) {
            player.clearVideoSurfaceHolder(holder)
        }
    }
    companion object {
        val INSTANCE = VideoSurfaceClearer()
    }
}

/** The player's own check that it is used on its application thread (as ExoPlayerImpl makes it). */
internal fun ExoPlayer.verifyApplicationThread() {
    check(android.os.Looper.myLooper() == applicationLooper) { "Player is accessed on the wrong thread." }
}
