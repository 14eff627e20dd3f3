package app.media2

import android.media.AudioManager
import android.view.Window

class VolumeKeyInterceptor(
    val window: Window,
    val screen: () -> Boolean,
    val tracker: (Any?) -> Any?,
    val routing: VolumeRouting
) : AutoCloseable {
    val originalCallback = window.callback
    val originalVolumeStream = window.volumeControlStream
    var active = true
    /**
     * With no existing callback nothing is wrapped, and the window keeps its volume stream.
     */
    val interceptor = originalCallback?.let { RoutingWindowCallback(it, this) }

    /** The volume key presses declined, by key code (VolumeKeyCallback). */
    val keyState = VolumeKeyState()
    val enabled: Boolean get() = active

    /** The keys go to the player while its screen takes them ([screen]). */
    fun shouldIntercept(): Boolean = screen()

    /** Hands a key's command to the player's volume ([tracker]); false declines it, so the key goes on to the system. */
    fun onVolumeAction(action: VolumeKeyAction): Boolean = tracker(action) == true

    init {
        if (interceptor != null) {
            window.volumeControlStream = AudioManager.STREAM_MUSIC
            window.callback = interceptor
        }
    }

    override fun close() {
        active = false
        // Restores only while our interceptor is still installed, so a callback set later stays in
        // place. active is cleared in every case.
        if (window.callback === interceptor) {
            window.callback = originalCallback
            window.volumeControlStream = originalVolumeStream
        }
    }
}
