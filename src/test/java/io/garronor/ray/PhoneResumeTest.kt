package io.garronor.ray

import androidx.media3.common.Player
import app.media2.MediaTestServer
import app.media2.ResumeStore
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The phone player's release (PlayerDisposable2) keeps the position it was left at in ResumeStore;
 * opened again, the video resumes there, as on a television.
 */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class PhoneResumeTest {
    private val phone = PhonePlayerDriver()

    @Test
    fun closingKeepsThePositionLeftAtAndOpeningAgainResumesThere() = with(phone.driver) {
        MediaTestServer().use { server ->
            val activity = phone.openReady(server.url("tone-30.m3u8"))
            val player = player(activity)
            player.pause()
            player.seekTo(17_000)
            runUntil { player.playbackState == Player.STATE_READY && player.currentPosition >= 17_000 }
            phone.close()
            val kept = ResumeStore(RuntimeEnvironment.getApplication()).loadAll().values.single()
            assertTrue(kept.positionMs in 17_000L..18_000L && kept.durationMs == 30_000L)
            val again = player(phone.openReady(server.url("tone-30.m3u8")))
            assertTrue("opened at ${again.currentPosition}", again.currentPosition in 17_000L..20_000L)
        }
    }
}
