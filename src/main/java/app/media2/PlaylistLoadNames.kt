package app.media2

import java.util.WeakHashMap

// Names PlaylistLoadTask.kt (kind 0, the channel controls' reload with the account's group
// preferences) uses.

/** The persisted controls as they were before the reload: [restore] writes them back (DispatchAction kinds 18/19). */
class PersistedStateHandle(val restore: () -> Any?)

private val groupCatalogues = WeakHashMap<RayStore, CategoryDatabase>()

/**
 * The store's channel group catalogue (ray-channel-groups-v1.db, its key kept in the store's
 * preferences, as GroupOrderStoreTest opens it), one per store.
 */
fun RayStore.groupCatalogue(): CategoryDatabase =
    synchronized(groupCatalogues) { groupCatalogues.getOrPut(this) { CategoryDatabase(appContext, prefs) } }

/**
 * The controls [state] with the account's group preferences applied (applyChannelGroupPreferences).
 * Reading: the three lists hold RayChannelPreference records (as AppUtils.filterChannels yields
 * them), applied in order; a group one sets its group hidden or shown and locked or unlocked; a
 * channel one names no channel token here and is left to the channel's own controls.
 */
fun ImportCounts.renderState(state: ChannelManagementState, first: List<Any?>, second: List<Any?>, third: List<Any?>): ChannelManagementState {
    var next = state
    for (preference in (first + second + third).filterIsInstance<RayChannelPreference>()) {
        if (preference.scope != "group" || preference.groupKey.isNullOrBlank()) continue
        val token = KeyHelper.groupKey(preference.groupKey)
        next = next.copy(
            hiddenGroupTokens = if (preference.hidden) next.hiddenGroupTokens + token else next.hiddenGroupTokens - token,
            unhiddenGroupTokens = if (preference.hidden) next.unhiddenGroupTokens - token else next.unhiddenGroupTokens,
            lockedGroupTokens = if (preference.parentalLocked) next.lockedGroupTokens + token else next.lockedGroupTokens - token,
            unlockedGroupTokens = if (preference.parentalLocked) next.unlockedGroupTokens - token else next.unlockedGroupTokens,
        )
    }
    return next
}
