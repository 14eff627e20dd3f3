package androidx.lifecycle

import app.media2.BillingUtils
import app.media2.PlanBillingManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope

/**
 * R8's merged coroutine bodies kept in this package under this name. Kind 21 (SuspendTask2 kind
 * 5's load action) has no maker in any file; it is written from that call alone. Kind 20 is Play
 * Billing's setup answer that HolderWrapper (the connection listener) launches: the connect guard
 * is let go, then the plans' details load, or the loading ends with the answer's message.
 */
class t_2(
    private val first: Any?,
    private val second: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {
    constructor(first: Any?, completion: Any?, kind: Int) : this(first, null, completion, kind)

    override suspend fun invoke(scope: CoroutineScope): Any? {
        if (kind == 20) {
            val manager = first as PlanBillingManager
            val result = second as BillingResult
            (manager.connectGuard.value as AtomicBoolean).set(false)
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                manager.loadProductDetails()
            } else {
                manager.setLoading(false)
                manager.showMessage(true, BillingUtils.billingResultMessage(result), false)
            }
        }
        return Unit
    }
}
