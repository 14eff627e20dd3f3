package app.media2

import java.util.Locale

data class BillingPlan(val productCode: String, val commerceProductCode: String, val storeProductId: String, val billingModel: String, val `interval`: String?, val intervalCount: Int?, val catalogPrice: String, val includedUsage: CatalogIncludedUsage?, val basePlanId: String?, val offerId: String?) {
    fun appendBillingPeriod(price: String?): String {
        if (price.isNullOrBlank()) return "—"
        return when (billingModel) {
            "subscription" -> "$price / ${when (`interval`?.lowercase(Locale.US)) { "year", "yearly", "annual", "annually" -> "year"; "month", "monthly" -> if (intervalCount == 6) "6 months" else "month"; "week", "weekly" -> "week"; else -> "billing period" }}"
            "one_time" -> if (isSessionPack()) "$price / unit" else "$price one-time"
            else -> price
        }
    }

    fun isSessionPack() = setOf("ray_cloud_session_pack", "ray_cloud_live_session_pack").contains(commerceProductCode)

    fun compositeKey() = listOfNotNull(commerceProductCode, basePlanId, offerId).joinToString(separator = ":")

    fun getPeriodLabel(): String {
        return when (`interval`?.lowercase(Locale.US)) {
            "year", "yearly", "annual", "annually" -> "Yearly"
            "month", "monthly" -> if (intervalCount == 6) "6 months" else "Monthly"
            "week", "weekly" -> "Weekly"
            else -> when { isSessionPack() -> "Session pack"; billingModel == "one_time" -> "Lifetime"; else -> "Plan" }
        }
    }

    /** The names PlanBillingManager reads: the Play product id, the billing model and the interval. */
    val productId: String get() = storeProductId

    val type: String get() = billingModel

    val period: String? get() = `interval`

    /** A one-time option that names a base plan must be bought through that Play purchase option. */
    fun requiresPurchaseOption(): Boolean = billingModel == "one_time" && !basePlanId.isNullOrBlank()

    override fun toString() = "RayCatalogPurchaseOption(productCode=$productCode, commerceProductCode=$commerceProductCode, storeProductId=$storeProductId, billingModel=$billingModel, interval=$`interval`, intervalCount=$intervalCount, catalogPrice=$catalogPrice, includedUsage=$includedUsage, basePlanId=$basePlanId, offerId=$offerId)"
}
