package app.media2

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

// A series' details: its seasons and episodes (SeasonScreen), opened from a series tile of the
// channel browser. SeasonScreen leaves every state to its caller; this is that caller.

/**
 * The seasons and episodes of [series], read from its provider when it opens and again on Retry;
 * the chosen season's episodes are listed (SeasonScreen draws the list as given), and a tap hands
 * the episode to [onEpisode].
 */
@Composable
internal fun SeriesDetails(client: RayApiClient, series: RayChannel, isTv: Boolean, onEpisode: (RayEpisode) -> Unit, onClose: () -> Unit) {
    val all = remember(series.id) { mutableStateOf<List<RayEpisode>>(emptyList()) }
    val season = remember(series.id) { mutableStateOf(0) }
    // The season the phone's form chose (SeasonsContent keeps it as a nullable number).
    val chosen = remember(series.id) { mutableStateOf<Int?>(null) }
    val loading = remember(series.id) { mutableStateOf(true) }
    val error = remember(series.id) { mutableStateOf<String?>(null) }
    val retry = remember(series.id) { mutableStateOf(0) }
    LaunchedEffect(series.id, retry.value) {
        loading.value = true
        // MultiModeDispatcher kind 0: the episodes loaded on the IO dispatcher (EpisodesLoadTask).
        @Suppress("UNCHECKED_CAST")
        val load = MultiModeDispatcher(0, client) as suspend (RayChannel) -> List<RaySeriesEpisode>
        runCatching { load(series) }
            .onSuccess { episodes ->
                all.value = episodes
                season.value = episodes.minOfOrNull { it.season } ?: 0
                chosen.value = season.value
                error.value = null
            }
            .onFailure { error.value = it.message ?: "The provider did not answer." }
        loading.value = false
    }
    BackHandler(onBack = onClose)
    // A portal episode's link is asked of the portal as it plays (resolveStalkerEpisode).
    val scope = rememberCoroutineScope()
    val play: (RayEpisode) -> Unit = { episode ->
        scope.launch {
            runCatching { withContext(Dispatchers.IO) { client.resolveStalkerEpisode(episode.streamUrl) } }
                .onSuccess { onEpisode(episode.copy(streamUrl = it)) }
                .onFailure { error.value = it.message ?: "The provider did not answer." }
        }
    }
    val seasons = all.value.map { it.season }.distinct().sorted()
    val episodes = all.value.filter { it.season == (if (isTv) season.value else chosen.value) }
    if (isTv) {
        SeasonScreen(seasons, season, episodes, play, onClose, series, all, loading, error, retry)
    } else {
        // The phone's form (SeasonsContent) lists each episode by its label and name.
        val onRetry = remember(series.id) { mutableStateOf<() -> Unit>({ retry.value++ }) }
        val labels = episodes.map { "${it.label} \u2022 ${it.name}" }
        SeasonsContent(labels, { label -> episodes.getOrNull(labels.indexOf(label))?.let(play) }, series, onClose, loading, error, onRetry, seasons, chosen)()
    }
}

/**
 * The episodes of an Xtream Codes series (player API get_series_info: its episodes by season, each
 * played from the provider's series path), in season and episode order.
 */
internal fun loadSeriesEpisodes(client: RayApiClient, series: RayChannel): List<RaySeriesEpisode> {
    val seriesId = series.seriesId ?: error("This series has no provider ID.")
    series.sourceId?.let { source -> client.store.stalkerCredentials(source)?.let { return loadStalkerSeriesEpisodes(series, source, it.first, it.second) } }
    val account = series.sourceId?.let { client.store.xtreamCredentials(it) }
        ?: error("This provider's series can't be opened here yet.")
    val url = RayApiClient.xtreamApiUrl(account.serverUrl, account.username, account.password, mapOf("series_id" to seriesId), "get_series_info")
    val info = RayApiClient.streamProviderResponse(url, RequestGuard(60_000L), 64L * 1024 * 1024) { JSONObject(it.readText()) }
    val bySeason = info.optJSONObject("episodes") ?: return emptyList()
    val episodes = ArrayList<RaySeriesEpisode>()
    for (key in bySeason.keys()) {
        val list = bySeason.optJSONArray(key) ?: continue
        for (index in 0 until list.length()) {
            val item = list.optJSONObject(index) ?: continue
            val id = item.optString("id").ifBlank { continue }
            val number = item.optInt("episode_num", index + 1)
            val details = item.optJSONObject("info")
            episodes += RaySeriesEpisode(
                id = "${series.id}|episode|$id",
                seriesId = series.id,
                seriesName = series.name,
                season = key.toIntOrNull() ?: item.optInt("season", 1),
                episode = number,
                name = item.optString("title").ifBlank { "Episode $number" },
                plot = details?.optString("plot")?.takeIf { it.isNotBlank() },
                duration = details?.optString("duration")?.takeIf { it.isNotBlank() },
                streamUrl = RayApiClient.xtreamStreamUrl(account.serverUrl, account.username, account.password, "series", id, item.optString("container_extension")),
            )
        }
    }
    return episodes.sortedWith(SortComparator2(0, FieldComparator(1)))
}
