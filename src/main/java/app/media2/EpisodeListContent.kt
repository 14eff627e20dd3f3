/*
 * Emits the rows of an episode list into a lazy list: each item becomes a season group card or an
 * episode row, and when more pages exist a footer is added that asks for the next page. An
 * instance is built with the data and callbacks, then invoked with the LazyListScope from inside a
 * LazyColumn builder.
 */
package app.media2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class EpisodeListContent(
    private val items: List<Any?>,
    private val hasMore: Boolean,
    private val series: RayChannel,
    private val listState: EpisodePage,
    private val onEpisodeClick: (RayEpisode) -> Unit,
    private val onSeasonClick: (RayEpisode) -> Unit,
    private val onRetry: (Int?) -> Unit,
    private val headerState: CatalogHeaderState,
    private val itemContent: (Any?) -> Unit,
    private val loadingMore: Boolean,
    private val onLoadMore: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Keys give each season and episode a stable identity across recompositions. Lazy lists
        // reject repeated keys, so season numbers and episode ids must each be unique within the
        // list. Items of any other type get a hash key and render nothing.
        scope.items(
            items = items,
            key = { item ->
                when (item) {
                    is EpisodeGroupUi -> "season:${item.season}"
                    is EpisodeItem -> "episode:${item.episode.id}"
                    else -> item.hashCode()
                }
            },
            contentType = { item ->
                when (item) {
                    is EpisodeGroupUi -> "episodeSeason"
                    is EpisodeItem -> "episode"
                    else -> "unknown"
                }
            },
        ) { item ->
            when (item) {
                is EpisodeGroupUi -> SeasonGroupCard(item.group, onSeasonClick = onSeasonClick)
                is EpisodeItem -> EpisodeRow(item.episode, onClick = { onEpisodeClick(item.episode) })
            }
        }
        if (hasMore) {
            scope.item(key = "load-more") {
                // Keyed on loadingMore, so the effect reruns whenever loading finishes. While the
                // footer stays composed and hasMore is true, it requests the next page again.
                LaunchedEffect(loadingMore) {
                    if (!loadingMore) onLoadMore()
                }
                LoadingCard(
                    message = "Loading more episodes…",
                    modifier = Modifier.fillMaxWidth()
                        .padding(top = 14.dp, bottom = if (loadingMore) 18.dp else 10.dp),
                    compact = true,
                )
            }
        }
    }
}
