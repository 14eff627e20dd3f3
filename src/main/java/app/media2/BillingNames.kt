package app.media2

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.atomic.AtomicBoolean

// The billing and catalogue classes under the names their callers use. Each names a class that
// the tree already holds under its own name.

/** A purchase option of the product catalogue, also called a plan option by the billing screens. */
typealias PurchaseOption = BillingPlan

/** The billing manager, as the plan screens' purchase and restore callbacks name it. */
typealias SearchState = PlanBillingManager

/** The Play user id of the account, which PurchaseCheckFunction compares with the one it checked. */
fun RayActivationSession.accountKey(): String? = AuthFormActions.resolveUserId(this)

/** Starts Play's purchase flow for a plan, as the plan buttons' OptionClickHandler calls it. */
fun PlanBillingManager.launchPurchaseFlow(activity: android.app.Activity, plan: BillingPlan) = purchase(activity, plan)

/** The activity this context belongs to, if any (Play's purchase flow needs one). */
tailrec fun Context.findActivity(): android.app.Activity? = when (this) {
    is android.app.Activity -> this
    is android.content.ContextWrapper -> baseContext.findActivity()
    else -> null
}

/** True while the plans' Play product details load. */
val PlanBillingManager.checking get() = loading

/** The one-plan product details answer, as BillingCoroutine.launchPurchase names it. */
typealias ProductDetailsListener = ProductDetailsCallback

/** The purchase's still-current check, as the first commit's PlanBillingManager names it. */
typealias ConditionProvider = () -> Boolean

typealias PlanOption = BillingPlan

typealias RayCatalogPurchaseOption = BillingPlan

typealias RayCatalogIncludedUsage = CatalogIncludedUsage

internal typealias CatalogProduct = RayCatalogProduct

/** The catalogue codes a Play product id stands for. */
typealias PurchasedPlan = RayStoreProductBinding

typealias ProductBinding = RayStoreProductBinding

/** The signed-in account that a purchase is attached to. */
typealias UserAccount = RayActivationSession

typealias LicenseIdentity = RayStoreIdentity

typealias SourceKey = RayStoreIdentity

typealias StorePurchase = PurchaseProof

/** A Play product id mapped to catalogue codes, under the catalogue's own field names. */
data class CloudStoreProductBinding(
    val planCode: String,
    val exactProductCode: String,
    val billingProductId: String,
    val billingModel: String,
    val billingInterval: String?,
) {
    fun toStoreBinding(): RayStoreProductBinding =
        RayStoreProductBinding(planCode, exactProductCode, billingProductId, billingModel, billingInterval)
}

/** Maps a Play product id to its catalogue binding, or null for a product Ray does not sell. */
internal fun ProductPlanLookup(owner: PlanBillingManager, kind: Int): (String) -> RayStoreProductBinding? {
    val mapper = ProductCatalogMapper(kind, owner)
    return { productId -> (mapper.invoke(productId) as CloudStoreProductBinding?)?.toStoreBinding() }
}

/** Who asks the backend about a store purchase: the account, this installation and its platform. */
data class RayStoreIdentity(
    val emailAddress: String,
    val licenseKey: String,
    val installationId: String,
    val platform: String,
)

/** Purchases split into the completed ones and whether any is still pending. */
data class PurchaseSplit(
    val completed: List<com.android.billingclient.api.Purchase>,
    val hasPending: Boolean,
) {
    val completedPurchases get() = completed
    val hasPendingPurchase get() = hasPending
}

/** What findOneTimeOffer compares of each one-time offer. */
data class OfferCandidate(
    val purchaseOptionId: String?,
    val offerId: String?,
    val hasRental: Boolean,
    val hasPreorder: Boolean,
)

/**
 * The owned-purchase check of PlanBillingManager: the user and entitlement version last verified,
 * the one in flight, and the current version (raised when the account's entitlement changes).
 */
class PurchaseCheckState {
    var inFlight: Pair<String, Long>? = null
    var lastUserId: String? = null
    var verifiedVersion: Long = -1L

    // The same check under the names PurchaseCheckFunction reads.
    var pending: Pair<String, Long>?
        get() = inFlight
        set(value) { inFlight = value }
    var lastProductId: String?
        get() = lastUserId
        set(value) { lastUserId = value }
    var lastCheckedAt: Long
        get() = verifiedVersion
        set(value) { verifiedVersion = value }
    var version: Long = 0L
}

/** Stored purchase state: the pending purchase token kept for a licence and product. */
class ProductCache(context: Context) {
    val preferences: SharedPreferences = context.getSharedPreferences("ray.billing", Context.MODE_PRIVATE)

    companion object {
        fun pendingTokenKey(licenseHash: String, storeProductId: String): String =
            "ray.billing.pending-token.$licenseHash.$storeProductId"
    }
}

/** The app's error log. */
object AppLog {
    fun error(message: String, details: Map<String, String>) {
        android.util.Log.e("Ray", "$message $details")
    }
}

/** Whether Play's purchase flow can open over [activity] now (launchPurchase asks before and after its query). */
fun MediaUtils.isActivityActive(activity: android.app.Activity, ready: Boolean): Boolean = AuthFormActions.canLaunchBilling(activity, ready)

/**
 * Why launchPurchase opens no purchase flow: kind 0, Play is not ready; kind 2, the plan chosen is
 * no longer the account's (nothing to show); else the message.
 */
class PlaybackStateException(message: String?, val kind: Int = 1) : IllegalStateException(message) {
    constructor(kind: Int) : this(if (kind == 0) "Google Play is reconnecting. Try again in a moment." else null, kind)

    constructor(kind: Int, @Suppress("UNUSED_PARAMETER") shown: Boolean) : this(kind)
}
