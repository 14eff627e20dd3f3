/*
 * Read-only record for one playable item, with seven required values followed by optional extras
 * that have defaults.
 */
package app.media2

data class MediaItem(
    @JvmField val id: String,
    val title: String,
    val duration: String,
    val quality: String,
    val kind: ItemOrigin,
    val subtitle: String,
    val uri: String,
    val rayWebVideoId: String? = null,
    val durationMs: Long = 0,
    val dateAdded: Long = 0,
    val favorite: Boolean = false,
    val thumbnailUri: String? = null,
    val streamHeaders: Map<String, String> = emptyMap(),
    val liveChannel: RayChannel? = null,
    val externalStartPositionMs: Long? = null,
    val externalSubtitles: List<RayWebSubtitle> = emptyList(),
    val externalSource: RayWebExtractedSource? = null,
)
