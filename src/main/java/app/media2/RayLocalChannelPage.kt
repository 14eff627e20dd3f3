/*
 * One page of channels with a nullable next offset and a total count.
 */
package app.media2

data class RayLocalChannelPage(
    val channels: List<Any>,
    val nextOffset: Int?,
    val totalCount: Int,
)
