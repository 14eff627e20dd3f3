/*
 * Holds the counts reported for a deleted source, with an optional revision.
 */
package app.media2

internal data class RaySourceDeletionAck(
    val sourceId: String,
    val channelsDeleted: Long,
    val channelsDetached: Long,
    val revision: Long?,
)
