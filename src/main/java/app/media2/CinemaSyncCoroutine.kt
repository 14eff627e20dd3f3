/*
 * Pushes catalog options and account details into the billing manager, and starts creation of
 * subtitle work. Any change in the hashed account resets the manager's pending-payment and token
 * state before it connects.
 */
package app.media2

import androidx.compose.runtime.MutableState

internal suspend fun syncAccountState(
    manager: PlanBillingManager,
    items: ArrayList<CatalogProduct>,
    account: AccountCredentials?,
    installationId: String,
    isSignedIn: Boolean,
    source: String?,
) {
    val tiers = ArrayList<PurchaseOption>()
    // Options are flattened from every product; duplicates by compositeKey keep their first
    // occurrence.
    items.forEach { tiers.addAll(it.purchaseOptions) }
    manager.products = tiers.distinctBy { it.compositeKey() }
    manager.account = account
    manager.email = source
    manager.deviceId = installationId
    manager.isTv = isSignedIn

    val nt = account?.let { BillingUtils.sha256HexTrimmed(it) }
    // A switch between accounts, or to or from no account, changes the hash and resets pending
    // state. The pending message is cleared, and the version is bumped.
    if (nt != manager.statusText) {
        manager.statusText = nt
        manager.paymentPending = false
        if (manager.message.value == "Payment is pending in Google Play. Ray will update after it completes.") {
            manager.setStatus(false, null, false)
        }
        manager.processedTokens.clear()
        manager.pendingVerification.version += 1
    }

    if (manager.products.isEmpty()) {
        manager.productDetails.value = emptyMap()
        // With no products, details are emptied, and the manager connects only when an account
        // exists.
        if (account == null) return
    }

    manager.ensureConnected()
}

internal suspend fun notifyPlanChanged(
    state: MutableState<AccountPage>,
    signedIn: Boolean,
    account: AccountCredentials?,
    onLanguages: () -> Unit,
    onGuardian: () -> Unit,
    onAccountDetails: () -> Unit,
) {
    // state.value is reread before each check, so a callback that changes the page can trigger a
    // later one.
    if (state.value == AccountPage.Languages && !signedIn) onLanguages()
    if (state.value == AccountPage.Guardian && account != null) onGuardian()
    if (state.value == AccountPage.AccountDetails && account != null) onAccountDetails()
}

internal suspend fun startOneTimeCreation(
    queue: StudioQueueRunner,
    account: AccountCredentials?,
    signedIn: Boolean,
    planState: MutableState<StudioTvPlan>,
    error: String?,
) {
    if (signedIn && error == null) {
        val plan = planState.value
        val t = plan.copy(
            quality = "",
        )
        val free = isFreeEntitlement(account)
        // The execution id is read before launching, so the task gets the id current at launch.
        val get = queue.executionId.get()
        // The queue's own start coroutine, for the rows a restore found interrupted.
        queue.launchTask { SubtitleQueueStarter(queue, get, true, t, free)() }
    }
}

/** Whether the account may use Ray Cloud, as the queue's start coroutine asks: it is signed in. */
internal fun isFreeEntitlement(account: AccountCredentials?): Boolean = account != null
