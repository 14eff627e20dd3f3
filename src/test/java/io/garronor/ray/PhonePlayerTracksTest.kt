package io.garronor.ray

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.util.TypedValue
import android.view.MotionEvent
import androidx.media3.common.C
import androidx.media3.common.Player
import app.media2.ExternalMediaUtils
import app.media2.MediaTestServer
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.SubtitleView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The phone player's subtitle sheet: the track picked there is the one the player shows, in the style and size picked there. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class PhonePlayerTracksTest {
    private val phone = PhonePlayerDriver()
    private val driver = phone.driver

    @After
    fun close() = phone.close()

    @Test
    fun aSubtitleTrackPickedInThePhoneSheetIsSelected() = with(driver) {
        MediaTestServer().use { server ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(server.url("tone-30.m3u8")))
                .putExtra("subs", arrayOf(server.url("tone.en.vtt")))
                .putExtra("subs.name", arrayOf("English"))
            val activity = phone.openPhone(intent)
            val player = player(activity)
            runUntil { player.currentTracks.groups.any { it.type == C.TRACK_TYPE_TEXT } }
            assertTrue(player.currentTracks.groups.none { it.type == C.TRACK_TYPE_TEXT && it.isSelected })
            phone.showControls(activity)
            click(find(activity, "Subtitles")!!)
            // The sheet's list (PhonePlayerTrackSheet) shows Off, the Nearby row and the stream's own
            // caption track ("Track 1"); the side-loaded track is the row below, scrolled to as a finger would.
            runUntil { nodes(activity).any { SemanticsActions.ScrollToIndex in it.config } }
            nodes(activity).first { SemanticsActions.ScrollToIndex in it.config }.config[SemanticsActions.ScrollToIndex].action!!.invoke(3)
            runUntil { texts(activity).any { it.endsWith("english", ignoreCase = true) } }
            click(nodes(activity).first { node -> textOf(node).endsWith("english", ignoreCase = true) })
            runUntil { player.currentTracks.groups.any { it.type == C.TRACK_TYPE_TEXT && it.isSelected } }
            // The sheet (PhoneSubtitleSheet) reaches the SubtitleView: yellow text without the background.
            click(find(activity, "Subtitles")!!)
            runUntil { texts(activity).contains("Yellow") }
            click(nodes(activity).first { textOf(it) == "Yellow" })
            click(nodes(activity).first { textOf(it) == "Subtitle background" })
            val subtitleView = playerView(activity.window.decorView)!!.subtitleView!!
            val style = { SubtitleView::class.java.getDeclaredField("style").apply { isAccessible = true }.get(subtitleView) as CaptionStyleCompat }
            runUntil { style().backgroundColor == 0 }
            assertEquals(0xFFFFE14D.toInt(), style().foregroundColor)
            // Its Size section (PlayerSettingsSizeSection): "AA" is the text at 23 sp.
            click(nodes(activity).first { textOf(it) == "AA" })
            val size = { SubtitleView::class.java.getDeclaredField("defaultTextSize").apply { isAccessible = true }.get(subtitleView) as Float }
            val expected = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 23f, activity.resources.displayMetrics)
            runUntil { size() == expected }
            // Custom opens its colour section (PlayerSheetContent): the brightness slider at half
            // gives dark red text (hue 0), and Done closes the section.
            click(nodes(activity).first { textOf(it) == "Custom" })
            runUntil { texts(activity).contains("This is an example of subtitles") }
            val sliders = nodes(activity).filter { SemanticsActions.SetProgress in it.config }
            assertEquals(3, sliders.size)
            sliders[1].config[SemanticsActions.SetProgress].action!!.invoke(0.5f)
            runUntil { android.graphics.Color.red(style().foregroundColor) in 127..128 }
            assertEquals(0, style().foregroundColor and 0xFFFF)
            click(nodes(activity).first { textOf(it) == "Done" })
            runUntil { !texts(activity).contains("This is an example of subtitles") }
            // The sheet's Off row (TrackPanelContent) is unticked while a track is on; a tap turns the text off and closes the sheet.
            val off = nodes(activity).first { textOf(it) == "Off" }
            assertFalse(off.parent!!.config[SemanticsProperties.Selected])
            click(off)
            runUntil { player.currentTracks.groups.none { it.type == C.TRACK_TYPE_TEXT && it.isSelected } && !texts(activity).contains("Off") }
        }
    }
}
