package io.garronor.ray

import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.view.KeyEvent
import androidx.media3.common.Player
import app.media2.MediaTestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The player's volume keys go through the app's volume: on the device's speaker, volume down steps the device level. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class PlayerVolumeKeysTest {
    private val phone = PhonePlayerDriver()

    @After
    fun close() = phone.close()

    @Test
    fun volumeDownStepsTheDeviceLevelWhileThePlayerShows() = with(phone.driver) {
        val audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager::class.java)!!
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0)
        MediaTestServer().use { server ->
            val activity = phone.openPhone(Intent(Intent.ACTION_VIEW, Uri.parse(server.url("tone-30.m3u8"))))
            val player = player(activity)
            runUntil { player.playbackState == Player.STATE_READY }
            // The key as the window's view root hands it on.
            for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
                activity.window.decorView.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_VOLUME_DOWN))
            }
            runUntil { audio.getStreamVolume(AudioManager.STREAM_MUSIC) == max - 1 }
            // The device part moved; the player's own (software) level stays whole.
            assertEquals(1f, player.volume)
        }
    }
}
