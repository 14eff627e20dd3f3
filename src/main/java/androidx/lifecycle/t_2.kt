package androidx.lifecycle

import android.content.Context
import android.net.Uri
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
 * is let go, then the plans' details load, or the loading ends with the answer's message. Kind 29
 * is FlowTransform kind 0's media access check (run on IO). Kind 15 is TourLoadContinuation's sheet
 * text (a ResolvedSubtitleSheet's). [R] is what the caller's block gives back (kind 15's String).
 */
class t_2<R>(
    private val first: Any?,
    private val second: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> R {
    constructor(first: Any?, completion: Any?, kind: Int) : this(first, null, completion, kind)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): R = run(scope) as R

    private suspend fun run(@Suppress("UNUSED_PARAMETER") scope: CoroutineScope): Any? {
        // Reading: the resolved sheet's text, read where the caller runs it (on IO).
        if (kind == 15) return (first as app.media2.ResolvedSubtitleSheet).text()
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
        if (kind == 29) {
            // reading: as FolderCheck (LifecycleTaskNames.kt), null while every source still opens
            // for reading through the app's context; else the first source that does not.
            val context = second as Context
            return (first as List<*>).firstOrNull { source ->
                runCatching {
                    context.contentResolver.openAssetFileDescriptor(Uri.parse(source.toString()), "r")!!.close()
                }.isFailure
            }
        }
        return Unit
    }
}
