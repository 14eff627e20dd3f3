package app.media2

import androidx.media3.common.Tracks

/**
 * sidecarId defaults to null; group and languageCode may also be null.
 */
data class TvPlayerTrack(
    val id: String,
    @JvmField val label: String,
    val group: Tracks.Group?,
    val trackIndex: Int,
    @JvmField val selected: Boolean,
    val languageCode: String?,
    val sidecarId: String? = null,
)
