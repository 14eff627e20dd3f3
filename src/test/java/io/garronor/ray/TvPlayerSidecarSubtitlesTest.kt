package io.garronor.ray

import android.content.Intent
import android.net.Uri
import androidx.media3.common.C
import app.media2.ContentLanguageStore
import app.media2.MediaTestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A DASH video's sidecar subtitle file: picked in the television player's Subtitles panel, it is
 * loaded by the app (TrackSwitcher, SubtitleLoader2) and its cues are drawn over the video
 * (SubtitleStyler), with the player's own text tracks off; a sidecar other than the subtitles made
 * for the video marks the video's automatic subtitles suppressed (DispatchLambda kind 13).
 */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class TvPlayerSidecarSubtitlesTest {
    private val tv = TvPlayerDriver()

    @Before
    fun television() = tv.television()

    @After
    fun close() = tv.close()

    @Test
    fun aSidecarPickedInThePanelIsLoadedAndDrawn() = with(tv) {
        MediaTestServer().use { server ->
            val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(server.url("tone.mpd")), "application/dash+xml")
                .putExtra("subs", arrayOf(server.url("tone.en.srt")))
                .putExtra("subs.name", arrayOf("English"))
            val activity = open(intent)
            val player = player(activity)
            runUntil { player.currentTracks.groups.isNotEmpty() }
            pickSubtitle(activity, "English")
            val shown = setOf("Hello from Ray", "A tone plays")
            runUntil { sidecarCueTexts(activity).any { it in shown } }
            assertTrue(player.trackSelectionParameters.disabledTrackTypes.contains(C.TRACK_TYPE_TEXT))
            assertEquals(1, ContentLanguageStore(activity).readJsonPref("suppressed_content").length())
        }
    }
}
