package app.media2

internal class PlayerStateListener(
    private val owner: PlayerController,
    private val expectedSession: PlayerHolder,
) : u6.n0_2 {
    /**
     * Events from a player that has since been replaced are ignored.
     */
    override fun b(error: u6.j0_2) {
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
