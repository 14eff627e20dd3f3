/*
 * Combines a primary and a fallback suspend block into one suspend function of a scope, and
 * caseIndex picks the path. 0 and 1 call ensureActive with false or true, and any other value
 * calls retry with false and 0L. Each path wraps the fallback in a FallbackStep tagged 0, 1 or 2.
 */
package app.media2

import kotlinx.coroutines.CoroutineScope

internal class RetryRunner(
    private val coordinator: PlaybackCoordinator,
    private val primary: suspend CoroutineScope.() -> Unit,
    private val fallback: suspend CoroutineScope.() -> Unit,
    private val caseIndex: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (caseIndex) {
            0 -> coordinator.ensureActive(false, primary, FallbackStep(fallback, coordinator, 0))
            1 -> coordinator.ensureActive(true, primary, FallbackStep(fallback, coordinator, 1))
            else -> coordinator.retry(primary, FallbackStep(fallback, coordinator, 2), false, 0L)
        }
    }

    companion object
}
