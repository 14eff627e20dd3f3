package app.media2

import u6.y0_2

/**
 * sidecarId defaults to null; group and languageCode may also be null.
 */
data class TvPlayerTrack(
    val id: String,
    val label: String,
    val group: y0_2?,
    val trackIndex: Int,
    val selected: Boolean,
    val languageCode: String?,
    val sidecarId: String? = null,
)
