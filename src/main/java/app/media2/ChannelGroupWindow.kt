/*
 * Holds a list of groups, their total count, and a nullable cursor to the next window.
 */
package app.media2

data class ChannelGroupWindow(
    val groups: List<Any?> = emptyList(),
    val totalCount: Long = 0L,
    @JvmField val next: ChannelGroupCursor? = null,
) {
    override fun toString(): String =
        "RayChannelGroupWindow(groups=$groups, totalCount=$totalCount, next=$next)"
}
