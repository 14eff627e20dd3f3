/*
 * When invoked, it shows the message for messageState if syncState currently holds that key;
 * otherwise it clears syncMessage only when syncMessage reads "Sync failed".
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class syncError(
    private val syncState: MutableState<Pair<String, String?>?>,
    private val messageState: String,
    private val syncMessage: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // For example, syncState ("p1", "Sync failed") with messageState "p1" sets syncMessage to
        // "Sync failed"; a matching pair whose second value is null sets it to null.
        val message = syncState.value?.takeIf { it.first == messageState }
        if (message != null) {
            syncMessage.value = message.second
        } else if (syncMessage.value == "Sync failed") {
            syncMessage.value = null
        }
    }
}
