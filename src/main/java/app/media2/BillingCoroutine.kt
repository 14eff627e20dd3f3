/*
 * Uploads prepared audio to a subtitle-generation endpoint and starts a Google Play purchase, both
 * as suspend functions. uploadAudio runs a ConnectionRequestJob over either a pooled connection
 * taken from the coroutine context or a fresh HttpURLConnection, then turns non-2xx statuses and
 * I/O failures into app exceptions. launchPurchase queries product details, picks a subscription
 * or one-time offer, records any replaced purchase token in SearchState and preferences, and
 * launches the billing flow from the given activity.
 */
package app.media2

import android.app.Activity
import android.text.TextUtils
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.CancellationException
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.Purchase
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal suspend fun uploadAudio(
    launcher: SessionCredentials?,
    onError: LambdaDispatcher2,
    owner: Function2<*, *, *>,
    account: LinkedHashMap<String, String>,
    audio: PreparedCloudAudio,
): HttpResponse {
    // Fails fast if the caller's job is already cancelled, before any connection is opened.
    coroutineContext.ensureActive()
    // A new random boundary per call, passed to PreviewLoader together with the audio.
    val boundary = "RayBoundary-${UUID.randomUUID()}"
    // Shared with PreviewLoader; its value, read after an IOException, decides which exception is
    // thrown.
    val uploadCancelled = Ref.BooleanRef()
    try {
        // A StoppableConnector in the coroutine context supplies the connection and its
        // cancellation tracker; without one, a plain HttpURLConnection and a new HttpCallTracker
        // are used.
        val pooled = coroutineContext[StoppableConnector.Key]
        val c = if (pooled != null) {
            pooled.openConnection("https://api.service.example/v4/subtitles/generations")
        } else {
            val url = URL("https://api.service.example/v4/subtitles/generations")
            url.openConnection() as HttpURLConnection
        }
        val cancellation = pooled?.cancellation ?: HttpCallTracker()
        val isPooled = pooled != null
        val job = ConnectionRequestJob(
            isPooled,
            cancellation,
            c,
            PreviewLoader(boundary, launcher, owner, uploadCancelled, account, audio, null),
            null,
        )
        // Runs the request job as the body of a child scope, so this call suspends until the job
        // finishes.
        val response = coroutineScope(job) as HttpResponse
        launcher?.resolveIdentity()
        val code = response.status
        // Any status outside 200..299, such as 404 or 500, is converted by
        // AudioDecoder.parseErrorResponse and thrown.
        if (code !in 200..299) {
            throw AudioDecoder.parseErrorResponse(response)
        }
        return response
    } catch (e: CancellationException) {
        throw e
    } catch (e: CloudSubtitleException) {
        onError.invoke(e)
        throw e
    } catch (e: IOException) {
        // An I/O failure after the flag was set becomes UploadFailureException, otherwise
        // ConnectionInterruptedException, both tagged UploadAudio.
        if (uploadCancelled.element) {
            throw UploadFailureException(RequestType.UploadAudio)
        }
        throw ConnectionInterruptedException(RequestType.UploadAudio)
    }
}
suspend fun launchPurchase(
    launcher: Activity,
    owner: SearchState,
    accountId: BillingPlan,
    audio: ConditionProvider,
    subtitle: Purchase?,
    cacheKey: String,
): Any {
    val client = owner.billingClient
    // Throws PlaybackStateException(0) when MediaUtils.isActivityActive rejects the activity with
    // the client's ready state.
    if (!MediaUtils.isActivityActive(launcher, client.isReady())) {
        throw PlaybackStateException(0)
    }
    // Suspends until ProductDetailsListener resumes with the queried details; a client that is not
    // ready resumes with null at once.
    val details = suspendCoroutine<ProductDetails?> { cont ->
        if (!client.isReady()) {
            cont.resume(null)
            return@suspendCoroutine
        }
        // Plan type "subscription" queries "subs"; every other type queries "inapp".
        val type = if (accountId.type == "subscription") "subs" else "inapp"
        val params = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(accountId.productId)
            .setProductType(type)
            .build()
        val builder = QueryProductDetailsParams.newBuilder()
        // setProductList refuses an empty list with "Product list must be set to a non empty list."
        builder.setProductList(listOf(params))
        val request = builder.build()
        val listener = ProductDetailsListener(cont, accountId)
        client.queryProductDetailsAsync(request, listener)
    }
    val productDetails = details
        ?: throw PlaybackStateException("This plan is not available in Google Play right now. Try again.")
    // Only "subscription" and "one_time" plans need a matching offer; for any other type both
    // offers stay null.
    val subscriptionOffer = if (accountId.type == "subscription") {
        SearchState.findSubscriptionOffer(productDetails, accountId)
            ?: throw PlaybackStateException("This billing period is not available in Google Play right now.")
    } else {
        null
    }
    val oneTimeOffer = if (accountId.type == "one_time") {
        SearchState.findOneTimeOffer(productDetails, accountId)
            ?: throw PlaybackStateException("This purchase option is not available in Google Play right now.")
    } else {
        null
    }
    // The provider must answer true, or the launch stops with PlaybackStateException(2, false).
    if (!(audio.invoke() as Boolean)) {
        throw PlaybackStateException(2, false)
    }
    val stateFlow = owner.productDetails
    // Checked again because the activity or client may have changed during the suspension above.
    if (!MediaUtils.isActivityActive(launcher, owner.billingClient.isReady())) {
        throw PlaybackStateException(0)
    }
    val current = stateFlow.value as Map<String, ProductDetails>
    // Adds the fetched details to the shared map under their product id, replacing any earlier
    // entry.
    stateFlow.value = current + Pair(productDetails.productId, productDetails)
    val builder = BillingFlowParams.ProductDetailsParams.newBuilder()
    builder.setProductDetails(productDetails)
    val offer = productDetails.oneTimePurchaseOfferDetails
    if (offer != null) {
        val token = offer.offerToken
        if (token != null) {
            builder.setOfferToken(token)
        }
    }
    // A non-blank selected offer token overrides the one-time token set above; a blank one such as
    // "" is dropped and the earlier token kept.
    val selectedToken = subscriptionOffer?.offerToken ?: oneTimeOffer?.offerToken
    val token = selectedToken?.takeIf { it.isNotBlank() }
    if (token != null) {
        require(!TextUtils.isEmpty(token)) { "offerToken can not be empty" }
        builder.setOfferToken(token)
    }
    val existingPurchaseToken = subtitle?.let {
        it.products.firstOrNull()
    }
    if (existingPurchaseToken != null) {
        // The old product's replacement parameters: billing 8.0.0 (the newest the registry serves)
        // has no setter for them on ProductDetailsParams, so the old purchase token below alone
        // carries the change of plan.
    }
    // flowAllowsEmpty: the flow's own subscription update (set before any old purchase).
    var flowAllowsEmpty = true
    var flowOldToken: String? = null
    val detailsParams = listOf(builder.build())
    val list = ArrayList(detailsParams)
    if (subtitle != null) {
        val purchaseToken = subtitle.purchaseToken
        // TextUtils.isEmpty(null) is true, so hasOldToken just means purchaseToken is non-empty
        // and noExternalId is true; the second require therefore throws when the old purchase has
        // an empty token.
        val hasOldToken = !(TextUtils.isEmpty(purchaseToken) && TextUtils.isEmpty(null))
        val noExternalId = TextUtils.isEmpty(null)
        require(!(hasOldToken && !noExternalId)) {
            "Please provide Old SKU purchase information(token/id) or original external transaction id, not both."
        }
        require(!(!hasOldToken && noExternalId)) {
            "Old SKU purchase information(token/id) or original external transaction id must be provided."
        }
        val oldParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
        oldParams.setOldPurchaseToken(purchaseToken)
        flowAllowsEmpty = false
        flowOldToken = purchaseToken
        // Remembers the replaced purchase's token under the new product id, in memory and, when
        // cacheKey, product id and token are all non-blank, in preferences.
        owner.pendingTokens[accountId.productId] = subtitle.purchaseToken
        val languageCache = owner.productCache
        val savedToken = subtitle.purchaseToken
        if (!cacheKey.isBlank() && !accountId.productId.isBlank() && !savedToken.isBlank()) {
            languageCache.preferences.edit()
                .putString(ProductCache.pendingTokenKey(cacheKey, accountId.productId), savedToken)
                .apply()
        }
    }
    require(list.isNotEmpty()) { "Details of the products must be provided." }
    for (item in list) {
        require(item != null) { "ProductDetailsParams cannot be null." }
    }
    val params = BillingFlowParams.newBuilder()
    params.setObfuscatedAccountId(cacheKey)
    val tokenEmpty = TextUtils.isEmpty(flowOldToken)
    val hasOldPurchase = !(tokenEmpty && TextUtils.isEmpty(null))
    val noExternalTransactionId = TextUtils.isEmpty(null)
    // With no old purchase flowAllowsEmpty stays true and both checks pass; with one, its token
    // was already required non-empty, so hasOldPurchase is true.
    require(!(hasOldPurchase && !noExternalTransactionId)) {
        "Please provide Old SKU purchase information(token/id) or original external transaction id, not both."
    }
    require(flowAllowsEmpty || hasOldPurchase || !noExternalTransactionId) {
        "Old SKU purchase information(token/id) or original external transaction id must be provided."
    }
    // Subscription update params are attached only when an old purchase is being replaced.
    if (flowOldToken != null) {
        params.setSubscriptionUpdateParams(
            BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(flowOldToken).build(),
        )
    }
    params.setProductDetailsParamsList(list)
    // Returns the BillingResult from launchBillingFlow, typed as Any.
    return client.launchBillingFlow(launcher, params.build())
}
