/*
 * Supplies milliseconds since boot, counting deep sleep, as a plain function.
 */
package app.media2

import android.os.SystemClock

object ElapsedRealtimeSource : () -> Long {
    override fun invoke(): Long = SystemClock.elapsedRealtime()
}
