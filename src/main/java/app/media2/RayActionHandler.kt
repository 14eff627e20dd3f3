/*
 * Handles one callback whose behaviour is fixed by the kind given at construction. Kind 0 starts
 * screen recording from an activity result, kinds 1 and 2 open the same subscription link for a
 * purchase option, and any other kind restores navigation state. The argument is cast to the type
 * each kind expects, so a mismatched argument throws ClassCastException.
 */
package app.media2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResult

class RayActionHandler(
    private val context: Context,
    private val kind: Int
) : (Any?) -> Any {
    override fun invoke(arg1: Any?): Any {
        when (kind) {
            0 -> {
                val result = arg1 as ActivityResult
                val data = result.data
                val resultCode = result.resultCode
                // -1 is Activity.RESULT_OK; a cancelled result or one without data does nothing.
                if (resultCode == -1 && data != null) {
                    BillingUtils.startScreenRecording(context, resultCode, data)
                }
                return Unit
            }
            1 -> {
                val option = arg1 as PurchaseOption
                val uri = Uri.parse(BillingUtils.buildSubscriptionUrl(option.storeProductId, context.packageName))
                // A failed launch, such as no app able to handle the link, is swallowed, and Unit
                // is still returned.
                runCatching {
                    context.startActivity(Intent("android.intent.action.VIEW", uri))
                }
                return Unit
            }
            2 -> {
                val option = arg1 as PurchaseOption
                val uri = Uri.parse(BillingUtils.buildSubscriptionUrl(option.storeProductId, context.packageName))
                runCatching {
                    context.startActivity(Intent("android.intent.action.VIEW", uri))
                }
                return Unit
            }
            else -> {
                // Recreates the navigation controller from its saved state.
                val bundle = arg1 as Bundle?
                val controller = NavControllerHolders.of(context)
                controller.restoreState(bundle)
                // This is the only branch that returns something other than Unit.
                return controller
            }
        }
    }
}
