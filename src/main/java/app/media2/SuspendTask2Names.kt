package app.media2

import android.app.Activity
import androidx.compose.runtime.MutableState
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

// The names SuspendTask2's kinds use, joined to the classes the app holds or written from the
// task's calls.

/** Kind 0: the account's plan, as the support report names it. */
typealias PlanInfo = RayPlanDetails

/** Kind 0: the experience the app runs in; the report records its name as the format. */
typealias AppSettings = ExperienceType

val ExperienceType.format: String get() = name

/** Kind 0: what the support request answered (its message is shown under the form). */
typealias DeviceReportResult = AccountActionState

/** The device's details sent with a support message (the diagnostics). */
fun AuthFormActions.buildDeviceReport(
    installationId: String,
    device: String,
    os: String,
    format: String,
    signedIn: Boolean,
    planName: String,
): String = "installation=$installationId; device=$device; android=$os; experience=$format; " +
    "signed_in=$signedIn; plan=$planName"

/** Kind 0's upload, run on IO: the message [text] with [report] to Ray Support, replies to [reportTarget]. */
class DeviceReportUpload(
    private val reportTarget: String,
    private val client: RayApiClient,
    private val report: String,
    private val text: String,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = sendSupportMessage(client, text, report, reportTarget)
}

/** Kind 1: the request key a load started under; the signed-in account of the client. */
val RayApiClient.requestKey: Any? get() = store.currentSession()?.emailAddress

/** Kind 1: a load's result is current while its tag and query are still those in force. */
fun isCurrentRequest(tag: Any?, current: Any?, query: String, key: Any?): Boolean = tag == key && current == query

val RayChannelSource.uid: String get() = id

/** Kind 2's language configuration (no maker in any file). */
class LanguageConfig

/** Kind 2 (no maker in any file): written from the task's call alone. */
@Suppress("UNUSED_PARAMETER")
suspend fun refreshLanguagesInternal(
    unused: Any?, client: RayApiClient, config: LanguageConfig, stateB: MutableState<*>, stateC: MutableState<*>,
    stateD: MutableState<*>, stateE: MutableState<*>, languages: List<*>, argument: Any?,
) {
}

/** Kind 3: the language catalogue from the backend, kept for the next start; a failure is thrown. */
@Suppress("UNUSED_PARAMETER")
suspend fun RayApiClient.loadLanguages(query: String, retry: Boolean): List<RayLanguage> =
    kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        visibleLanguages(fetchLanguageCatalog().also(store::saveLanguageCatalog))
    }

/** Kind 4: the billing manager. */
typealias BillingController = PlanBillingManager

val BillingPlan.productType: String get() = billingModel

/** Kind 4: Play's connection; its steps run once the manager's client is connected. */
class BillingConnection(val billing: PlanBillingManager)

/** Kind 4: the backend's records of purchases (no maker in any file). */
class PurchaseRepository

/** Kind 4: connects, prepares the checkout's parameters, then launches it. */
suspend fun runWithBillingConnection(connection: BillingConnection, prepare: CheckoutParamsTask, launch: CheckoutLaunchTask): Any? {
    connection.billing.ensureConnected()
    return launch.launch(prepare.build())
}

/** Kind 4: the checkout's parameters (the plan's Play offer; an older subscription is replaced). */
class CheckoutParamsTask(
    private val billing: PlanBillingManager,
    @Suppress("UNUSED_PARAMETER") repository: PurchaseRepository,
    private val userId: String,
    private val product: BillingPlan,
    private val oldToken: String?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) {
    fun build(): BillingFlowParams {
        val details = billing.productDetails.value[product.productId] ?: error("This plan is not available in Google Play yet.")
        val offerToken = if (product.type == "subscription") PlanBillingManager.findSubscriptionOffer(details, product)?.offerToken
        else PlanBillingManager.findOneTimeOffer(details, product)?.offerToken
        val item = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        if (!offerToken.isNullOrBlank()) item.setOfferToken(offerToken)
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(item.build())).setObfuscatedAccountId(userId)
        if (oldToken != null) {
            params.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(oldToken).build())
        }
        return params.build()
    }
}

/** Kind 4: Play's checkout over the activity. */
class CheckoutLaunchTask(
    private val activity: Activity,
    private val billing: PlanBillingManager,
    @Suppress("UNUSED_PARAMETER") product: BillingPlan,
    @Suppress("UNUSED_PARAMETER") connection: BillingConnection,
    @Suppress("UNUSED_PARAMETER") currentPurchase: Purchase?,
    @Suppress("UNUSED_PARAMETER") extra: String,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) {
    fun launch(params: BillingFlowParams): BillingResult = billing.billingClient.launchBillingFlow(activity, params)
}

fun errorAttributes(flow: String, storeProductId: String, cause: Throwable): Map<String, Any?> =
    BillingUtils.failureDetails(flow, storeProductId, cause)

fun purchaseErrorMessage(error: Throwable): String = BillingUtils.purchaseErrorMessage(error)

/** Kind 5 (no maker in any file): an entry list, its processor and their tasks, from the task's calls alone. */
typealias EntryLoader = app.EntryLoader

interface EntrySource {
    fun entries(all: Boolean): List<Any?>
}

interface EntryProcessor {
    companion object {
        fun process(processor: EntryProcessor, channel: Channel<Any?>, entry: Any?) {
            channel.trySend(entry)
        }
    }
}

class ProcessorWatchTask(
    @Suppress("UNUSED_PARAMETER") processor: EntryProcessor,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {}
}

class EntryLoadTask(
    @Suppress("UNUSED_PARAMETER") loader: EntryLoader,
    @Suppress("UNUSED_PARAMETER") loadAction: Any?,
    @Suppress("UNUSED_PARAMETER") entryAction: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = Unit
}

/** Kind 6: the saved network folders' repository the browsing screen holds. */
typealias BrowseClient = NetworkSourceRepository

/** Kind 6: the folder's next page, on IO. */
class BrowsePageTask(
    private val offset: Int,
    private val request: NetworkConnection,
    private val path: String,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        MediaUtils.createConnectionHandler(request).use { it.openStream(NETWORK_PAGE_SIZE, offset, path) }
}

fun AuthFormActions.errorMessageFor(error: Throwable): String = MediaUtils.errorMessageFor(error)

/** The folder screens' failure log, as kind 6 names it. */
fun logLoadFailure(operation: String, protocol: String, connection: NetworkConnection, error: Throwable, path: String) =
    reportDiagnostic(operation, protocol, connection, error, path)

fun stopLoading(loading: MutableState<Boolean>) {
    loading.value = false
}
