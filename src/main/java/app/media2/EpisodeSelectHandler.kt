/*
 * Plays a series episode picked in the UI. The argument is cast to SeriesEpisode, and a RayChannel
 * is built from it, with country, genre, logo and source copied from the held startOver channel.
 * That channel is then forwarded to BrowseScreen.openChannel together with every held service and
 * state holder. The handler keeps no state of its own and writes only to addToProfile itself.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Every constructor value is captured once and passed on as is. The order of parameters here need
 * not match the argument order openChannel takes.
 */
class EpisodeSelectHandler(
    val startOver: RayChannel,
    val addToProfile: MutableState<Any?>,
    val fetchProfileCards: CoroutineScope,
    val refreshProfileCards: Any,
    val selectedProfileCard: String,
    val profileImageUploader: RayApiClient,
    val removeFromProfile: MutableState<*>,
    val resolveMediaUrl: PlayerController,
    val applyClearedSnapshot: RayGuardianState,
    val getToken: List<Any?>,
    val _state: (Any?) -> Unit,
    val authStatusCode: MutableState<*>,
    val selectedKey: MutableState<*>,
    val authCancelCode: MutableState<*>,
    val onServerInfoChanged: MutableState<*>,
    val onChannelChanged: MutableState<*>,
    val onHasMovieRowChanged: MutableState<*>,
    val firstMovieLabel: MutableState<*>,
    val compactMovieLabel: MutableState<*>,
    val onLibraryPinsChanged: MutableState<*>,
    val originalServerInfo: MutableState<*>,
    val mutationCompletedSignal: (Any?, Any?) -> Unit,
    val tvLibraryViewModel: ChannelControlStore,
    val removePinnedLibrary: MutableState<*>,
    val addPinnedLibrary: MutableState<*>,
    val playerOverlay: MutableState<*>,
    val playerInfo: MutableState<*>,
    val lastPlayed: MutableState<*>,
    val previousPlayed: MutableState<*>,
    val resumePosition: MutableState<*>,
    val playbackError: MutableState<*>,
    val retryState: MutableState<*>,
    val streamInfo: MutableState<*>,
) : (Any?) -> Unit {
    /**
     * The synthesized name joins series name and label, so seriesName "Show" with label "S1E2"
     * gives "Show · S1E2". The id and stream URL come from the episode, live is always false, and
     * a null plot becomes an empty string.
     */
    override operator fun invoke(it: Any?) {
        // Any other argument type throws ClassCastException here, before any state is changed.
        val episode = it as SeriesEpisode
        // This is cleared before playback starts, so the passed state is already null when
        // openChannel reads it.
        addToProfile.value = null
        // Episodes are played as a channel derived from the current one
        val channel = RayChannel(
            id = episode.id,
            name = "${episode.seriesName} · ${episode.label}",
            country = startOver.country,
            genre = startOver.genre,
            quality = "Episode",
            streamUrl = episode.streamUrl,
            live = false,
            logoUrl = startOver.logoUrl,
            contentType = "episode",
            sourceId = startOver.sourceId,
            plot = episode.plot.orEmpty(),
        )
        // The synthesized episode channel is the last argument. All other arguments are passed
        // through unchanged in the order openChannel expects.
        BrowseScreen.openChannel(
            fetchProfileCards, refreshProfileCards, selectedProfileCard, profileImageUploader, removeFromProfile, resolveMediaUrl, applyClearedSnapshot,
            getToken, _state, addToProfile, authStatusCode, selectedKey, authCancelCode, onServerInfoChanged, onChannelChanged,
            onHasMovieRowChanged, firstMovieLabel, compactMovieLabel, onLibraryPinsChanged, originalServerInfo, mutationCompletedSignal,
            tvLibraryViewModel, removePinnedLibrary, addPinnedLibrary, playerOverlay, playerInfo, lastPlayed, previousPlayed,
            resumePosition, playbackError, retryState, streamInfo, channel,
        )
    }
}
