package io.garronor.ray

import io.garronor.ray.AppWindows.runUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Pause and rewind of a live channel in the phone player: paused while the live edge moves on, it
 * plays on from where it was paused, "N behind" the edge; Go live returns to the edge, and 10 s
 * back from there rewinds inside the window.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-port-mdpi")
@RunWith(RobolectricTestRunner::class)
class LiveTimeshiftTest : LiveTimeshiftCase() {
    @Test
    fun aPausedChannelPlaysOnWhereItWasBehindTheEdgeAndGoLiveReturnsToIt() {
        LiveChannel().use { live ->
            val player = pauseWhileTheEdgeMovesOn(live)

            // Go live: back at the edge.
            press("Go live")
            runUntil { player.duration - player.currentPosition <= 12_000 && "Live now" in texts(controls()) }

            // 10 s back from there stays inside the window.
            val edge = player.currentPosition
            press("Back 10 seconds")
            runUntil { player.currentPosition in edge - 11_000..edge - 8_000 && texts(controls()).any { it.endsWith(" behind") } }
        }
    }
}
