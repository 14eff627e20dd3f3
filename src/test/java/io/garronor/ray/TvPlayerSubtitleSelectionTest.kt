package io.garronor.ray

import android.content.Intent
import android.net.Uri
import androidx.media3.common.C
import app.media2.MediaTestServer
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * TrackSelectionHandler's recorded choice: beside a usable text track (an SRT sidecar, which media3
 * parses into cues) the language is recorded, not searched, and its track is selected from it.
 */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class TvPlayerSubtitleSelectionTest : TvPlayerSubtitleLanguageCase() {
    @Test
    fun aLanguageChosenBesideAUsableTrackSelectsThatTrack() = MediaTestServer().use { server ->
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(server.url("tone-30.m3u8")))
            .putExtra("subs", arrayOf(server.url("tone.en.srt")))
            .putExtra("subs.name", arrayOf("English"))
        val (activity, player) = chooseEnglish(intent, true)
        tv.runUntil { player.currentTracks.groups.any { it.type == C.TRACK_TYPE_TEXT && it.isSelected } }
        assertTrue(tv.texts(activity).none { it.startsWith("Starting English") || it.startsWith("Sign in") })
        assertNull(shadowOf(app).nextStartedService)
    }
}
