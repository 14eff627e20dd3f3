package io.garronor.ray

import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.media3.common.C
import androidx.test.core.app.ApplicationProvider
import app.media2.ContentLanguageStore
import app.media2.MediaTestServer
import app.media2.RayActivationSession
import app.media2.RayStore
import app.media2.SubtitleTarget
import app.media2.TestDecoders
import app.media2.saveSignIn
import io.garronor.ray.launcher.Services
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/**
 * The television player's subtitle language (its Subtitles panel): a track in that language is
 * selected; otherwise signed out asks for sign-in, and signed in starts a cloud job whose refusal
 * by the licence server shows over the player. One player a JVM: each case is its own class.
 */
abstract class TvPlayerSubtitleLanguageCase {
    val tv = TvPlayerDriver()
    val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun television() {
        tv.television()
        ContentLanguageStore(app).savePreferredLanguage(SubtitleTarget("en", "English"))
    }

    @After
    fun close() {
        tv.close()
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
    }

    /**
     * Opens the Subtitles panel of the playing [intent]'s video and picks the English choice, once
     * its tracks are there (the text track too when [tracksLoaded], the audio track when [audio]).
     */
    fun chooseEnglish(intent: Intent, tracksLoaded: Boolean, audio: Boolean = false) = with(tv) {
        val activity = open(intent)
        val player = player(activity)
        runUntil {
            player.currentTracks.groups.isNotEmpty() && (!tracksLoaded || player.currentTracks.groups.any { it.type == C.TRACK_TYPE_TEXT }) &&
                (!audio || player.currentTracks.groups.any { it.type == C.TRACK_TYPE_AUDIO })
        }
        // The language row (LazyCatalogContent's LanguageItem) follows the tracks, one of which may be named English too.
        pickSubtitle(activity, "English", last = true)
        activity to player
    }

    /** A 2 s mono 16-bit WAV at 44.1 kHz. */
    fun wav(): File {
        val frames = 44100 * 2
        val bytes = ByteBuffer.allocate(44 + frames * 2).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + frames * 2); put("WAVEfmt ".toByteArray())
            putInt(16); putShort(1); putShort(1); putInt(44100); putInt(44100 * 2); putShort(2); putShort(16)
            put("data".toByteArray()); putInt(frames * 2)
            repeat(frames) { putShort((it % 100).toShort()) }
        }.array()
        return File(app.cacheDir, "holiday.wav").apply { writeBytes(bytes) }
    }
}

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class TvPlayerSubtitleTrackTest : TvPlayerSubtitleLanguageCase() {
    @Test
    fun aLanguageWithATrackSelectsItWithoutACloudJob() = MediaTestServer().use { server ->
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(server.url("tone-30.m3u8")))
            .putExtra("subs", arrayOf(server.url("tone.en.vtt")))
            .putExtra("subs.name", arrayOf("English"))
        val (activity, player) = chooseEnglish(intent, true)
        tv.runUntil { player.currentTracks.groups.any { it.type == C.TRACK_TYPE_TEXT && it.isSelected } }
        // No cloud job, and no sign-in asked.
        assertTrue(tv.texts(activity).none { it.startsWith("Starting English") || it.startsWith("Sign in") })
        assertNull(shadowOf(app).nextStartedService)
    }
}

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class TvPlayerSubtitleSignInTest : TvPlayerSubtitleLanguageCase() {
    @Test
    fun signedOutTheChoiceAsksForSignIn() {
        val (activity, _) = chooseEnglish(Intent(Intent.ACTION_VIEW, Uri.fromFile(wav())), false)
        tv.runUntil { tv.texts(activity).contains("Sign in to Ray before creating cloud subtitles.") }
        assertNull(shadowOf(app).nextStartedService)
    }
}

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class TvPlayerSubtitleCloudJobTest : TvPlayerSubtitleLanguageCase() {
    @Test
    fun signedInALanguageWithNoTrackStartsACloudJobAndShowsItsRefusal() {
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 33)
        TestDecoders.raw()
        RayStore(app).saveSignIn(RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, "acct-1"), "nonce-1", "session-token-1", null, null)
        val (activity, _) = chooseEnglish(Intent(Intent.ACTION_VIEW, Uri.fromFile(wav())), false)
        var service: Intent? = null
        tv.runUntil { service = shadowOf(app).nextStartedService; service != null }
        Services.start(app, service!!)
        val refusal = "Tessel Hub denied this subtitle request (HTTP 401). Sign in again; if it continues, contact Tessel support."
        tv.runUntil { tv.texts(activity).contains(refusal) }
        assertTrue(tv.texts(activity).none { it.startsWith("Starting English") })
    }
}
