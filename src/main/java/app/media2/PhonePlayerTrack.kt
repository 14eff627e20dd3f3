package app.media2

/**
 * Equality includes selected, so changing the selection gives an unequal copy.
 */
data class PhonePlayerTrack(
    val group: u6.d1_2?,
    val index: Int,
    val title: String,
    val detail: String?,
    val selected: Boolean,
    val sidecarId: String?
)
