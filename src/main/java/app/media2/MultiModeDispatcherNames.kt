package app.media2

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

// The names MultiModeDispatcher calls.

/** A series as kinds 0 and 1 load its episodes: the channel browser's series tile. */
typealias MediaChannel = RayChannel

/** The provider catalogue kinds 0 and 1 read the episodes from: the client that holds its credentials. */
typealias XtreamCatalog = RayApiClient

/** Kind 5's warning recorder. */
typealias EventReporter = Telemetry

/** Kind 6's wrapper over the platform codec. */
typealias WrappedCodecBase = MediaCodecWrapper2

/** Kinds 0 and 1's load on the IO dispatcher: the series' episodes from its provider ([loadSeriesEpisodes]). */
internal class EpisodesLoadTask(
    private val channel: MediaChannel,
    private val catalog: XtreamCatalog,
    @Suppress("unused") private val completion: Continuation<Any?>?,
) : suspend (CoroutineScope) -> List<RaySeriesEpisode> {
    override suspend fun invoke(scope: CoroutineScope): List<RaySeriesEpisode> = loadSeriesEpisodes(catalog, channel)
}
