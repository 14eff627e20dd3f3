package app.media2

/**
 * Equality includes selected, so changing the selection gives an unequal copy.
 */
data class PhonePlayerTrack(
    val group: androidx.media3.common.Tracks.Group?,
    val index: Int,
    val title: String,
    val detail: String?,
    val selected: Boolean,
    val sidecarId: String?
)
