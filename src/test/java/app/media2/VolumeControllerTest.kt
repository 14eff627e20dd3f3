package app.media2

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioManager
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import com.google.common.collect.ImmutableList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.AudioDeviceInfoBuilder

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class VolumeControllerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val audioManager = context.getSystemService(AudioManager::class.java)!!

    /** Media plays out through an HDMI output, whose level is fixed. */
    private fun playMediaOnHdmi() {
        val media = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
            .build()
        shadowOf(audioManager).setAudioDevicesForAttributes(
            media,
            ImmutableList.of(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_HDMI).build()),
        )
    }

    @Test
    fun volumeKeysStepTheDeviceLevel() {
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0)
        val controller = VolumeController(VolumeController2(context), PercentLevel(100, false))
        assertTrue(controller.adjustVolume(VolumeCommand.Lower))
        assertEquals(max - 1, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals(Math.round((max - 1) * 100.0 / max).toInt(), controller.resolveVolume().percent)
    }

    @Test
    fun onHdmiOnlyTheSoftwarePartMoves() {
        playMediaOnHdmi()
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        val controller = VolumeController(VolumeController2(context), PercentLevel(50, false))
        assertTrue(controller.adjustVolume(VolumeCommand.Lower))
        assertEquals(45, controller.resolveVolume().percent)
        assertEquals(5, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    @Test
    fun volumeModeOnAFixedDeviceHandsTheKeysToTheSystem() {
        playMediaOnHdmi()
        // The player's volume keys (PlayerVolumeKeys) as the player comes up: PlayerLambda runs
        // PlaybackTask kind 4 over the controller, starting from the player's level of 50.
        val player = ExoPlayer.Builder(context).build()
        player.volume = 0.5f
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { PlayerVolumeKeys(player) }
        ShadowLooper.idleMainLooper()
        assertEquals(1f, player.volume)
        player.release()
    }

    @Test
    fun theCinemaVolumePressMutesAndUnmutesThePlayer() {
        playMediaOnHdmi()
        val player = ExoPlayer.Builder(context).build()
        val controller = VolumeController(VolumeController2(context), PercentLevel(60, false))
        val muted = androidx.compose.runtime.mutableStateOf(false)
        val showOverlay = androidx.compose.runtime.mutableStateOf<Any?>(false)
        // The controls bar's Volume press as PlayerContentLambda4 builds it (PlayerActionTask kind 1).
        val press = PreferenceAction(
            context.getSharedPreferences("volume-test", 0), player, controller, androidx.compose.runtime.mutableIntStateOf(0),
            androidx.compose.runtime.mutableIntStateOf(0), muted, showOverlay, androidx.compose.runtime.mutableStateOf(PercentLevel(60)),
            androidx.compose.runtime.mutableStateOf<Any?>(false), androidx.compose.runtime.mutableStateOf<Any?>(null),
        )
        press.invoke()
        assertTrue(muted.value)
        assertEquals(0f, player.volume)
        assertEquals(true, showOverlay.value)
        press.invoke()
        assertFalse(muted.value)
        assertEquals(0.6f, player.volume, 0.01f)
        player.release()
    }
}
