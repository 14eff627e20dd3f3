package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Turns a tapped episode into a channel row and opens it through the browser's openChannel
 * (its parental PIN check, then playing), passing along the same states.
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
    private val statusState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
    private val syncingState: MutableState<Any?>,
    private val busyState: MutableState<Any?>,
    private val countState: MutableState<Any?>,
    private val messageState: MutableState<Any?>,
    private val labelState: MutableState<Any?>,
    private val resultState: MutableState<Any?>,
    private val flagState: MutableState<Any?>,
    private val detailState: MutableState<Any?>,
    private val extraState: MutableState<Any?>,
    private val callback: (RayChannel) -> Unit,
) : (SeriesEpisode) -> Unit {
    override fun invoke(episode: SeriesEpisode) {
        // The selection is cleared before the open starts, so openChannel always sees it as null.
        selection.value = null
        // The row is named "<seriesName> · <label>" and is not live. It is labelled "Episode" and
        // of kind "episode", with the plot as its description.
        val synthetic = RayChannel(
            id = episode.id,
            name = "${episode.seriesName} · ${episode.label}",
            country = baseItem.country,
            genre = baseItem.genre,
            quality = "Episode",
            streamUrl = episode.streamUrl,
            live = false,
            logoUrl = baseItem.logoUrl,
            contentType = "episode",
            sourceId = baseItem.sourceId,
            plot = episode.plot.orEmpty(),
        )
        openChannel(navigator, synthetic, store, scope, contentKey, contentTitle, progressState, selection, statusState, errorState, syncingState, busyState, countState, messageState, labelState, resultState, flagState, detailState, extraState, callback)
    }
}
