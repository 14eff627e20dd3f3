/*
 * Identifies a channel projection by authority, optional local revision and order revision.
 */
package app.media2

data class RayChannelProjectionStamp(
    val authority: String,
    val localRevision: String?,
    val orderRevision: Long,
)
