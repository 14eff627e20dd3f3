package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class EpisodeSelectHandler(
    val startOver: RayChannel,
    val addToProfile: MutableState<Any?>,
    val fetchProfileCards: CoroutineScope,
    val refreshProfileCards: Any?,
    val selectedProfileCard: String,
    val profileImageUploader: RayApiClient,
    val removeFromProfile: MutableState<Any?>,
    val resolveMediaUrl: PlayerController,
    val applyClearedSnapshot: RayGuardianState,
    val getToken: List<Any?>,
    val _state: (Any?) -> Any?,
    val authStatusCode: MutableState<Any?>,
    val selectedKey: MutableState<Any?>,
    val authCancelCode: MutableState<Any?>,
    val onServerInfoChanged: MutableState<Any?>,
    val onChannelChanged: MutableState<Any?>,
    val onHasMovieRowChanged: MutableState<Any?>,
    val firstMovieLabel: MutableState<Any?>,
    val compactMovieLabel: MutableState<Any?>,
    val onLibraryPinsChanged: MutableState<Any?>,
    val originalServerInfo: MutableState<Any?>,
    val mutationCompletedSignal: (Any?, Any?) -> Any?,
    val tvLibraryViewModel: ChannelControlStore,
    val removePinnedLibrary: MutableState<Any?>,
    val addPinnedLibrary: MutableState<Any?>,
    val playerOverlay: MutableState<Any?>,
    val playerInfo: MutableState<Any?>,
    val lastPlayed: MutableState<Any?>,
    val previousPlayed: MutableState<Any?>,
    val resumePosition: MutableState<Any?>,
    val playbackError: MutableState<Any?>,
    val retryState: MutableState<Any?>,
    val streamInfo: MutableState<Any?>,
) : (Any?) -> Unit {
    override operator fun invoke(it: Any?) {
        // The handler accepts only a SeriesEpisode. Any other argument fails this cast with
        // ClassCastException.
        val episode = it as SeriesEpisode
        // This is cleared before playback starts, so the passed state is already null when
        // playChannel reads it.
        addToProfile.value = null
        // Episodes are played as a channel derived from the current one
        val channel = RayChannel(
            remoteId = episode.id,
            name = "${episode.title} · ${episode.episodeLabel()}",
            logoUrl = startOver.logoUrl,
            categoryId = startOver.categoryId,
            group = "Episode",
            streamUrl = episode.streamUrl,
            favorite = false,
            serverId = startOver.serverId,
            isVod = true,
            activeKind = "episode",
            accountId = startOver.accountId,
            sourceCodec = episode.codec,
        )
        // The synthesized episode channel is the last argument. All other arguments are passed
        // through unchanged in the order playChannel expects.
        BrowseScreen.playChannel(
            fetchProfileCards, refreshProfileCards, selectedProfileCard, profileImageUploader, removeFromProfile, resolveMediaUrl, applyClearedSnapshot,
            getToken, _state, addToProfile, authStatusCode, selectedKey, authCancelCode, onServerInfoChanged, onChannelChanged,
            onHasMovieRowChanged, firstMovieLabel, compactMovieLabel, onLibraryPinsChanged, originalServerInfo, mutationCompletedSignal,
            tvLibraryViewModel, removePinnedLibrary, addPinnedLibrary, playerOverlay, playerInfo, lastPlayed, previousPlayed,
            resumePosition, playbackError, retryState, streamInfo, channel,
        )
    }
}
