package io.garronor.ray

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.media3.common.C
import androidx.media3.common.text.Cue
import androidx.media3.ui.PlayerView
import androidx.media3.ui.SubtitleView
import app.media2.MediaTestServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/**
 * A DASH video's sidecar subtitle file: picked in the television player's Subtitles panel, it is
 * loaded by the app (TrackSwitcher, SubtitleLoader2) and its cues are drawn over the video
 * (SubtitleStyler), with the player's own text tracks off.
 */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class TvPlayerSidecarSubtitlesTest {
    private val tv = TvPlayerDriver()

    @Before
    fun television() = tv.television()

    @After
    fun close() = tv.close()

    /** The SubtitleViews that stand outside the PlayerView (the sidecar's). */
    private fun sidecarViews(view: View): List<SubtitleView> = when (view) {
        is SubtitleView -> listOf(view)
        is PlayerView -> emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { sidecarViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aSidecarPickedInThePanelIsLoadedAndDrawn() = with(tv) {
        MediaTestServer().use { server ->
            val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(server.url("tone.mpd")), "application/dash+xml")
                .putExtra("subs", arrayOf(server.url("tone.en.srt")))
                .putExtra("subs.name", arrayOf("English"))
            val activity = open(intent)
            val player = player(activity)
            runUntil { player.currentTracks.groups.isNotEmpty() }
            press(activity, KeyEvent.KEYCODE_DPAD_UP)
            runUntil { find(activity, "Subtitles") != null }
            click(find(activity, "Subtitles")!!)
            runUntil { texts(activity).any { it == "English" } }
            click(nodes(activity).first { textOf(it) == "English" })
            val shown = setOf("Hello from Ray", "A tone plays")
            runUntil {
                sidecarViews(activity.window.decorView).any { view ->
                    ReflectionHelpers.getField<List<Cue>>(view, "cues").orEmpty().any { it.text?.toString() in shown }
                }
            }
            assertTrue(player.trackSelectionParameters.disabledTrackTypes.contains(C.TRACK_TYPE_TEXT))
        }
    }
}
