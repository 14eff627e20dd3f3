package io.garronor.ray

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Pause and rewind of an AES-128 encrypted live channel: the window keeps its segments decrypted
 * with the channel's key, and a pause resumes from the window where it was paused.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-port-mdpi")
@RunWith(RobolectricTestRunner::class)
class EncryptedLiveTimeshiftTest : LiveTimeshiftCase() {
    @Test
    fun anEncryptedChannelIsPausedAndResumedFromItsWindow() {
        LiveChannel(ByteArray(16) { (it * 7 + 3).toByte() }).use { live ->
            pauseWhileTheEdgeMovesOn(live)
        }
    }
}
