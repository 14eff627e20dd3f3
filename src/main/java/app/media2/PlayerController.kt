/*
 * Holds player state that Compose can observe: the current channel, the ExoPlayer and three status
 * flags, plus a main-thread handler for one pending task.
 */
package app.media2

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.media3.exoplayer.ExoPlayer

class PlayerController(
    internal val context: Context,
) {
    internal val mainHandler = Handler(Looper.getMainLooper())
    var pendingTask: Runnable? = null
    internal val currentMedia = mutableStateOf<RayChannel?>(null)
    internal val player = mutableStateOf<ExoPlayer?>(null)
    internal val isPreparing = mutableStateOf(false)
    internal val isLoading = mutableStateOf(false)
    internal val isIdle = mutableStateOf(true)

    fun isLoading(): Boolean = isLoading.value

    fun getPlayer(): ExoPlayer? = player.value

    /**
     * Cancels the pending task first, then removes the player from state before releasing it.
     */
    fun release() {
        pendingTask?.let(mainHandler::removeCallbacks)
        pendingTask = null
        val exoPlayer = player.value
        player.value = null
        exoPlayer?.release()
        currentMedia.value = null
        isPreparing.value = false
        isLoading.value = false
        isIdle.value = true
    }

    /**
     * release clears the channel, so it is put back afterward, and loading is flagged while no
     * player exists.
     */
    fun reload() {
        val media = currentMedia.value
        release()
        currentMedia.value = media
        isLoading.value = true
    }
}
