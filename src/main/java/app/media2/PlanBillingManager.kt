/*
 * Wraps a Google Play BillingClient so a plans screen can load product details, show prices,
 * launch a purchase and restore or re-check owned purchases, exposing progress through Compose
 * states (loading, busy, message, isError, chosenPlan). Product details are fetched one product
 * type at a time by queryProductType, which publishes the finished map and then calls
 * refreshOwnedPurchases. Play's purchase results come back through onPurchasesUpdated as coroutine
 * tasks on the main-thread scope. handlePurchases splits completed purchases from pending ones,
 * maps them to plans and drops tokens it has seen before, then launches verification. Callers set
 * products, account and email first, because purchase, restore and refresh all stop early without
 * them.
 */
package app.media2

import app.dispatch2.SwitchingInvoker

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import listeners.BillingConnectionListener
import app.track.HolderWrapper
import tasks.PurchaseUpdateTask

/**
 * Acts as its own Play purchase listener. retryCallback is invoked when the signed-in account
 * yields no user id.
 */
class PlanBillingManager(
    context: Context,
    val retryCallback: () -> Unit,
) : PurchasesUpdatedListener {
    val appContext: Context = context.applicationContext
    val storage = SessionStore(appContext)
    /**
     * SupervisorJob keeps one failing job from cancelling the others. Main.immediate runs a
     * launched block at once when the caller is already on the main thread.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    val lock = RayCloudClient()
    val billingClient: BillingClient
    /**
     * Maps product id to Play details. queryProductType replaces the whole map; it does not merge
     * into the old one.
     */
    val productDetails: MutableState<Map<String, ProductDetails>> = mutableStateOf(emptyMap())
    val loading = mutableStateOf(false)
    /**
     * While true, purchase and refreshOwnedPurchases return without acting.
     */
    val busy = mutableStateOf(false)
    val message = mutableStateOf<String?>(null)
    val isError = mutableStateOf(false)
    /** The plan the last purchase was asked for: the plans page shows the message beside it (none: at its foot). */
    val chosenPlan = mutableStateOf<PlanOption?>(null)
    var products: List<PlanOption> = emptyList()
    var deviceId = ""
    /**
     * Holds hashed purchase tokens. A failed add marks a purchase that was already sent for
     * verification by this instance.
     */
    val processedTokens = LinkedHashSet<String>()
    val productCache = ProductCache(appContext)
    /**
     * Its value is used as an AtomicBoolean by connect, so at most one startConnection is pending
     * at a time.
     */
    val connectGuard = HolderWrapper(10)
    /**
     * Tracks the refresh in flight, the last user id, the current entitlement version and the
     * verified version, all read by refreshOwnedPurchases.
     */
    val pendingVerification = PurchaseCheckState()

    var isTv: Boolean = false

    var email: String? = null

    var account: UserAccount? = null

    var statusText: String? = null

    var paymentPending: Boolean = false

    /** Advances on every checkout result (AppTask kind 13). */
    @JvmField val checkoutGeneration = kotlin.jvm.internal.Ref.LongRef()

    init {
        // The listener is this manager. Pending purchases are enabled for one-time products, so a
        // PENDING state can reach splitPurchases. The client may reconnect on its own after a
        // disconnect.
        billingClient = BillingClient.newBuilder(appContext)
            .setListener(this)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .enableAutoServiceReconnection()
            .build()
        // -1 marks no verified version yet. refreshOwnedPurchases queries whenever verifiedVersion
        // differs from version.
        pendingVerification.verifiedVersion = -1L
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // Hands every update, whatever its response code, to a task on the main scope, so the
        // listener itself returns at once.
        scope.launch(block = PurchaseUpdateTask(this, result, purchases, null, 13) as suspend CoroutineScope.() -> Unit)
    }

    /**
     * A ready client skips connecting and reloads product details directly.
     */
    fun connect() {
        val client = billingClient
        if (client.isReady) {
            loadProductDetails()
            return
        }
        // Only one connection attempt at a time
        if (!(connectGuard.value as AtomicBoolean).compareAndSet(false, true)) {
            return
        }
        // Shows loading while the connection attempt is pending.
        setLoading(true)
        client.startConnection(BillingConnectionListener(11, this))
    }

    /**
     * A subscription is priced by the first pricing phase of its matching offer; a one-time
     * product by its base offer. Returns null when details are not loaded yet or no offer matches.
     */
    fun formattedPrice(plan: PlanOption): String? {
        val details = productDetails.value[plan.productId]
        if (details != null) {
            if (plan.type == "subscription") {
                return findSubscriptionOffer(details, plan)?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
            } else {
                return findOneTimeOffer(details, plan)?.formattedPrice
            }
        }
        return null
    }

    /**
     * Returns false for a plan missing from products, and for every plan until its details have
     * loaded with a non-blank price.
     */
    fun canPurchase(plan: PlanOption): Boolean {
        if (products.none { it == plan }) return false
        val price = formattedPrice(plan)
        return price != null && !price.isBlank()
    }

    fun isBusy(): Boolean = busy.value

    /**
     * Clears busy and shows an error when no account or non-blank email is set, so the purchase is
     * not attached to anyone.
     */
    fun handlePurchases(purchases: List<Purchase>, fromRestore: Boolean) {
        val jcCopy = account
        val emailTrimmed = email?.trim()
        if (jcCopy == null || emailTrimmed.isNullOrEmpty()) {
            setBusy(false)
            showMessage(true, "Sign in to Ray to attach this purchase to your account.", false)
            return
        }
        val computed = splitPurchases(purchases)
        // Any PENDING purchase in the batch sets paymentPending, which picks the message below.
        if (computed.hasPending) paymentPending = true
        val completedPurchases = computed.completed
        if (completedPurchases.isEmpty()) {
            setBusy(false)
            showMessage(
                false,
                if (paymentPending) "Payment is pending in Google Play. Ray will update after it completes."
                else if (fromRestore) "No completed Google Play purchases were found."
                else "No new purchase was completed. Your current Ray plan is unchanged.",
                false
            )
            // busy was just cleared, so this refresh is not skipped by its own busy check.
            refreshOwnedPurchases()
            return
        }
        val matchedPurchases = ArrayList<Pair<Purchase, PurchasedPlan>>()
        for (purchase in completedPurchases) {
            // The purchase's first product id that maps to a plan decides the match. Purchases
            // with no matching product are dropped.
            val item = purchase.products.asSequence().mapNotNull(ProductPlanLookup(this, 0)).firstOrNull()
            val entry = if (item != null) Pair(purchase, item) else null
            if (entry != null) matchedPurchases.add(entry)
        }
        val freshPurchases = ArrayList<Pair<Purchase, PurchasedPlan>>()
        for (entry in matchedPurchases) {
            // Tokens are stored hashed. A token already in the set is skipped, so repeated updates
            // or restores do not re-verify the same purchase.
            val tokenHash = AuthFormActions.hashToken(entry.first.purchaseToken)
            if (processedTokens.add(tokenHash)) freshPurchases.add(entry)
        }

        // Returns silently only when purchases matched but every one was already processed; busy
        // and message stay as they were.
        if (freshPurchases.isEmpty()
            && matchedPurchases.isNotEmpty()
        ) {
            return
        }
        setBusy(true)
        showMessage(
            false,
            "Confirming your Ray plan…",
            true
        )
        // Verification gets the new purchases, the account captured above and the trimmed email.
        scope.launch(block = PurchaseVerificationJob(
            freshPurchases,
            this,
            jcCopy,
            emailTrimmed,
            fromRestore,
            null
        ))
    }

    /**
     * Checks run in a fixed order, and each failure shows an error and returns before busy is set.
     * chosenPlan is set first so even those errors appear beside the plan.
     */
    fun purchase(activity: Activity, plan: PlanOption) {
        if (isBusy()) return
        chosenPlan.value = plan
        if (products.none { it == plan }) {
            showMessage(true, "This plan is not available right now.", false)
            return
        }
        val jcCopy = account
        val emailTrimmed = email?.trim()
        if (jcCopy == null || emailTrimmed.isNullOrEmpty()) {
            showMessage(true, "Confirm your Ray sign-in before choosing a plan.", false)
            return
        }
        val userId = AuthFormActions.resolveUserId(jcCopy)
        if (userId == null) {
            showMessage(
                true,
                "Refresh your Ray account, then choose this plan again.",
                false
            )
            // Asks the owner to refresh the account. The user must then choose the plan again.
            retryCallback.invoke()
            return
        }
        val details = productDetails.value[plan.productId]
        if (details == null) {
            showMessage(true, "This plan is not available in Google Play yet.", false)
            return
        }
        // Only subscriptions need an offer here; one-time plans continue without one.
        val offer = if (plan.type == "subscription") findSubscriptionOffer(
            details,
            plan
        ) else null
        if (plan.type == "subscription" && offer == null) {
            showMessage(true, "This billing period is not available in Google Play yet.", false)
            return
        }
        val client = billingClient
        // If the client is not ready, a reconnect is started and the user must tap again.
        if (!AuthFormActions.canLaunchBilling(activity, client.isReady)) {
            showMessage(true, "Google Play is reconnecting. Try again in a moment.", false)
            if (!client.isReady) connect()
            return
        }
        // Identifies the buyer by email, license key and device id, with a platform tag of
        // android_tv or android.
        val request = SourceKey(
            jcCopy.emailAddress,
            jcCopy.licenseKey,
            deviceId,
            if (isTv) "android_tv" else "android"
        )
        val planCheck = ChannelMatchCheck(
            this,
            jcCopy,
            emailTrimmed,
            request,
            isTv,
            plan
        )
        // busy stays set until the launched job or a later message clears it.
        setBusy(true)
        showMessage(false, "Checking this plan…", true)
        scope.launch(block = PlanPurchaseJob(plan, this, planCheck, request, emailTrimmed, activity, userId, null))
    }

    @Suppress("UNCHECKED_CAST")
    fun queryPurchases(callback: (Result<List<Purchase>>) -> Unit) {
        val productTypes = listOf("subs", "inapp")
        AppUtils.collectDistinctSequentially(0, SwitchingInvoker(10, this), LambdaDispatcher2(17), ArrayList<Purchase>(), productTypes, callback as (Any?) -> Any?)
    }

    /**
     * Groups plans by Play product type. For example, a monthly plan, a six-month plan and a
     * lifetime plan form a subs group of two and an inapp group of one.
     */
    fun loadProductDetails() {
        val plansByType = products
            .groupBy { if (it.type == "subscription") "subs" else "inapp" }
        // With no plans there is nothing to query, so the map is cleared and owned purchases are
        // still refreshed.
        if (plansByType.isEmpty()) {
            productDetails.value = emptyMap()
            setLoading(false)
            refreshOwnedPurchases()
            return
        }
        setLoading(true)
        queryProductType(
            plansByType.entries.toList(),
            this,
            LinkedHashMap(),
            0
        )
    }

    /**
     * Runs only when nothing is busy, an account and non-blank email exist, and a user id
     * resolves.
     */
    fun refreshOwnedPurchases() {
        if (isBusy()) return
        val currentAccount = account ?: return
        val currentEmail = email
        if (currentEmail == null || currentEmail.isBlank()) return
        val userId = AuthFormActions.resolveUserId(currentAccount)
        if (userId == null) return
        with(pendingVerification) {
            // Re-check only when the user or the entitlement version changed and nothing is in flight
            if (inFlight == null && (lastUserId != userId || verifiedVersion != version)) {
                // Records the user and version at query start. The callback can then tell which
                // state the query result belongs to.
                val currentVersion = version
                inFlight = Pair(
                    userId,
                    currentVersion
                )
                queryPurchases(PurchaseCheckFunction(this@PlanBillingManager, userId, 1))
            }
        }
    }

    /**
     * Needs an account and non-blank email, then a ready client. When the client is not ready, a
     * reconnect is started and the user retries.
     */
    fun restore() {
        val currentEmail = email
        if (account == null || currentEmail == null || currentEmail.isBlank()) {
            showMessage(true, "Confirm your Ray sign-in before restoring purchases.", false)
        } else if (!billingClient.isReady) {
            showMessage(true, "Google Play is reconnecting. Try again in a moment.", false)
            connect()
        } else {
            setBusy(true)
            showMessage(false, "Checking Google Play purchases…", true)
            val jcCopy = account
            val userId = jcCopy?.let(AuthFormActions::resolveUserId)
            queryPurchases(PurchaseCheckFunction(this, userId.orEmpty(), 0))
        }
    }

    fun setBusy(value: Boolean) {
        busy.value = value
    }

    fun setLoading(value: Boolean) {
        loading.value = value
    }

    /**
     * A null message without progress also clears busy. A non-null message leaves busy unchanged,
     * so callers clear it separately.
     */
    fun showMessage(error: Boolean, value: String?, progress: Boolean) {
        if (!progress && (value == null)) setBusy(false)
        message.value = value
        isError.value = error
    }

    /**
     * Purchase tokens that a replaced subscription leaves, by store product id, until a
     * verification carries them.
     */
    val pendingTokens = LinkedHashMap<String, String>()

    /**
     * Same as showMessage under another name.
     */
    fun setStatus(error: Boolean, value: String?, progress: Boolean) = showMessage(error, value, progress)

    /** After a verified purchase the owned purchases are read again from a ready client. */
    fun ensureConnected() = connect()

    /** Asks the owner to refresh the Ray account, as purchase does when the user id is unknown. */
    fun verifyAccount() = retryCallback.invoke()

    /**
     * Clears the chosen plan so restore messages are not tied to the last plan picked.
     */
    fun restorePurchases() {
        chosenPlan.value = null
        restore()
    }

    /** Ends the Play connection when the screen that owns this manager leaves. */
    fun release() {
        billingClient.endConnection()
    }

    companion object {
        @JvmStatic
        fun splitPurchases(purchases: List<Purchase>): PurchaseSplit {
            val eligible = ArrayList<Purchase>()
            for (purchase in purchases) {
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) eligible.add(purchase)
            }
            return PurchaseSplit(
                eligible, purchases.any {
                    it.purchaseState == Purchase.PurchaseState.PENDING
                })
        }

        // Queries product details one product type at a time; the listener continues with the next index
        @JvmStatic
        fun queryProductType(
            entries: List<Map.Entry<String, List<PlanOption>>>,
            manager: PlanBillingManager,
            collected: LinkedHashMap<String, ProductDetails>,
            index: Int,
        ) {
            // Past the last type, the collected details are published, loading ends and owned
            // purchases are re-checked.
            if (index >= entries.size) {
                manager.productDetails.value = collected
                manager.setLoading(false)
                manager.refreshOwnedPurchases()
                return
            }
            val entry = entries.get(index)
            val productType = entry.key
            val plans = entry.value
            // Plans sharing a product id, such as several base plans of one subscription, are
            // queried once.
            val productList = plans.distinctBy { it.productId }.map {
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(it.productId)
                    .setProductType(productType)
                    .build()
            }
            val params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build()
            manager.billingClient.queryProductDetailsAsync(params, SurfaceConsumerLinker(
                manager,
                plans,
                index,
                collected,
                entries
            ))
        }

        /**
         * Returns the first offer that passes every filter. The plan's period maps to an ISO 8601
         * duration that must equal the billing period of the offer's first pricing phase. For
         * example, "Monthly" with intervalCount 6 expects P6M, and an unknown or null period
         * accepts any. A null basePlanId or offerId on the plan matches any offer.
         */
        @JvmStatic
        fun findSubscriptionOffer(product: ProductDetails, plan: PlanOption): ProductDetails.SubscriptionOfferDetails? {
            return (product.subscriptionOfferDetails ?: emptyList()).find { offer ->
                val period = offer.pricingPhases.pricingPhaseList.firstOrNull()?.billingPeriod
                val expected: String? = when (plan.period?.lowercase(Locale.US)) {
                    "annual", "yearly", "annually", "year" -> "P1Y"
                    "month", "monthly" -> if (plan.intervalCount == 6) "P6M" else "P1M"
                    "weekly", "week" -> "P1W"
                    else -> null
                }
                (expected == null || period == expected) && ((plan.basePlanId == null || offer.basePlanId == plan.basePlanId)
                    && (plan.offerId == null || offer.offerId == plan.offerId))
            }
        }

        @JvmStatic
        fun findOneTimeOffer(product: ProductDetails, plan: PlanOption): ProductDetails.OneTimePurchaseOfferDetails? {
            val offerList = product.oneTimePurchaseOfferDetailsList
            // Falls back to the single legacy offer when the list is null or empty.
            val offers = if (offerList != null && offerList.isNotEmpty()) offerList
            else listOfNotNull(product.oneTimePurchaseOfferDetails)
            val candidates = offers.map {
                OfferCandidate(it.purchaseOptionId, it.offerId, it.rentalDetails != null, it.preorderDetails != null)
            }
            // When the plan requires a purchase option, only offers with a non-blank
            // purchaseOptionId qualify.
            val requireOption = plan.requiresPurchaseOption()
            // Base offers only: no offer id, no rental, no preorder
            val eligible = candidates.withIndex().filter { (_, candidate) ->
                val offerId = candidate.offerId
                val optionId = candidate.purchaseOptionId
                (offerId == null || offerId.isBlank()) && !candidate.hasRental && !candidate.hasPreorder &&
                    (!requireOption || (optionId != null && !optionId.isBlank()))
            }
            // Picks the last eligible offer. Indices carry over from candidates to offers because
            // map keeps order. For example, [offer with id, base offer, base rental] yields the
            // base offer at index 1.
            val index = eligible.lastOrNull()?.index
            return if (index != null) offers.get(index) else null
        }
    }
}
