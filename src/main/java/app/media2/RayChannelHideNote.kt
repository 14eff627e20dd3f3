/*
 * Plain value recording one channel's hide state on a backend.
 */
package app.media2

data class RayChannelHideNote(
    val backendId: String,
    val addressKey: String,
    val hiddenAtMs: Long,
    val remoteUpdatedAtMs: Long,
    val automatic: Boolean,
)
