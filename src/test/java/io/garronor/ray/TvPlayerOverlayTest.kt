package io.garronor.ray

import android.app.Activity
import android.app.UiModeManager
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import app.media2.ExternalMediaUtils
import app.media2.MediaTestServer
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The television player's overlay: its forward button moves the player 10 s on; its play button
 * (the cinema player's press, PlayerStateAction) plays; its top row fills the screen and opens the
 * Purple panel; the Subtitles panel's Off turns the text tracks off.
 */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class TvPlayerOverlayTest {
    private val tv = TvPlayerDriver()

    @Before
    fun television() = tv.television()

    @After
    fun close() = tv.close()

    @Test
    fun forwardTenSecondsMovesThePlayer() = with(tv) {
        MediaTestServer().use { server ->
            val activity = open(Intent(Intent.ACTION_VIEW, Uri.parse(server.url("tone-30.m3u8"))))
            val player = player(activity)
            runUntil { player.playbackState == Player.STATE_READY && player.duration != C.TIME_UNSET }
            // Centre pauses and shows the overlay, whose bar reads the position and duration.
            press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
            runUntil { find(activity, "Forward 10 seconds") != null }
            val before = player.currentPosition
            click(find(activity, "Forward 10 seconds")!!)
            runUntil { player.currentPosition >= before + 9_500 }
            assertTrue(player.currentPosition <= before + 10_500)
            // SeekButtonAction says which way it went.
            assertTrue(texts(activity).contains("+10s"))
            assertTrue(texts(activity).any { it.contains(" / 0:30") })
            // The play button is the cinema player's press: it plays and says so.
            click(find(activity, "Play")!!)
            assertTrue(player.playWhenReady)
            assertTrue(texts(activity).contains("Playing"))
            // Its top row: Fill screen zooms the video; Purple opens the first commit's Purple
            // panel (PlaybackControls), whose Change Audio opens the audio panel in its place.
            click(find(activity, "Fill screen")!!)
            assertTrue(playerView(activity.window.decorView)!!.resizeMode == AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
            click(find(activity, "Purple")!!)
            runUntil { texts(activity).contains("Change Subtitles") }
            click(nodes(activity).first { textOf(it) == "Change Audio" })
            runUntil { texts(activity).contains("Audio") && !texts(activity).contains("Change Subtitles") }
            // The Subtitles panel's Off row is applied by the first commit's SubtitlesAudioAction.
            press(activity, KeyEvent.KEYCODE_BACK)
            press(activity, KeyEvent.KEYCODE_DPAD_UP)
            runUntil { find(activity, "Subtitles") != null }
            click(find(activity, "Subtitles")!!)
            runUntil { texts(activity).contains("✓ Off") }
            assertTrue(C.TRACK_TYPE_TEXT !in player.trackSelectionParameters.disabledTrackTypes)
            click(nodes(activity).first { textOf(it) == "✓ Off" })
            assertTrue(C.TRACK_TYPE_TEXT in player.trackSelectionParameters.disabledTrackTypes)
        }
    }
}
