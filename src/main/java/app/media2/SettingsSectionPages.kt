package app.media2

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ray.tasks.SuspendTaskLambda

// The settings' Support and Plan pages, as the root's SettingsScreen opens them.

/**
 * Support: the message form (sent with this device's details to Ray Support), the e-mail app and
 * the installation ID with its copy button.
 */
@Composable
fun SupportSettingsPage(api: RayApiClient, experience: ExperienceType?) {
    val scope = rememberCoroutineScope()
    val sending = remember { mutableStateOf(false) }
    val notice = remember { mutableStateOf<String?>(null) }
    val account = api.store.currentSession()
    val kind = experience ?: ExperienceType.Cinema
    val plan = remember { mutableStateOf(api.store.cachedPlanDetails()) }
    val session = remember { mutableStateOf(account) }
    val settings = remember { mutableStateOf(kind) }
    // The message goes with this device's report through SuspendTask2 kind 0.
    SettingsScreens.ContactSupport("Ray Support", kind, account, api.installationId, false, sending.value, notice.value, {}, { email, message ->
        scope.launch { SuspendTask2(api, message, email, sending, notice, plan, session, settings).invoke(this) }
    }, currentComposer, 0)
    drawInstallationId(api.installationId)
}

/**
 * Plan: the account's plan, the plans of the catalogue (product-catalog) with their prices and
 * allowances, each bought through Google Play (PlanBillingManager), and the restore of earlier
 * purchases; the manager's message shows below.
 */
@Composable
fun PlanSettingsPage(api: RayApiClient, isTv: Boolean) {
    val context = LocalContext.current
    val account = api.store.currentSession()
    val manager = remember(account) {
        PlanBillingManager(context) {}.apply {
            this.account = account
            email = account?.emailAddress
            this.isTv = isTv
        }
    }
    DisposableEffect(manager) { onDispose { manager.release() } }
    val onOption = remember(manager) { OptionClickHandler(context, manager, 0) }
    val manage = remember(context) { RayActionHandler(context, 1) }
    val subscribed = account?.subscriptionStatus == "active"
    var catalogue by remember { mutableStateOf<List<RayCatalogProduct>?>(null) }
    var failure by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(manager) {
        manager.connect()
        try {
            // The catalogue request is SuspendTaskLambda's kind 13.
            @Suppress("UNCHECKED_CAST")
            val products = withContext(Dispatchers.IO) {
                (SuspendTaskLambda(RayCloudClient(), null, 13) as suspend (Any?) -> Any?)(Unit) as List<RayCatalogProduct>
            }
            syncAccountState(manager, ArrayList(products), account, api.installationId, isTv, account?.emailAddress)
            catalogue = products
            manager.loadProductDetails()
        } catch (error: Exception) {
            failure = "Ray could not load the plans. Try again later."
        }
    }
    SyncUtils.PlansScreen(
        account?.planName ?: if (account == null) "Not signed in" else "Free", account, catalogue == null && failure == null,
        ArrayList(catalogue.orEmpty()), subscribed, failure, manager, DispatchAction3(0, manager), {}, { onOption(it) }, { manage(it) },
    )
}

/** The allowance a plan includes, e.g. "30 cloud sessions a month". */
internal fun allowanceLabel(usage: CatalogIncludedUsage): String {
    val period = usage.cloudPeriod ?: usage.period ?: "month"
    val parts = listOfNotNull(
        usage.cloudSessions?.let { "$it cloud sessions" },
        usage.cloudMicroSessions?.takeIf { it > 0 }?.let { "$it short sessions" },
    )
    return if (parts.isEmpty()) "No cloud sessions included" else parts.joinToString(" and ") + " a $period"
}
