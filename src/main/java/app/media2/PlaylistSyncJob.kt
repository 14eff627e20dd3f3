package app.media2

class PlaylistSyncJob(
    private val mode: Int,
    private val state: BatchLoader,
    private val index: Int,
    private val target: Int,
) : suspend (Any?) -> Unit {
    override suspend fun invoke(receiver: Any?) {
        when (mode) {
            0 -> {
                // Scroll by three quarters of the viewport extent, but never less than 120.
                val step = (state.layoutInfo().viewportSize() and 0xffffffffL).toInt() * 0.75f
                smoothScrollBy(state, target * (if (step < 120f) 120f else step))
            }
            1 -> {
                // Does nothing while a scroll is running or when already at target, so it never
                // interrupts a scroll.
                if (state.scrollState.isScrollInProgress() || state.scrollPosition.indexState.intValue() == target) return
                state.scrollToItem(target)
            }
            else -> {
                state.snapToItem(index, target)
            }
        }
    }
}
