package app.video

import android.view.SurfaceView
import androidx.media3.common.Player as PlayerHolder
import androidx.media3.common.Player as ComposeViewHolder

// Function object that hands the given surface view to the player.
internal class VideoSurfaceSetter : (ComposeViewHolder, SurfaceView?) -> Unit {
    override fun invoke(holder: ComposeViewHolder, view: SurfaceView?) {
        // Any holder that is not a PlayerHolder fails this cast.
        val playerHolder = holder as PlayerHolder
        playerHolder.setVideoSurfaceView(view)
    }
    companion object {
        /**
         * Stateless, so one shared instance serves all callers.
         */
        val INSTANCE = VideoSurfaceSetter()
    }
}
