/*
 * A suspend function object whose branch is fixed by callsite: three branches test the receiver
 * and return a Boolean, and branch 3 logs it instead.
 */
package app.media2

import android.os.Build
import android.util.Log

/**
 * The callsite index picks one branch; any index outside 0–3 compares against androidx.compose.runtime.Recomposer.State.ShutDown.
 */
internal class OverlayConfig(
    private val callsite: Int,
) : suspend (Any?) -> Any? {
    override suspend fun invoke(receiver: Any?): Any? {
        return when (this.callsite) {
            // Throws ClassCastException when the receiver is not a RaySeatState.
            0 -> !(receiver as RaySeatState).busy
            1 -> receiver != kotlinx.coroutines.flow.SharingCommand.START
            2 -> receiver != null
            3 -> {
                // Level 2 is Log.VERBOSE, so the message is only built when verbose Paging logging
                // is enabled.
                if (Build.ID != null && Log.isLoggable("Paging", 2)) {
                    Log.v("Paging", "Sent $receiver", null)
                }
                Unit
            }
            else -> receiver == androidx.compose.runtime.Recomposer.State.ShutDown
        }
    }
}
