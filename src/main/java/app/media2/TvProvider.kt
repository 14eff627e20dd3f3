/*
 * A data class holding a TV provider's id, label and icon; toString prints it under the name
 * RayTvProvider.
 */
package app.media2

import androidx.compose.ui.graphics.vector.ImageVector

data class TvProvider(
    val id: String,
    val label: String,
    val icon: ImageVector,
) {
    override fun toString(): String = "RayTvProvider(id=$id, label=$label, icon=$icon)"
}
