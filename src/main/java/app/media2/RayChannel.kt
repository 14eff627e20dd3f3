/*
 * Describes one playable channel: its stream address and request headers, guide and language data,
 * backend and local source links, sync timestamp and deletion flag, and series and rating details.
 * Only id, name, country, genre, quality and stream address have no default.
 */
package app.media2

data class RayChannel(
    val id: String,
    @JvmField val name: String,
    val country: String,
    val genre: String,
    val quality: String,
    val streamUrl: String,
    val live: Boolean = true,
    val logoUrl: String? = null,
    @JvmField val guideKey: String? = null,
    val languages: List<String> = emptyList(),
    val userAdded: Boolean = false,
    val streamHeaders: Map<String, String> = emptyMap(),
    val backendId: String? = null,
    val backendSourceId: String? = null,
    val backendSourceIds: List<String> = emptyList(),
    val normalizedAddressKey: String? = null,
    val remoteUpdatedAtMs: Long = 0,
    val deleted: Boolean = false,
    @JvmField val contentType: String = "live",
    val sourceId: String? = null,
    val seriesId: String? = null,
    val providerCommand: String? = null,
    val plot: String = "",
    val rating: String? = null,
    val localSourceIds: List<String> = emptyList(),
) {
    /**
     * A non-blank trimmed stream address is hashed with normalizedUrlHash. A blank one falls back
     * to the id, so id "42" gives "id:42". As a body property it is set once at construction and
     * is left out of equals.
     */
    val cacheKey: String = streamUrl.trim().takeIf { it.isNotBlank() }?.normalizedUrlHash() ?: "id:$id"
}
