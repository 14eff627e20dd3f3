package app.action

import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

/** HolderWrapper kind 11's names for Play Billing's connection listener and its answer. */
typealias ActionResult = BillingClientStateListener
typealias ActionOutcome = BillingResult
