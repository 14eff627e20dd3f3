/*
 * Turns provider episode records into RaySeriesEpisode entries and appends them to a list the
 * caller owns. A record gives one episode, or one for each element of its series array. The season
 * counter, the result list and the seen-key set are all passed in, so their state carries across
 * calls for the same series.
 */
package app.media2

import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal fun parseEpisodes(
    items: List<JSONObject>,
    seasonCounter: Ref.IntRef,
    episodes: ArrayList<RaySeriesEpisode>,
    seriesInfo: RayChannel,
    seriesKey: String,
    seenKeys: HashSet<Pair<Int, String>>,
    episodeUrl: (String, Int, String) -> String
) {
    // The counter goes up once per record, so a record with no season data takes its position,
    // counting records from earlier calls too.
    items.forEach { source ->
        seasonCounter.element++
        val sourceId = source.optString("cmd").takeIf(String::isNotBlank)
            ?: error("The provider did not return an episode playback command.")
        val rawId = source.opt("id")?.toString()
            ?: error("The provider did not return an episode ID.")
        val seasonName = source.optString("name").ifBlank { seriesInfo.name }
        // Season sources, in order: season_number, then season, then a season word or a bare s
        // followed by digits in the name ("Staffel 3" gives 3, "S02" gives 2), then the counter.
        val sourceSeason = source.opt("season_number")?.toString()?.toIntOrNull()
            ?: source.opt("season")?.toString()?.toIntOrNull()
            ?: Regex("(?i)(?:season|saison|staffel|temporada|sezon|s)[\\s._-]*(\\d+)")
                .find(seasonName)
                ?.groupValues?.get(1)?.toIntOrNull()
            ?: seasonCounter.element
        val indexedEpisodes = source.optJSONArray("series")
        // A missing or empty series array still yields one episode.
        val episodeCount = indexedEpisodes?.length()?.takeIf { it > 0 } ?: 1
        // The cap counts every episode gathered so far plus this record's, so 9,990 held plus 20
        // more throws.
        if (episodes.size.toLong() + episodeCount > 10_000L) {
            error(
                "This series is too large to open at once. Ask the provider to divide it into seasons."
            )
        }
        for (episodeIndex in 0 until episodeCount) {
            val indexedNumber = indexedEpisodes?.opt(episodeIndex)
                ?.toString()?.toIntOrNull()
            val episodeNumber = indexedNumber
                ?: source.opt("episode_num")
                    ?.toString()?.toIntOrNull()
                ?: episodeIndex + 1
            val id = "$seriesKey|episode|$rawId|$episodeNumber"
            val seenKey = sourceSeason to id
            // A repeated season and ID pair, even one from an earlier call, ends the whole parse.
            if (!seenKeys.add(seenKey)) throw EpisodeListException(
                BulkDuplicate.Duplicate
            )
            episodes += RaySeriesEpisode(
                id = id,
                seriesId = seriesInfo.id,
                seriesName = seriesInfo.name,
                season = sourceSeason,
                episode = episodeNumber,
                name = "Episode $episodeNumber",
                plot = source.optString("description"),
                duration = source.optString("time"),
                streamUrl = episodeUrl(rawId, episodeNumber, sourceId)
            )
        }
    }
}
