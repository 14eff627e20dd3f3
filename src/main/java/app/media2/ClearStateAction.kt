/*
 * Flushes pending sync work for the handoff payload through the repository, then clears state to
 * null, and does the same whatever caseIndex is. The state is cleared only after the flush
 * returns, so a flush that throws leaves it as it was. The continuation argument is ignored.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ClearStateAction(
    private val repo: RayApiClient,
    private val handoff: HandoffPayload,
    private val state: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val caseIndex: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (caseIndex) {
            0 -> {
                repo.flushPendingSync(handoff)
                state.value = null
            }
            else -> {
                repo.flushPendingSync(handoff)
                state.value = null
            }
        }
    }
}
