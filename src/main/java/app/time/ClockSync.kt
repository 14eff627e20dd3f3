package app.time

import androidx.media3.exoplayer.util.SntpClient

/** media3's SNTP clock: whether it has synced and the offset it found (its own getters). */
object ClockSync {
    @JvmField
    val lock: Any = SntpClient::class.java

    val initialized: Boolean get() = SntpClient.isInitialized()

    val offsetMs: Long get() = SntpClient.getElapsedRealtimeOffsetMs()
}
