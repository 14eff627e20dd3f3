/*
 * Holds one M3U entry's URL, title, attributes, group and content type.
 */
package app.media2

internal data class RayM3uEntry(
    val url: String,
    val title: String,
    val attributes: Map<String, String>,
    val group: String,
    val contentType: String,
)
