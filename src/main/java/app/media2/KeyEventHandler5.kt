package app.media2

import androidx.compose.runtime.MutableState

class KeyEventHandler5(
    val profileOptions: MutableState<Boolean>,
    val refreshSelectedProfile: ResourceRef,
    val preloadIntoCell: ResourceRef,
    val saveMovieHistory: ResourceRef,
    val allEpisodes: ResourceRef,
    val openAccountDetails: ResourceRef,
    val confirmDeleteSingle: ResourceRef,
    val syncClock: ResourceRef,
    val movieRefreshDebounceJob: ResourceRef,
    val profileCardsRequestKey: Dismissible,
    val seriesFetchedAt: MutableState<Any?>,
) : (Any?) -> Boolean {
    override fun invoke(it: Any?): Boolean {
        // Any argument that is not a u3.b_2 key event fails this cast.
        val event = (it as u3.b_2).a
        // Only key-down events while the options are open are handled
        if (u3.c_2.d(event) != 2 ||
            BrowseScreen.getIntValue(profileOptions) == 0
        ) return false
        val code = kd.va_2.a(event.keyCode)
        // Each of the two recognised keys maps to its own action id, 5 or 6, and the handler
        // returns whatever handleKeyAction decides.
        if (u3.a_2.a(code, u3.a_2.e)) {
            return BrowseScreen.handleKeyAction(
                refreshSelectedProfile, preloadIntoCell, saveMovieHistory, allEpisodes, openAccountDetails, confirmDeleteSingle,
                syncClock, movieRefreshDebounceJob, profileCardsRequestKey, profileOptions, seriesFetchedAt, 5,
            )
        }
        if (u3.a_2.a(code, u3.a_2.f)) {
            return BrowseScreen.handleKeyAction(
                refreshSelectedProfile, preloadIntoCell, saveMovieHistory, allEpisodes, openAccountDetails, confirmDeleteSingle,
                syncClock, movieRefreshDebounceJob, profileCardsRequestKey, profileOptions, seriesFetchedAt, 6,
            )
        }
        // Any other key is not consumed, so it stays available to other handlers.
        return false
    }
}
