/*
 * Holds a chosen channel together with its page and index.
 */
package app.media2

data class RayChannelSelection(
    val page: Int,
    val index: Int,
    val channel: Channel,
)
