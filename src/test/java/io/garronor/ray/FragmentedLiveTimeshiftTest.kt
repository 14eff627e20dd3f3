package io.garronor.ray

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Pause and rewind of an fMP4 live channel: the window keeps its initialisation section beside its
 * segments, and a pause resumes from the window where it was paused.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-port-mdpi")
@RunWith(RobolectricTestRunner::class)
class FragmentedLiveTimeshiftTest : LiveTimeshiftCase() {
    @Test
    fun anFmp4ChannelIsPausedAndResumedFromItsWindow() {
        LiveChannel(fragmented = true).use { live ->
            pauseWhileTheEdgeMovesOn(live)
        }
    }
}
