package app.media2

/**
 * Holds the search text, filters, sort order and source ids that make up one channel browse query.
 */
data class RayChannelBrowseRequest(
    val section: String,
    val search: String,
    val genres: List<String>,
    val countries: List<String>,
    val languages: List<String>,
    val sort: String,
    val favorites: Set<String>,
    val hideAdult: Boolean,
    val management: AccountFilter,
    val sourceIds: List<String>
)
