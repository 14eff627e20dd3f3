/*
 * Starts at most one retry coroutine at a time. When retryingState is false, it sets it to true
 * and launches ChannelRecordingCoroutine with the controller, both callbacks and both states.
 */
package app.media2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RetryTileAction(
    private val scope: CoroutineScope,
    private val retryingState: androidx.compose.runtime.MutableState<Boolean>,
    private val controller: RayLiveTimeshiftController,
    private val allowRetry: Boolean,
    private val onFailure: (String) -> Unit,
    private val onRetry: () -> Unit,
    private val loadingState: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val currentRetrying = retryingState.value
        if (!currentRetrying) {
            // Setting the flag before launching makes any further tap a no-op while it stays true.
            retryingState.value = true
            scope.launch(
                block = ChannelRecordingCoroutine(
                    controller,
                    allowRetry,
                    onFailure,
                    onRetry,
                    loadingState,
                    retryingState,
                    null
                )
            )
        }
    }
}
