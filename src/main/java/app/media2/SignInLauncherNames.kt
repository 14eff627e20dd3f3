package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine SignInLauncher launches: R8's suspend lambda of browse's SyncChannelsContinuation.kt
 * (its function syncChannelsContinuation, out), the channel browser's group reload with the client,
 * the callback and five states, in that order. Browse reads the reload that file calls
 * (AuthHelpers.loadGroups) as [BrowseScreen.loadGroups], one function under two holder names, so
 * this runs it. SignInLauncher builds variants 0 and 1, which both reload; the file's variant 4 (load
 * only while nothing is pending) stands with that file.
 */
@Suppress("UNUSED_PARAMETER")
class SyncChannelsContinuation(
    private val client: RayApiClient,
    private val onGroupsLoaded: (Any?) -> Any?,
    private val groupList: MutableState<Any?>,
    private val groupOrder: MutableState<Any?>,
    private val groupsLoading: MutableState<Any?>,
    private val groupsError: MutableState<Any?>,
    private val selectedGroup: MutableState<Any?>,
    continuation: Any?,
    variant: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        BrowseScreen.loadGroups(client, onGroupsLoaded, groupList, groupOrder, groupsLoading, groupsError, selectedGroup)
}
