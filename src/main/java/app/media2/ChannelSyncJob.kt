/*
 * Runs one of two jobs, chosen by caseIndex, against the value in accountState, whose expected
 * type depends on the case. Case 0 copies the selected HomeSection name into the cached Channels
 * screen state and publishes a snapshot. Case 1 returns the sorted, distinct, non-blank group
 * names of a channel list. Any other index returns Unit. A value of the wrong type for its case
 * fails the cast with ClassCastException.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ChannelSyncJob(
    private val caseIndex: Int,
    private val accountState: MutableState<Any>
) {
    @Suppress("UNCHECKED_CAST")
    public suspend fun invokeSuspend(scope: CoroutineScope): Any {
        return when (caseIndex) {
            0 -> {
                val selected = (accountState.value as HomeSection).name
                if (selected in ScreenRegistry.secondaryScreens) {
                    val cached = CacheState.current
                    // The cache is updated only for a visible Channels screen whose section
                    // actually changed, so an unchanged selection publishes nothing.
                    if (cached != null &&
                        cached.screen == "Channels" &&
                        cached.visible &&
                        cached.section != selected
                    ) {
                        // Switching sections closes the mode menu and records when the change was
                        // seen.
                        CacheState.current = cached.copy(
                            section = selected,
                            observedAtMs = System.currentTimeMillis(),
                            modeMenuOpen = false
                        )
                        CacheState.current?.let(SnapshotPublisher::publishSnapshot)
                    }
                }
                Unit
            }
            // For example, groups "News", "", "Sports", "News" produce ["News", "Sports"].
            1 -> {
                (accountState.value as List<CachedChannelEntry>)
                    .asSequence()
                    .map { it.group }
                    .filter { it.isNotBlank() }
                    .distinct()
                    .sorted()
                    .toList()
            }
            else -> Unit
        }
    }
}
