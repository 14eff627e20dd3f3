package app.adapter

import app.media2.ActivationContext2
import app.media2.BillingUtils
import app.media2.PlanBillingManager
import androidx.media3.common.Format
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.analytics.AnalyticsListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import io.sentry.IScope
import io.sentry.PropagationContext
import io.sentry.Scope
import io.sentry.SentryOptions
import io.sentry.ScopeCallback
import io.sentry.protocol.User
import kotlinx.coroutines.launch

/**
 * Sentry's scope callbacks and Play's purchase answers that [kind] selects. Kind 3 (FilterState
 * kind 19, RayTelemetry's account dispatcher) makes the account Sentry's user and sets the
 * account's tags. Kind 5 (SwitchingInvoker kind 10, PlanBillingManager's query of one product
 * type) hands the owned purchases on; a failed query ends the chain with Play's answer, so no
 * purchase is taken for absent. Kind 6 (DispatchRunnable kind 5, media3's audio input format change) tells
 * an analytics listener of the new format. Kind 22 (DelegateAdapter's log without an active span) fills the
 * scope's baggage while it can still change.
 */
class DispatchAdapter(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any? = null,
) : ScopeCallback, PurchasesResponseListener, ListenerSet.Event<AnalyticsListener>, Scope.IWithPropagationContext {
    /**
     * Reading: media3's DefaultAnalyticsCollector.onAudioInputFormatChanged event lambda, which keeps the
     * event time, the format and the decoder reuse evaluation.
     */
    constructor(eventTime: AnalyticsListener.EventTime, format: Format?, evaluation: DecoderReuseEvaluation?) :
        this(6, eventTime, format, evaluation)

    override fun invoke(listener: AnalyticsListener) {
        if (kind == 6) {
            listener.onAudioInputFormatChanged(first as AnalyticsListener.EventTime, second as Format, third as DecoderReuseEvaluation?)
        }
    }

    // Reading: Sentry's TracingUtils.maybeUpdateBaggage lambda (scope, options), which R8 merged here.
    override fun accept(propagationContext: PropagationContext) {
        if (kind != 22) return
        val baggage = propagationContext.baggage
        if (baggage.isMutable) {
            baggage.setValuesFromScope(first as IScope, second as SentryOptions)
            baggage.freeze()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onQueryPurchasesResponse(result: BillingResult, purchases: MutableList<Purchase>) {
        if (kind != 5) return
        val manager = first as PlanBillingManager
        val complete = second as (Any?) -> Any?
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            complete(Result.success(purchases))
        } else {
            manager.scope.launch {
                manager.pendingVerification.inFlight = null
                manager.setBusy(false)
                manager.showMessage(true, BillingUtils.billingResultMessage(result), false)
            }
        }
    }

    override fun run(scope: IScope) {
        if (kind == 3) {
            val account = first as ActivationContext2
            scope.user = second as User
            account.installationId?.let { scope.setTag("ray.installation_id", it) }
            scope.setTag("ray.activation_state", account.state)
            scope.setTag("ray.platform", account.platform)
            scope.setTag("surface", if (account.platform == "android_tv") "tv" else "mobile")
            scope.setTag("ray.license_plan", account.plan?.takeIf(String::isNotBlank) ?: "none")
        }
    }
}
