/*
 * Waits 5 seconds when kind is 0 and 1 second otherwise, then uploads the account state again.
 */
package app.media2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class RetryDelayTask(
    private val kind: Int,
    private val owner: AccountStateSyncer,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(if (kind == 0) 5_000L else 1_000L)
        owner.uploadAccountState()
    }
}
