/*
 * Acts as a one-argument function whose behaviour depends on kind. With kind 0 it maps a store
 * product id to a CloudStoreProductBinding. With any other kind it registers a disposal callback
 * on a DisposableEffectScope that releases the owner PlanBillingManager. Mapping prefers the
 * owner's loaded product list and falls back to a fixed table of known ids.
 */
package app.media2

import androidx.compose.runtime.DisposableEffectScope

internal class ProductCatalogMapper(
    private val kind: Int,
    private val owner: PlanBillingManager,
) : (Any?) -> Any? {
    /**
     * The argument is cast without a check, so a value of the wrong type throws
     * ClassCastException; for a non-zero kind the result is whatever onDispose returns.
     */
    override fun invoke(value: Any?): Any? = if (kind == 0) mapProduct(value as String) else {
        val effectScope = value as DisposableEffectScope
        effectScope.onDispose { owner.release() }
    }

    private fun mapProduct(storeProductId: String): CloudStoreProductBinding? {
        // Ids outside CloudProductIds.cloudProductIds give null even when the table below knows
        // them.
        if (storeProductId !in CloudProductIds.cloudProductIds) {
            return null
        }
        owner.products.firstOrNull { it.storeProductId == storeProductId }?.let {
            return CloudStoreProductBinding(
                planCode = it.productCode,
                exactProductCode = it.commerceProductCode,
                billingProductId = storeProductId,
                billingModel = it.billingModel,
                billingInterval = it.interval,
            )
        }

        val family = when (storeProductId) {
            "ray_cloud_lite_weekly", "ray_cloud_lite_monthly", "ray_cloud_lite_six_month", "ray_cloud_lite_annual" -> "cloud_lite"
            "ray_cloud_max_weekly", "ray_cloud_max_monthly", "ray_cloud_max_six_month", "ray_cloud_max_annual" -> "cloud_max"
            "ray_cloud_subtitle_only_weekly", "ray_cloud_subtitle_only_monthly", "ray_cloud_subtitle_only_six_month", "ray_cloud_subtitle_only_annual" -> "cloud_subtitles"
            "ray_cloud_session_pack" -> "cloud_session_pack"
            "ray_cloud_live_session_pack" -> "cloud_live_session_pack"
            "ray_cloud_lifetime" -> "cloud_lifetime"
            else -> return null
        }
        // The lifetime product and both session packs are one-time purchases, so their interval is
        // null.
        val oneTime = storeProductId == "ray_cloud_lifetime" ||
            storeProductId in setOf("ray_cloud_session_pack", "ray_cloud_live_session_pack")
        return CloudStoreProductBinding(
            planCode = family,
            exactProductCode = storeProductId,
            billingProductId = storeProductId,
            billingModel = if (oneTime) "one_time" else "subscription",
            billingInterval = if (oneTime) null else when {
                storeProductId.endsWith("_weekly") -> "week"
                // For example, "ray_cloud_max_six_month" maps to family "cloud_max", a
                // subscription with interval "month"; ids ending in annual fall through to "year".
                storeProductId.endsWith("_monthly") || storeProductId.endsWith("_six_month") -> "month"
                else -> "year"
            },
        )
    }

}
