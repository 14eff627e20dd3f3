/*
 * Holds one TV playback action's icon, label, side and optional vector icon.
 */
package app.media2

internal data class TvPlaybackAction(
    val icon: Int,
    val label: String,
    val side: Int,
    val vectorIcon: GestureIcon?,
)
