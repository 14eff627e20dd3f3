package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine SignInLauncher launches: R8's suspend lambda of browse's SyncChannelsContinuation.kt,
 * the channel browser's group reload with the client, the callback and five states, in that order,
 * and its variant; it runs that file's syncChannelsContinuation (BrowseScreen.loadGroups).
 */
class SyncChannelsContinuation(
    private val client: RayApiClient,
    private val onGroupsLoaded: (Any?) -> Any?,
    private val groupList: MutableState<Any?>,
    private val groupOrder: MutableState<Any?>,
    private val groupsLoading: MutableState<Any?>,
    private val groupsError: MutableState<Any?>,
    private val selectedGroup: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val variant: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        syncChannelsContinuation(client, onGroupsLoaded, groupList, groupOrder, groupsLoading, groupsError, selectedGroup, variant)
}
