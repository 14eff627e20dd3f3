/*
 * Holds one parsed page of sources from AccountSourcesFetcher, its next cursor and encodedBytes.
 */
package app.media2

internal data class RayAccountSourcePage(
    val items: ArrayList<RayChannelSource>,
    val nextCursor: String?,
    val encodedBytes: Int,
)
