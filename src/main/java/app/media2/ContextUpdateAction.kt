/*
 * A callback that ignores its map argument and, in every mode, reloads media access from
 * BillingUtils into status and increments counter.
 */
package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState

class ContextUpdateAction(
    private val context: Context,
    private val status: MutableState<AccessState>,
    private val counter: MutableState<Int>,
    private val mode: Int,
) : (Map<*, *>) -> Unit {
    override fun invoke(callback: Map<*, *>) {
        when (mode) {
            0 -> {
                // The counter increment changes state even when the reloaded access equals the
                // previous value.
                status.value = BillingUtils.getMediaAccess(context); counter.value = counter.value + 1
            }
            else -> {
                status.value = BillingUtils.getMediaAccess(context); counter.value = counter.value + 1
            }
        }
    }
}
