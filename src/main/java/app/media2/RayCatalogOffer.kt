/*
 * Holds a catalog offer's optional label, optional sales limit and sold-out flag.
 */
package app.media2

internal data class RayCatalogOffer(
    val label: String?,
    val salesLimit: Int?,
    val soldOut: Boolean
)
