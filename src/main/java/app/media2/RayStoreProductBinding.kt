/*
 * Links a product code to its store identifiers and billing terms; interval may be null.
 */
package app.media2

data class RayStoreProductBinding(
    val productCode: String,
    val commerceProductCode: String,
    val storeProductId: String,
    val billingModel: String,
    val interval: String?,
)
