/*
 * A page of MediaItem results, plus whether more pages remain.
 */
package app.media2

data class DeviceVideoPage(
    val items: List<MediaItem>,
    val hasMore: Boolean,
)
