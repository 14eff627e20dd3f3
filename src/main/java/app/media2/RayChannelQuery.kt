/*
 * Holds a channel query's search text, filter lists, optional cursor and content type, and a page
 * limit that defaults to 40.
 */
package app.media2

data class RayChannelQuery(
    val search: String = "",
    val genres: List<String> = emptyList(),
    val countries: List<String> = emptyList(),
    val languages: List<String> = emptyList(),
    val cursor: String? = null,
    val limit: Int = 40,
    val contentType: String? = null,
    val sourceIds: List<String> = emptyList(),
)
