package io.garronor.ray

import app.media2.MediaTestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The phone player's own controls, shown by a tap: 10 s forward and the playback speed reach the player. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class PhonePlayerControlsTest {
    private val phone = PhonePlayerDriver()
    private val driver = phone.driver

    @After
    fun close() = phone.close()

    @Test
    fun forwardTenSecondsAndSpeedReachThePlayer() = with(driver) {
        MediaTestServer().use { server ->
            val activity = phone.openReady(server.url("tone-30.m3u8"))
            val player = player(activity)
            phone.pause(activity)
            val before = player.currentPosition
            click(find(activity, "Forward 10 seconds")!!)
            runUntil { player.currentPosition >= before + 9_500 }
            assertTrue(player.currentPosition <= before + 10_500)
            click(find(activity, "Playback speed")!!)
            runUntil { texts(activity).contains("1.5x") }
            click(nodes(activity).first { textOf(it) == "1.5x" })
            runUntil { player.playbackParameters.speed == 1.5f }
            assertEquals(1.5f, player.playbackParameters.speed)
        }
    }
}
