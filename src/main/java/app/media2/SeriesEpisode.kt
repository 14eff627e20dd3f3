/*
 * One parsed episode; label shows season 0 as a special and other seasons zero-padded, so season 1
 * episode 5 reads S01E05.
 */
package app.media2

internal data class RaySeriesEpisode(
    val id: String,
    val seriesId: String,
    val seriesName: String,
    val season: Int,
    val episode: Int,
    val name: String,
    val plot: String?,
    val duration: String?,
    val streamUrl: String
) {
    val label: String
        get() = when {
            season == 0 -> if (episode > 0) "Special $episode" else "Special"
            else -> "S%02dE%02d".format(season, episode)
        }
}
