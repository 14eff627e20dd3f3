/*
 * Routes a purchase option when invoked. Without a session or mediaController it calls enter.
 * Subscription options go to onSubscription when assignmentHelper is set. Any other case goes to
 * onOther unless isRestricted, and then nothing runs.
 */
package app.media2

class SubscriptionGate(
    val session: RayActivationSession?,
    val enter: () -> Unit,
    val mediaController: Boolean,
    val assignmentHelper: Boolean,
    val option: PurchaseOption,
    val onSubscription: (PurchaseOption) -> Unit,
    val isRestricted: Boolean,
    val onOther: (PurchaseOption) -> Unit,
) : () -> Unit {

    override fun invoke() {
        val currentSession = session
        when {
            currentSession == null -> enter()
            !mediaController -> enter()
            assignmentHelper && option.billingModel == "subscription" -> onSubscription(option)
            !isRestricted -> onOther(option)
        }
    }
}
