/*
 * Suspends until the owner's pending job finishes, returning null when none is pending.
 */
package app.media2

internal class StoreFlushSuspend(
    private val kind: Int,
    private val owner: PauseRewindController
) {
    suspend operator fun invoke(): Unit? {
        return owner.pendingJob?.join()
    }
}
