/*
 * Holds what one TV mode tile shows and the callback run when it opens.
 */
package app.media2

import androidx.compose.ui.graphics.vector.ImageVector

internal data class RayTvModeTile(
    val id: String,
    val title: String?,
    val subtitle: String?,
    val icon: ImageVector,
    val active: Boolean,
    val onOpen: () -> Unit,
)
