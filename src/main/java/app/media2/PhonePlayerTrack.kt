/*
 * Describes one selectable track with its media3 group, index, labels, selection state and sidecar
 * id.
 */
package app.media2

data class PhonePlayerTrack(
    val group: androidx.media3.common.Tracks.Group?,
    val index: Int,
    @JvmField val title: String,
    @JvmField val detail: String?,
    @JvmField val selected: Boolean,
    val sidecarId: String?
)
