package app.media2

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

// Talks to the backend stand-in (stubs/backend.py), which refuses every licence. Play Billing has
// no store under Robolectric: it answers unpaid, and only the purchase a test makes itself exists.
@Config(application = android.app.Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
@RunWith(RobolectricTestRunner::class)
class PlanBillingTest {
    private val signedIn = RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, "acct-1")

    private fun manager() = PlanBillingManager(ApplicationProvider.getApplicationContext()) {}.apply {
        account = signedIn
        email = "viewer@mail.example"
    }

    /** The backend's Play catalogue, as the plan page fetches it. */
    private fun catalogue() = RayCloudClient().openConnection("product-catalog?store=google_play", "GET").let { connection ->
        BillingUtils.parseProducts(JSONObject(connection.inputStream.bufferedReader().readText())).also { connection.disconnect() }
    }

    /** Runs the main looper until the manager is done, for at most 1000 rounds (at least 20 s, however slow the machine); as the waits below. */
    private fun settle(manager: PlanBillingManager) {
        var rounds = 0
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (manager.busy.value && rounds++ < 1000)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun catalogueFromTheBackendBindsPlayProducts() {
        val products = catalogue()
        val manager = manager()
        // The plan page's sync: the options of every product, the account and its licence hash
        // (a new account raises the entitlement version the owned-purchase check goes by).
        kotlinx.coroutines.runBlocking { syncAccountState(manager, ArrayList(products), signedIn, "RAY-install-1", false, signedIn.emailAddress) }
        assertEquals(1L, manager.pendingVerification.version)
        assertEquals("RAY-install-1", manager.deviceId)
        val binding = ProductPlanLookup(manager, 0)("ray_cloud_max_six_month")!!
        assertEquals("cloud_max", binding.productCode)
        assertEquals("month", binding.interval)
        assertEquals("$79.99", manager.products.first { it.productId == "ray_cloud_max_six_month" }.catalogPrice)
        // A product Ray does not sell binds to nothing.
        assertEquals(null, ProductPlanLookup(manager, 0)("other_app_coins"))
    }

    @Test
    fun productDetailsAreQueriedTypeByTypeThroughTheCatalogueTask() {
        val products = catalogue()
        val manager = manager()
        manager.products = products.flatMap { it.purchaseOptions }
        assertTrue(manager.products.map { it.type == "subscription" }.distinct().size == 2)
        // Play answers each product type with an error here: RayTaskContinuation kind 18 keeps no
        // details and goes on with the next type, and after the last the (empty) map is published.
        manager.loadProductDetails()
        var rounds = 0
        while (manager.loading.value && rounds++ < 1000) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertFalse(manager.loading.value)
        assertTrue(manager.productDetails.value.isEmpty())
    }

    @Test
    fun playWithoutPurchasesLeavesThePlanUnchanged() {
        val manager = manager()
        manager.handlePurchases(emptyList(), false)
        assertEquals("No new purchase was completed. Your current Ray plan is unchanged.", manager.message.value)
        assertFalse(manager.isError.value)
        manager.restore()
        settle(manager)
        // Play has no store here: the restore finds nothing to attach and says so.
        assertEquals("Google Play Billing is not available right now.", manager.message.value)
        assertFalse(manager.busy.value)
    }

    @Test
    fun purchaseIsVerifiedWithTheBackendWhichRefusesTheLicence() {
        val manager = manager()
        val purchase = Purchase(
            """{"orderId":"GPA.1","packageName":"io.garronor.ray","productId":"ray_cloud_max_monthly","purchaseTime":1,"purchaseState":0,"purchaseToken":"token-1","acknowledged":false}""",
            "signature",
        )
        // Play's answer to the checkout comes through the app's task (AppTask kind 13).
        manager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), mutableListOf(purchase))
        settle(manager)
        assertTrue(manager.isError.value)
        assertEquals("Ray could not confirm this account.", manager.message.value)
        assertFalse(manager.busy.value)
    }

    @Test
    fun aCancelledCheckoutChargesNothing() {
        val manager = manager()
        manager.setBusy(true)
        manager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(1).build(), null)
        settle(manager)
        assertEquals("Checkout cancelled. You were not charged.", manager.message.value)
        assertFalse(manager.isError.value)
        assertFalse(manager.busy.value)
        assertEquals(1L, manager.checkoutGeneration.element)
    }

    @Test
    fun signedOutPurchaseIsNotAttached() {
        val manager = PlanBillingManager(ApplicationProvider.getApplicationContext()) {}
        manager.handlePurchases(emptyList(), true)
        assertEquals("Sign in to Ray to attach this purchase to your account.", manager.message.value)
    }

    @Test
    fun aPlansPreflightIsRefusedWithTheLicence() {
        val products = catalogue()
        val manager = manager()
        manager.products = products.flatMap { it.purchaseOptions }
        val plan = manager.products.first { it.productId == "ray_cloud_max_monthly" }
        val identity = RayStoreIdentity(signedIn.emailAddress, signedIn.licenseKey, "RAY-TEST", "android")
        val activity = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).get()
        manager.setBusy(true)
        // The backend's preflight refuses the plan before Play's purchase flow is opened.
        kotlinx.coroutines.runBlocking {
            PlanPurchaseJob(plan, manager, { true }, identity, signedIn.emailAddress, activity, "acct-1", null)(this)
        }
        assertTrue(manager.isError.value)
        assertEquals("Ray could not confirm this account.", manager.message.value)
        assertFalse(manager.busy.value)
    }

    @Test
    fun aPlanPlayDoesNotOfferOpensNoPurchaseFlow() {
        val manager = manager()
        val plan = catalogue().flatMap { it.purchaseOptions }.first { it.productId == "ray_cloud_max_monthly" }
        val activity = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).get()
        // Play has no store here: its product query finds nothing, and launchPurchase opens no flow.
        val refused = runCatching { kotlinx.coroutines.runBlocking { launchPurchase(activity, manager, plan, { true }, null, "acct-1") } }
            .exceptionOrNull() as PlaybackStateException
        assertEquals("This plan is not available in Google Play right now. Try again.", refused.message)
    }

    @Test
    fun playsConnectAnswerLetsTheGuardGo() {
        val manager = manager()
        val guard = manager.connectGuard.value as java.util.concurrent.atomic.AtomicBoolean
        // connect holds the guard (HolderWrapper kind 10) until Play answers the listener it hands
        // over (HolderWrapper kind 11); then loading ends and a later connect may try again.
        manager.connect()
        var rounds = 0
        while ((manager.loading.value || guard.get()) && rounds++ < 1000) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertFalse(guard.get())
        assertFalse(manager.loading.value)
        // While an attempt runs, a second connect starts none.
        guard.set(true)
        manager.connect()
        assertFalse(manager.loading.value)
        // A failed setup ends the attempt with Play's message.
        manager.setLoading(true)
        listeners.BillingConnectionListener(11, manager).onBillingSetupFinished(BillingResult.newBuilder().setResponseCode(3).build())
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(guard.get())
        assertFalse(manager.loading.value)
        assertTrue(manager.isError.value)
        assertEquals("Google Play Billing is not available right now.", manager.message.value)
    }
}
