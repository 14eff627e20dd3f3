/*
 * Every 30 seconds, while CacheState.refreshing is true, restamps the current CacheState context
 * with the wall-clock time and publishes it; when disabled, run returns at once.
 */
package app.media2

import kotlinx.coroutines.delay

internal class PeriodicRefreshLoop(private val enabled: Boolean) {
    suspend fun run() {
        if (!enabled) return
        while (true) {
            delay(30_000L)
            val exitTime = System.currentTimeMillis()
            if (CacheState.refreshing) {
                // Refresh the timestamp of the current context and persist it.
                CacheState.current = CacheState.current?.copy(observedAtMs = exitTime)
                CacheState.current?.let(SnapshotPublisher::publishSnapshot)
            }
        }
    }
}
