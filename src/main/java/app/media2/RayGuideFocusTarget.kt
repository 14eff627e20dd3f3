/*
 * A guide channel to focus, optionally with programme and time anchor.
 */
package app.media2

data class RayGuideFocusTarget(
    val channelKey: String,
    val programmeKey: String? = null,
    val timeAnchorMs: Long? = null,
)
