/*
 * Bundles a channel management state with an optional revision and sync job.
 */
package app.media2

data class RayChannelControlReceipt(
    val state: ChannelManagementState,
    val revision: String?,
    val syncJob: kotlinx.coroutines.Job?
)
