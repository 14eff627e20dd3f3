/*
 * Saves one group's order through the catalogue, then reloads the group list. If either step
 * throws, an error message is shown, and the saving flag is reset in every case.
 */
package app.media2

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

class SaveGroupOrderTask(
    val folderStore: RayGroupCatalogue,
    val id: String,
    val idx: Int,
    val body: RayChannelGroupRequest,
    val loadMovieSeries: RayApiClient,
    val onGroupsLoaded: (Any?) -> Any?,
    val groupList: MutableState<Any?>,
    val groupOrder: MutableState<Any?>,
    val groupsLoading: MutableState<Any?>,
    val groupsError: MutableState<Any?>,
    val selectedGroup: MutableState<Any?>,
    val scrollStopClock: MutableState<Any?>,
    val saving: MutableState<Any?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        try {
            folderStore.updateGroupSidecar(id, idx, body)
            // The reload runs only after the save returns normally, so the list is refetched after
            // the stored order has changed.
            BrowseScreen.loadGroups(loadMovieSeries, onGroupsLoaded, groupList, groupOrder, groupsLoading, groupsError, selectedGroup)
        } catch (exception: Exception) {
            // Cancellation is rethrown so the coroutine still stops. The finally block still
            // clears saving on that path.
            if (exception is CancellationException) throw exception
            // The error text is written into scrollStopClock.
            scrollStopClock.value = "Group order couldn’t be saved. Try again."
        } finally {
            saving.value = false
        }
    }
}
