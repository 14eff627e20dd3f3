/*
 * Handles a chosen set of channel groups by building a visibility update, starting a sync with it,
 * and then clearing the stored result. Each group's visibility and the list of channel keys are
 * read from the shared states when the call is made.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class GroupVisibilityLambda(
    private val repository: RayApiClient,
    private val source: ChannelControlStore,
    private val scope: CoroutineScope,
    private val anchor: Any?,
    private val sourceId: String,
    private val enabledGroups: MutableState<AccountFilter>,
    private val channelKeys: MutableState<List<String>>,
    private val loadingState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
    private val selectionState: MutableState<Any?>,
    private val filterState: MutableState<Any?>,
    private val resultState: MutableState<Set<String>>,
) : (Set<String>) -> Unit {
    override fun invoke(groups: Set<String>) {
        // A group gets true when the current filter does not hide it, so a hidden group "News"
        // becomes ("News", false).
        val update = GroupVisibilityUpdate(
            groups.map { g -> g to !enabledGroups.value.isHidden(g) },
            channelKeys.value, false,
        )
        startSync(repository, scope, sourceId, source, anchor, loadingState, errorState, selectionState, enabledGroups, filterState, false, update)
        // Runs after startSync returns, so the chosen groups are dropped whatever the sync does.
        resultState.value = emptySet()
    }
}
