/*
 * Suspends while asking the queue to regenerate the held item by id when mode is 0, or to start it
 * otherwise.
 */
package app.media2

internal class FetchItemAction(
    private val repository: StudioQueue,
    private val item: MediaItem,
    private val mode: Int
) {
    suspend operator fun invoke() {
        when (mode) {
            0 -> repository.regenerate(item.id)
            else -> repository.startItem(item.id)
        }
        }
}
