package app.media2

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.dispatch2.SwitchingInvoker
import com.android.billingclient.api.Purchase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

// Play's purchases of each product type, queried in turn (PlanBillingManager.queryPurchases through
// AppUtils.collectDistinctSequentially); DistinctContinuation kind 0 is each type's answer.
@Config(application = android.app.Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
@RunWith(RobolectricTestRunner::class)
class PurchaseChainTest {
    private val signedIn = RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, "acct-1")

    private fun manager() = PlanBillingManager(ApplicationProvider.getApplicationContext()) {}.apply {
        account = signedIn
        email = "viewer@mail.example"
    }

    private fun purchase(product: String, token: String) = Purchase(
        """{"orderId":"GPA.$token","packageName":"io.garronor.ray","productId":"$product","purchaseTime":1,"purchaseState":0,"purchaseToken":"$token","acknowledged":false}""",
        "signature",
    )

    @Test
    fun theLastTypesAnswerHandsOnEachPurchaseOnce() {
        val monthly = purchase("ray_cloud_max_monthly", "token-1")
        val coins = purchase("ray_coins", "token-2")
        var answer: Result<List<Purchase>>? = null
        val callback: (Result<List<Purchase>>) -> Unit = { answer = it }
        @Suppress("UNCHECKED_CAST")
        val inapp = DistinctContinuation(1, SwitchingInvoker(10, manager()), LambdaDispatcher2(17), arrayListOf(monthly), listOf("subs", "inapp"), callback as (Any?) -> Any?)
        // The one-time products' answer repeats the subscription's token: it is handed on once.
        inapp(Result.success(listOf(coins, purchase("ray_cloud_max_monthly", "token-1"))))
        assertEquals(listOf("token-1", "token-2"), answer!!.getOrThrow().map { it.purchaseToken })
    }

    @Test
    fun aFailedQueryEndsTheRestoreWithTheCheckMessage() {
        val manager = manager()
        manager.setBusy(true)
        @Suppress("UNCHECKED_CAST")
        val subs = DistinctContinuation(0, SwitchingInvoker(10, manager), LambdaDispatcher2(17), ArrayList<Purchase>(), listOf("subs", "inapp"),
            PurchaseCheckFunction(manager, signedIn.accountKey()!!, 0) as (Any?) -> Any?)
        // No further type is queried: the restore's check hears the failure.
        subs(Result.failure<List<Purchase>>(IllegalStateException("Play failed")))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(manager.isError.value)
        assertEquals("Google Play couldn\u2019t check your purchases. Try again. Your Ray plan is unchanged.", manager.message.value)
        assertFalse(manager.busy.value)
    }
}
