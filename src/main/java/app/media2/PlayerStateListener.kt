package app.media2

internal class PlayerStateListener(
    private val owner: PlayerController,
    private val expectedSession: PlayerHolder,
) : androidx.media3.common.Player.Listener {
    /**
     * Events from a player that has since been replaced are ignored.
     */
    override fun b(error: androidx.media3.common.PlaybackException) {
        if (owner.player === expectedSession) owner.reload()
    }

    override fun j(state: Int) {
        if (owner.player !== expectedSession) return
        // 2 = buffering, 1 = idle
        owner.isPreparing.value = !owner.isLoading && when (state) {
            2, 1 -> true
            else -> false
        }
        // 3 = ready
        if (state == 3) {
            // Reaching ready drops any pending main-thread callback.
            owner.pendingTask?.let { owner.mainHandler.removeCallbacks(it) }
            owner.pendingTask = null
        }
        // 4 = ended
        if (state == 4) owner.reload()
    }
}
