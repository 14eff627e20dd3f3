/*
 * Network folder listing: its entries plus whether the list was truncated.
 */
package app.media2

data class RayNetworkListing(val entries: List<RayNetworkEntry>, val truncated: Boolean)
