package io.garronor.ray

import android.os.SystemClock
import android.view.KeyEvent
import androidx.media3.ui.PlayerView
import io.garronor.ray.AppWindows.find
import io.garronor.ray.AppWindows.runUntil
import io.garronor.ray.AppWindows.windows
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Pause and rewind of an AES-128 encrypted live channel: the window keeps its segments decrypted
 * with the channel's key, and a pause resumes from the window where it was paused. Closing the
 * player (PlayerDisposableEffect2's PlayerDisposable) ends the window: no segment is fetched since.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-port-mdpi")
@RunWith(RobolectricTestRunner::class)
class EncryptedLiveTimeshiftTest : LiveTimeshiftCase() {
    @Test
    fun anEncryptedChannelIsPausedAndResumedFromItsWindow() {
        LiveChannel(ByteArray(16) { (it * 7 + 3).toByte() }).use { live ->
            pauseWhileTheEdgeMovesOn(live)

            val window = playerWindow()
            window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            runUntil { windows().none { find(it, PlayerView::class.java) != null } }
            val next = live.edge.incrementAndGet()
            val until = SystemClock.uptimeMillis() + 5_000
            runUntil { SystemClock.uptimeMillis() > until }
            assertFalse(live.served.contains(next))
        }
    }
}
