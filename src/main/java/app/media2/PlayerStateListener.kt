/*
 * Handles playback callbacks only while the player it was built for is still the owner's current
 * player, so listeners of replaced players do nothing. Errors and the ended state reload. The
 * ready state cancels a pending handler task. Buffering or idle sets isPreparing unless isLoading
 * is already true.
 */
package app.media2

internal class PlayerStateListener(
    private val owner: PlayerController,
    private val expectedSession: androidx.media3.exoplayer.ExoPlayer,
) : androidx.media3.common.Player.Listener {
    override fun onPlayerError(error: androidx.media3.common.PlaybackException) {
        // Reference equality is used because only this exact player instance may trigger a reload.
        if (owner.player.value === expectedSession) owner.reload()
    }

    override fun onPlaybackStateChanged(state: Int) {
        if (owner.player.value !== expectedSession) return
        // 2 = buffering, 1 = idle
        owner.isPreparing.value = !owner.isLoading.value && when (state) {
            2, 1 -> true
            else -> false
        }
        // 3 = ready
        if (state == 3) {
            owner.pendingTask?.let { owner.mainHandler.removeCallbacks(it) }
            owner.pendingTask = null
        }
        // 4 = ended
        if (state == 4) owner.reload()
    }
}
