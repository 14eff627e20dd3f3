package listeners

import app.media2.BillingUtils
import app.media2.PlanBillingManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

/** Answers PlanBillingManager.connect: loads the plans' product details once Play is ready. */
class BillingConnectionListener(
    @Suppress("UNUSED_PARAMETER") kind: Int,
    private val manager: PlanBillingManager,
) : BillingClientStateListener {
    override fun onBillingSetupFinished(result: BillingResult) {
        manager.connectGuard.value.set(false)
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            manager.loadProductDetails()
        } else {
            manager.setLoading(false)
            manager.showMessage(true, BillingUtils.billingResultMessage(result), false)
        }
    }

    override fun onBillingServiceDisconnected() {
        // A later connect starts a new attempt.
        manager.connectGuard.value.set(false)
        manager.setLoading(false)
    }
}
