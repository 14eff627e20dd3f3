package app.time

import android.os.SystemClock

/** The clock TypedHolder kind 18 counts with: the monotonic one. */
object TimeSources {
    @JvmField val DEFAULT: () -> Long = { SystemClock.elapsedRealtime() }
}
