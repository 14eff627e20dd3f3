/*
 * Pairs a list of channel preferences with a nullable cursor; toString prints its own label.
 */
package app.media2

data class ChannelPreferencePage(
    val preferences: ArrayList<ChannelPreference>,
    val nextCursor: String?,
) {
    override fun toString(): String =
        "RayChannelPreferencePage(preferences=$preferences, nextCursor=$nextCursor)"
}
