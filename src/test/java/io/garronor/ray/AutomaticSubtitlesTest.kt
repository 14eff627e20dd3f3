package io.garronor.ray

import android.content.Intent
import android.net.Uri
import androidx.media3.common.C
import androidx.test.core.app.ApplicationProvider
import app.media2.ContentLanguageStore
import app.media2.MediaTestServer
import app.media2.RayActivationSession
import app.media2.RayStore
import app.media2.SubtitleTarget
import app.media2.saveSignIn
import java.security.MessageDigest
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Automatic subtitles (on, signed in): the subtitle language chosen for a video is restored when it
 * plays again (SubtitleLoader4 in the player), its own language and not the preferred one.
 */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class AutomaticSubtitlesTest {
    private val tv = TvPlayerDriver()
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @After
    fun close() = tv.close()

    @Test
    fun theLanguageChosenForAVideoIsRestoredOnItsNextPlay() = MediaTestServer().use { server ->
        tv.television()
        RayStore(app).saveSignIn(RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, "acct-1"), "nonce-1", "session-token-1", null, null)
        val video = server.url("tone-30.m3u8")
        val languages = ContentLanguageStore(app)
        // Automatic subtitles on (the setting's own value); English chosen for this video when it
        // last played, French for another video since (which makes French the preferred language).
        languages.prefs.edit().putBoolean("enabled", true).commit()
        val id = "external-" + MessageDigest.getInstance("SHA-256").digest(video.toByteArray()).joinToString("") { "%02x".format(it) }
        languages.rememberLanguage(id, SubtitleTarget("en", "English"))
        languages.rememberLanguage("another-video", SubtitleTarget("fr", "French"))
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(video))
            .putExtra("subs", arrayOf(server.url("tone.en.vtt")))
            .putExtra("subs.name", arrayOf("English"))
        val player = tv.player(tv.open(intent))
        // The video's English track is selected (French has none: it would have started a cloud job).
        tv.runUntil { player.currentTracks.groups.any { it.type == C.TRACK_TYPE_TEXT && it.isSelected } }
    }
}
