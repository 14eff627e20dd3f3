/*
 * Handles the result of a Google Play purchase query for one product id. It acts only when the
 * view model's current account key still equals that id; otherwise it asks the view model to
 * verify the account again. Mode 0 reports when no purchases were found or the query failed, and
 * passes all purchases on. Other modes clear the matching pending verification and record it as
 * last checked only on success for the same account. They pass on only completed purchases.
 */
package app.media2

import com.android.billingclient.api.Purchase

class PurchaseCheckFunction(
    private val viewModel: SearchState,
    private val productId: String,
    private val mode: Int
) : Function1<Result<List<Purchase>>, Unit> {
    override fun invoke(result: Result<List<Purchase>>) {
        when {
            mode == 0 -> {
                val vm = viewModel
                val pid = productId

                // When the account key differs, the result is not applied: busy is cleared and the
                // account is checked again.
                if (vm.account?.accountKey() != pid) {
                    vm.setBusy(false)
                    vm.verifyAccount()
                } else {
                    result.onSuccess { purchases ->
                        vm.paymentPending = SearchState.splitPurchases(purchases).hasPendingPurchase
                        if (purchases.isEmpty()) {
                            vm.setBusy(false)
                            vm.setStatus(
                                false,
                                "No Google Play purchases were found for this account.",
                                false
                            )
                        } else {
                            vm.handlePurchases(purchases, true)
                        }
                    }
                    // Failure is handled separately, because onSuccess runs only for a successful
                    // result.
                    if (result.exceptionOrNull() != null) {
                        vm.setBusy(false)
                        vm.setStatus(
                            true,
                            "Google Play couldn\u2019t check your purchases. Try again. Your Ray plan is unchanged.",
                            false
                        )
                    }
                }
            }

            else -> {
                val vmState = viewModel
                val product = productId
                val ownsPendingProduct = vmState.account?.accountKey() == product
                val verified = result.isSuccess && ownsPendingProduct

                // Drop the pending verification for this account; remember it only when it succeeded
                val pv = vmState.pendingVerification
                // Only a pending entry for this same product is cleared; its second value becomes
                // lastCheckedAt.
                val pending = pv.pending?.takeIf { it.first == product }
                if (pending != null) {
                    pv.pending = null
                    if (verified) {
                        pv.lastProductId = product
                        pv.lastCheckedAt = pending.second
                    }
                }

                if (!ownsPendingProduct) {
                    vmState.verifyAccount()
                } else {
                    result.onSuccess { purchases ->
                        val split = SearchState.splitPurchases(purchases)
                        val completedPurchases = split.completedPurchases
                        val hasPending = split.hasPendingPurchase
                        vmState.paymentPending = hasPending
                        // Completed purchases take precedence over the pending notice. When there
                        // are neither, the pending message is cleared only if it is still the one
                        // shown, so other status text stays.
                        if (completedPurchases.isNotEmpty()) {
                            vmState.handlePurchases(completedPurchases, true)
                        } else if (hasPending) {
                            vmState.setStatus(
                                false,
                                "Payment is pending in Google Play. Ray will update after it completes.",
                                false
                            )
                        } else if (vmState.message.value == "Payment is pending in Google Play. Ray will update after it completes.") {
                            vmState.setStatus(false, null, false)
                        }
                    }
                }
            }
        }
    }
}
