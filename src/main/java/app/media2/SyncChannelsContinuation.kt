package app.media2

import androidx.compose.runtime.MutableState

// The channel browser's group reload, in the order the class SyncChannelsContinuation (the suspend
// lambda SignInLauncher launches) holds them; the states' decompiled names and types were wrong,
// and AuthHelpers.loadGroups is BrowseScreen.loadGroups (mended in place).
internal suspend fun syncChannelsContinuation(
    settings: RayApiClient,
    source: (Any?) -> Any?,
    groupList: MutableState<Any?>,
    groupOrder: MutableState<Any?>,
    groupsLoading: MutableState<Any?>,
    groupsError: MutableState<Any?>,
    selectedGroup: MutableState<Any?>,
    variant: Int,
) {
    // Variant 4 only loads while no groups are listed yet
    if (variant == 4 && groupList.value != null) return
    // Every variant except 4 reloads groups, even if groups are already listed.
    BrowseScreen.loadGroups(
        settings,
        source,
        groupList,
        groupOrder,
        groupsLoading,
        groupsError,
        selectedGroup,
    )
}
