package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ClearStateAction(
    private val caseIndex: Int,
    private val repo: RayApiClient,
    private val handoff: HandoffPayload,
    private val state: MutableState<Any?>
) {
    public suspend fun invokeSuspend(scope: CoroutineScope) {
        when (caseIndex) {
            0 -> {
                // State is cleared only after the flush returns; if it throws, the old value
                // stays.
                repo.flushPendingSync(handoff)
                state.value = null
            }
            else -> {
                // Same order as case 0: flush first, then clear.
                repo.flushPendingSync(handoff)
                state.value = null
            }
        }
    }
}
