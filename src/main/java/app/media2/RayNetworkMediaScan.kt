/*
 * Immutable result pairing found media items with unavailable source names and a truncation flag.
 */
package app.media2

import java.util.ArrayList

data class RayNetworkMediaScan(
    val items: ArrayList<MediaItem>,
    val unavailableSourceNames: List<String>,
    val truncated: Boolean
) {
}
