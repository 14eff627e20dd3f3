package app.media2

import android.net.Uri
import kotlin.jvm.internal.Ref
import org.json.JSONObject

// A Stalker portal's series (the catalogue's series come in through the page import,
// ImportCatalogPage): a series' seasons with their episodes (the portal's series get_ordered_list
// for a movie_id, read by EpisodeListParser's parseEpisodes), and an episode's link, asked of the
// portal when it plays.

/** Every item of a portal list (get_ordered_list of [type] with [params]), page after page. */
private fun stalkerPages(session: StalkerSession, type: String, params: Map<String, String>, guard: RequestGuard): List<JSONObject> {
    val items = ArrayList<JSONObject>()
    var page = 1
    while (true) {
        guard.ensureActive()
        val payload = RayApiClient.unwrapPayload(
            RayApiClient.stalkerRequest(session, type, "get_ordered_list", params + ("p" to page.toString()), guard),
        ) as? JSONObject ?: break
        val data = payload.optJSONArray("data") ?: break
        for (index in 0 until data.length()) data.optJSONObject(index)?.let { items += it }
        if (data.length() == 0 || items.size >= payload.optInt("total_items", items.size)) break
        page++
    }
    return items
}

/**
 * The episodes of a Stalker portal's series: its seasons (series get_ordered_list with the series'
 * movie_id), each season's episodes as parseEpisodes reads them, in season and episode order.
 */
internal fun loadStalkerSeriesEpisodes(series: RayChannel, sourceId: String, portal: String, mac: String): List<RaySeriesEpisode> {
    val movieId = series.seriesId ?: error("This series has no provider ID.")
    val guard = RequestGuard(60_000L)
    val session = RayApiClient.stalkerHandshake(portal, mac, guard)
    val seasons = stalkerPages(session, "series", mapOf("movie_id" to movieId), guard)
    val episodes = ArrayList<RaySeriesEpisode>()
    // Each episode's address is DispatchFunction3 kind 0 over the source (stalkerEpisodeUrl).
    @Suppress("UNCHECKED_CAST")
    parseEpisodes(seasons, Ref.IntRef(), episodes, series, series.id, HashSet(), DispatchFunction3(0, sourceId) as (String, Int, String) -> String)
    return episodes.sortedWith(SortComparator2(0, FieldComparator(1)))
}

/**
 * The link of a portal episode (a ray-stalker://<source>/episode/<id>?episode=N&cmd=... address):
 * the portal's vod create_link for the season's command and the episode; any other address as it is.
 */
internal fun RayApiClient.resolveStalkerEpisode(url: String): String {
    val uri = Uri.parse(url)
    if (uri.scheme != "ray-stalker") return url
    val (portal, mac) = store.stalkerCredentials(uri.authority ?: "") ?: error("This provider's sign-in is no longer saved.")
    val guard = RequestGuard(60_000L)
    val session = RayApiClient.stalkerHandshake(portal, mac, guard)
    val params = mapOf("cmd" to (uri.getQueryParameter("cmd") ?: ""), "series" to (uri.getQueryParameter("episode") ?: "1"))
    val payload = RayApiClient.unwrapPayload(RayApiClient.stalkerRequest(session, "vod", "create_link", params, guard)) as? JSONObject
    val link = payload?.optString("cmd")?.trim()?.let { it.substringAfter(' ', it).trim() }
    return link?.takeUnless { it.isBlank() } ?: error("The provider did not return a link for this episode.")
}

/** The address of a portal episode ([captured]: its source; then its id, number and the season's command). */
internal fun stalkerEpisodeUrl(captured: Any?, first: Any?, second: Any?, third: Any?): String {
    val host = captured as String
    val providerId = first as String
    val episode = second as Int
    val command = third as String
    val link = Uri.Builder()
        .scheme("ray-stalker")
        .authority(host)
        .appendPath("episode")
        .appendPath(providerId)
        .appendQueryParameter("episode", episode.toString())
        .appendQueryParameter("cmd", command)
        .build()
        .toString()
    return link
}

/** Whether the channel holds a portal's page-import address (ray-stalker://), linked only as it plays. */
internal val RayChannel.isPortalAddress: Boolean get() = streamUrl.startsWith("ray-stalker://")

/** [channel] with the link the portal makes for it (ChannelRefreshTask: create_link with its command); null where it gives none. */
internal suspend fun RayApiClient.portalLinked(channel: RayChannel): RayChannel? =
    runCatching { refreshChannel(channel) as? RayChannel }.getOrNull()?.takeUnless { it.isPortalAddress }
