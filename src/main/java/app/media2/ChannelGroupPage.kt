/*
 * Holds one page of channel groups, the total count across all pages, and optional cursors for the
 * previous and next pages.
 */
package app.media2

import java.util.ArrayList

internal data class ChannelGroupPage(
    val groups: ArrayList<Any?>,
    val totalCount: Long,
    val previous: ChannelGroupCursor?,
    val next: ChannelGroupCursor?,
) {
    /**
     * The hand-written toString labels the output with a fixed prefix that differs from the class
     * name.
     */
    override fun toString(): String =
        "RayChannelGroupPage(groups=" + groups + ", totalCount=" + totalCount + ", previous=" + previous +
            ", next=" + next + ")"
}
