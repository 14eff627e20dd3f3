/*
 * Holds one catalog product with optional usage, top-up and offer details, its purchase options
 * and an integer sortOrder.
 */
package app.media2

internal data class RayCatalogProduct(
    val code: String,
    val kind: String,
    val name: String,
    val description: String,
    val availability: String,
    val purchasable: Boolean,
    val includedUsage: RayCatalogIncludedUsage?,
    val topUp: RayCatalogTopUp?,
    val offer: RayCatalogOffer?,
    val sortOrder: Int,
    val purchaseOptions: List<RayCatalogPurchaseOption>,
)
