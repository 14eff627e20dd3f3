/*
 * Describes one gesture hint: an icon with a title, detail text and a badge.
 */
package app.media2

data class PhoneGestureGuide(
    val icon: androidx.compose.ui.graphics.vector.ImageVector,
    val title: String,
    val detail: String,
    val badge: String
)
