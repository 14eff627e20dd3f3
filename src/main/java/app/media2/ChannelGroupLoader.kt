/*
 * Handles a (group, index) callback by loading channel groups in one of two ways. When the current
 * ChannelGroups has a groupCatalogue, it builds a RayChannelGroupRequest, sets isLoading and
 * launches GroupOrderCoroutine in scope, passing loadRequest and isLoading along. Otherwise it
 * collects genre names from the groups and the loaded channels, orders them by the source's custom
 * group order and hands them to AuthFormActions.startSync with the shared state holders.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ChannelGroupLoader(
    private val sourceIds: List<String>,
    private val scope: CoroutineScope,
    private val isLoading: MutableState<Boolean>,
    private val channelGroups: MutableState<ChannelGroups?>,
    private val selectedSource: MutableState<ChannelSource>,
    private val sourceState: MutableState<ChannelSourceState>,
    private val loadRequest: MutableState<Any?>,
    private val loadedChannels: MutableState<List<Channel>>,
    private val repository: SubtitleRepository2,
    private val groupKey: String,
    private val groupRepository: ActionSpec,
    private val extra: Any,
    private val errorState: MutableState<Any?>,
    private val progressState: MutableState<Any?>,
    private val resultState: MutableState<Any?>,
    private val pendingState: MutableState<Any?>,
) : (String, Int) -> Unit {
    override fun invoke(group: String, index: Int) {
        // Nothing starts while a load is in progress or before any groups exist, so a second call
        // during a load does nothing.
        if (isLoading.value || channelGroups.value == null) return
        val rayCatalogue = channelGroups.value?.groupCatalogue
        if (rayCatalogue != null) {
            val request = RayChannelGroupRequest(
                contentType = rayContentTypeForSource(selectedSource.value.name),
                customOrder = sourceState.value.customGroupOrder,
                sourceIds = sourceIds,
            )
            // Set before launching, so a call that arrives before the coroutine runs is already
            // rejected by the guard above.
            isLoading.value = true
            scope.launch(
                block = GroupOrderCoroutine(rayCatalogue, group, index, request, loadRequest, isLoading),
            )
            return
        }
        val channelGroupsValue = channelGroups.value
        val list = if (channelGroupsValue != null) {
            val type = rayContentTypeForSource(selectedSource.value.name)
            // Prefers the genres for the source's content type, then the general genre list, then
            // an empty list when the type is null or has no entry.
            val contentType = if (type != null) channelGroupsValue.genresByContentType[type] else null
            contentType ?: channelGroupsValue.genres ?: emptyList()
        } else {
            null
        }
        val channelGenres = loadedChannels.value.map { it.genre }
        // The candidates are the catalogue genres followed by the channel genres, with blanks
        // dropped and only the first occurrence kept. For example, [News, Sport] plus [Sport, "",
        // Kids] gives [News, Sport, Kids] before custom ordering.
        AuthFormActions.startSync(
            repository = repository,
            scope = scope,
            value = groupKey,
            value2 = groupRepository,
            value3 = extra,
            mutableState = errorState,
            mutableState2 = progressState,
            mutableState3 = resultState,
            mutableState4 = sourceState,
            mutableState5 = pendingState,
            value4 = false,
            function = BeforeChangeFunction(
                group,
                index,
                ActionSpec.orderByCustomOrder(
                    (list.orEmpty<String>() + channelGenres)
                        .filter { it.isNotBlank() }
                        .distinct(),
                    sourceState.value.customGroupOrder,
                ),
                0,
            ),
        )
    }
}
