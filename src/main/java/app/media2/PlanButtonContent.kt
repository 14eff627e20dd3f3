/*
 * Chooses the label of a plan button from sign-in, subscription, billing-check and availability
 * state, and shows it as semi-bold text.
 */
package app.media2

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/** Label of the button that picks a billing plan. */
@Composable
fun PlanButtonContent(
    account: Account?,
    signedIn: Boolean,
    isSubscription: Boolean,
    plan: BillingPlan,
    isCurrent: Boolean,
    billingState: SearchState,
    billingAvailable: Boolean
) {
    val type = plan.productCode
    // The branches are tested in order and the first true one wins. A missing account hides every
    // other state, and a current plan still reads "Current plan" while billing is being checked.
    // Example: signed in, not current, not checking, available, productCode "one_time" gives "Buy
    // with Google Play".
    Text(
        text = when {
            account == null          -> "Sign in to choose this plan"
            !signedIn                -> "Confirm sign-in to choose this plan"
            // Only plans whose productCode is "subscription" get this label; other plan types fall
            // through to the checks below.
            isSubscription && type == "subscription" -> "Manage subscription"
            isCurrent                -> "Current plan"
            billingState.checking.value -> "Checking Google Play…"
            !billingAvailable        -> "Not yet available in Google Play"
            type == "one_time"       -> "Buy with Google Play"
            else                     -> "Subscribe with Google Play"
        },
        fontWeight = FontWeight.SemiBold
    )
}
