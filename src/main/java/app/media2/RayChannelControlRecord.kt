/*
 * Pairs a channel management state with an optional revision string.
 */
package app.media2

data class RayChannelControlRecord(
    val state: ChannelManagementState,
    val revision: String?
)
