package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Turns a tapped episode into a channel row and starts it through launchSync, passing along the
 * same states.
 */
internal class EpisodeSelectAction(
    private val navigator: RayApiClient,
    // The parent series channel, used as the template so the synthesized
    // episode row keeps its country, group, logo and source. id, name and
    // streamUrl come from the episode.
    private val baseItem: RayChannel,
    private val store: ChannelControlStore,
    private val scope: CoroutineScope,
    private val contentKey: Any?,
    private val contentTitle: String,
    private val selection: MutableState<Any?>,
    private val progressState: MutableState<Any?>,
    private val statusState: MutableState<Unit?>,
    private val errorState: MutableState<AppException?>,
    private val syncingState: MutableState<Unit?>,
    private val busyState: MutableState<Unit?>,
    private val countState: MutableState<Unit?>,
    private val messageState: MutableState<Unit?>,
    private val labelState: MutableState<Ad?>,
    private val resultState: MutableState<LaunchResultState?>,
    private val flagState: MutableState<Boolean?>,
    private val detailState: MutableState<Unit?>,
    private val extraState: MutableState<Unit?>,
    private val callback: (RayChannel) -> Unit,
) : (SeriesEpisode) -> Unit {
    override fun invoke(episode: SeriesEpisode) {
        // The selection is cleared before the sync starts, so launchSync always sees it as null.
        selection.value = null
        // The row is named "<seriesName> · <label>" and is never a favourite. It is marked as a
        // movie in category "episode", with the plot as its description.
        val synthetic = RayChannel(
            id = episode.id,
            name = "${episode.seriesName} · ${episode.label()}",
            country = baseItem.country,
            group = baseItem.group,
            language = "Episode",
            streamUrl = episode.streamUrl,
            isFavourite = false,
            logoUrl = baseItem.logoUrl,
            isMovie = true,
            category = "episode",
            sourceId = baseItem.sourceId,
            description = episode.plot,
        )
        launchSync(navigator, synthetic, store, scope, contentKey, contentTitle, progressState, selection, statusState, errorState, syncingState, busyState, countState, messageState, labelState, resultState, flagState, detailState, extraState, callback)
    }
}
