package io.garronor.ray

import androidx.media3.common.C
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Pause and rewind of a live channel whose audio is a rendition of its own: the window keeps the
 * variant's and the rendition's segments, and a pause resumes from the window where it was paused.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-port-mdpi")
@RunWith(RobolectricTestRunner::class)
class AudioRenditionLiveTimeshiftTest : LiveTimeshiftCase() {
    @Test
    fun aChannelWithSeparateAudioIsPausedAndResumedFromItsWindow() {
        LiveChannel(audio = true).use { live ->
            val player = pauseWhileTheEdgeMovesOn(live)
            // The variant's segments hold no audio: the audio the player has comes from the rendition's window.
            assertTrue(player.currentTracks.containsType(C.TRACK_TYPE_AUDIO))
        }
    }
}
