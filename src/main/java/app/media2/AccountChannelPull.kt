/*
 * Holds one page of an account's channel pull: a total count, an optional cursor for the next
 * page, and the channels alongside their raw form, compared by value.
 */
package app.media2

class AccountChannelPull(
    val totalCount: Int,
    val nextCursor: String?,
    val channels: List<Any?>,
    val rawChannels: List<Any?>
) {
    override fun equals(other: Any?): Boolean = this === other || other is AccountChannelPull && channels == other.channels && rawChannels == other.rawChannels && totalCount == other.totalCount && nextCursor == other.nextCursor
    /**
     * A null cursor adds 0, so pages that differ only by a null cursor and a cursor hashing to 0
     * collide.
     */
    override fun hashCode(): Int = ((channels.hashCode() * 31 + rawChannels.hashCode()) * 31 + totalCount) * 31 + (nextCursor?.hashCode() ?: 0)
    override fun toString(): String = "RayAccountChannelPull(channels=$channels, rawChannels=$rawChannels, totalCount=$totalCount, nextCursor=$nextCursor)"
}
