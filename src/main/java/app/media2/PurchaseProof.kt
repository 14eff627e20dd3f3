/*
 * Holds a purchase token with its order id, product ids, time, acknowledgement flag and previous
 * token, and compares proofs by value across all six fields.
 */
package app.media2

import java.util.ArrayList

public class PurchaseProof(val purchaseToken: String, val orderId: String?, val productIds: ArrayList<String>, val purchaseTimeMs: Long, val acknowledged: Boolean, val previousPurchaseToken: String?) {

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is PurchaseProof)
            return false
        return purchaseToken == other.purchaseToken && orderId == other.orderId && productIds == other.productIds && purchaseTimeMs == other.purchaseTimeMs && acknowledged == other.acknowledged && previousPurchaseToken == other.previousPurchaseToken
    }

    /**
     * Combines the fields in declaration order with multiplier 31, and null fields add 0, so equal
     * proofs hash alike. productIds is compared and hashed in list order.
     */
    override fun hashCode(): Int = ((((((((purchaseToken.hashCode() * 31 + (orderId?.hashCode() ?: 0)) * 31) + productIds.hashCode()) * 31) + purchaseTimeMs.hashCode()) * 31) + acknowledged.hashCode()) * 31) + (previousPurchaseToken?.hashCode() ?: 0)

    override fun toString(): String = "RayGooglePurchaseProof(purchaseToken=$purchaseToken, orderId=$orderId, productIds=$productIds, purchaseTimeMs=$purchaseTimeMs, acknowledged=$acknowledged, previousPurchaseToken=$previousPurchaseToken)"
}
