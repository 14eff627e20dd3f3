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

/** The television player's subtitle panel: the track picked there is the one the player shows. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class TvPlayerTracksTest {
    private val tv = TvPlayerDriver()

    @Before
    fun television() = tv.television()

    @After
    fun close() = tv.close()

    @Test
    fun aSubtitleTrackPickedInThePanelIsSelected() = with(tv) {
        MediaTestServer().use { server ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(server.url("tone-30.m3u8")))
                .putExtra("subs", arrayOf(server.url("tone.en.vtt")))
                .putExtra("subs.name", arrayOf("English"))
            val activity = open(intent)
            val player = player(activity)
            runUntil { player.currentTracks.groups.any { it.type == C.TRACK_TYPE_TEXT } }
            assertTrue(player.currentTracks.groups.none { it.type == C.TRACK_TYPE_TEXT && it.isSelected })
            press(activity, KeyEvent.KEYCODE_DPAD_UP)
            runUntil { find(activity, "Subtitles") != null }
            click(find(activity, "Subtitles")!!)
            runUntil { texts(activity).any { it.endsWith("english", ignoreCase = true) } }
            click(nodes(activity).first { node -> textOf(node).endsWith("english", ignoreCase = true) })
            runUntil { player.currentTracks.groups.any { it.type == C.TRACK_TYPE_TEXT && it.isSelected } }
            // The panel closed with the pick.
            assertTrue(texts(activity).none { it.endsWith("english", ignoreCase = true) })
        }
    }
}
