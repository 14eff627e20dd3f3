/*
 * Finds the Activity behind the context and asks the SearchState to launch the purchase flow for
 * the plan. Both modes do the same thing, and nothing happens when no Activity is found.
 */
package app.media2

import android.app.Activity
import android.content.Context

internal class OptionClickHandler(
    private val context: Context,
    private val optionHandler: SearchState,
    private val mode: Int
) {
    operator fun invoke(option: BillingPlan) {
        when (mode) {
            0 -> context.findActivity()?.let { activity: Activity -> optionHandler.launchPurchaseFlow(activity, option) }
            else -> context.findActivity()?.let { activity: Activity -> optionHandler.launchPurchaseFlow(activity, option) }
        }
        }
}
