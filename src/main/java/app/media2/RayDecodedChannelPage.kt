/*
 * Groups decoded channels with the scannedThrough list and scannedCount value.
 */
package app.media2

internal data class RayDecodedChannelPage(
    val channels: List<RayChannel>,
    val scannedThrough: ArrayList<Int>,
    val scannedCount: Int,
)
