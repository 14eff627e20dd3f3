/*
 * Loads channel management state on the IO dispatcher. The result is published only if
 * ImportCounts.isStillCurrent still accepts the settings, the current in-flight value, the
 * mutation key and the stored account key. On success the result goes into hls and control is set
 * true. On failure "Sync failed" goes into state, under the same check.
 */
package app.media2

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SyncTask(
    val loadToken: ChannelControlStore,
    val settings: Any?,
    val mutationKey: String,
    val api: RayApiClient,
    val mutationInFlight: MutableState<Any?>,
    val hls: MutableState<Any?>,
    val control: MutableState<Any?>,
    val state: MutableState<Any?>,
    val variant: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val result = withContext(Dispatchers.IO, SwitchingCoroutine(loadToken, null, variant) as suspend CoroutineScope.() -> ChannelManagementState)
            // Only apply the result while the request is still the current one
            if (ImportCounts.isStillCurrent(settings, mutationInFlight.value, mutationKey, RayApiClient.storedAccountKey(api))) {
                hls.value = result
                // Variant 0 sets control directly; any other variant goes through
                // BrowseScreen.setTrue.
                if (variant == 0) control.value = true else BrowseScreen.setTrue(control)
            }
        }
        catch (e: Exception) {
            // Cancellation propagates unchanged, so a cancelled sync writes no error.
            if (e is CancellationException) throw e
            if (ImportCounts.isStillCurrent(settings, mutationInFlight.value, mutationKey, RayApiClient.storedAccountKey(api))) state.value = "Sync failed"
        }
    }
}
