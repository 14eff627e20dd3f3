/*
 * Holds one page of verified channels and an optional next-cursor string.
 */
package app.media2

data class RayChannelNavigationPage(
    val channels: List<VerifiedChannel>,
    val nextCursor: String?,
)
