package io.garronor.ray

import android.content.Intent
import android.net.Uri
import app.media2.MediaTestServer
import app.media2.RayActivationSession
import app.media2.RayStore
import app.media2.TestDecoders
import app.media2.saveSignIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Live subtitles from the television player of a served live channel (its Subtitles panel's
 * language, through StudioLoadTask and AppUtils.startExternalSubtitles' live branch): they need the channel's audio
 * track (the player plays none without an AAC decoder); signed in the live session is asked of the
 * backend stand-in, whose licence refusal shows over the player. One player a JVM: each case is its
 * own class.
 */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class LiveSubtitlesSignInTest : TvPlayerSubtitleLanguageCase() {
    @Test
    fun withoutThePlayersAudioTrackLiveSubtitlesWait() = MediaTestServer().use { server ->
        signIn()
        val (activity, _) = chooseEnglish(Intent(Intent.ACTION_VIEW, Uri.parse(server.url("live.m3u8"))), false)
        tv.runUntil { tv.texts(activity).contains("Wait for the audio tracks to load, then choose an audio track and try again.") }
    }
}

// Talks to the backend stand-in (stubs/backend.py), which refuses every licence.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class LiveSubtitlesRefusalTest : TvPlayerSubtitleLanguageCase() {
    @Test
    fun signedInTheLiveSessionsRefusalShowsOverThePlayer() = MediaTestServer().use { server ->
        TestDecoders.aac()
        signIn()
        val (activity, _) = chooseEnglish(Intent(Intent.ACTION_VIEW, Uri.parse(server.url("live.m3u8"))), false, audio = true)
        tv.runUntil { tv.texts(activity).contains("Sign in to Ray again before starting live subtitles.") }
    }
}

// Talks to the backend stand-in (stubs/backend.py), which refuses every licence.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class LiveSubtitlesAccountTest : TvPlayerSubtitleLanguageCase() {
    /** Another account signing in while live subtitles run ends their session, and says so. */
    @Test
    fun anotherAccountEndsTheLiveSession() = MediaTestServer().use { server ->
        TestDecoders.aac()
        val store = signIn()
        val (activity, _) = chooseEnglish(Intent(Intent.ACTION_VIEW, Uri.parse(server.url("live.m3u8"))), false, audio = true)
        store.saveSignIn(
            RayActivationSession("guest@mail.example", "RAY-KEY-2", "device-session-2", null, null, null, null, "acct-2"),
            "nonce-2", "session-token-2", null, null,
        )
        tv.runUntil { tv.texts(activity).contains("Account changed. Start subtitles or Assistant again.") }
    }
}

/**
 * Signed out, a live channel's language in the Subtitles panel (live subtitles through
 * StudioLoadTask and AppUtils.startExternalSubtitles) asks for sign-in, as a video's does.
 */
class LiveChannelSubtitlesSignedOutTest : ChannelsBrowserCase() {
    @Test
    fun signedOutTheChannelsLanguageAsksForSignIn() = MediaTestServer().use { server ->
        val activity = importAndOpen(server, RayStore(app))
        tap(activity, "Channels")
        AppWindows.runUntil { "Harbour News" in texts(activity) }
        tap(activity, "Harbour News")
        readyPlayer()
        pressInPlayer("Subtitles")
        AppWindows.runUntil { "English" in AppWindows.texts() }
        AppWindows.tap("English")
        AppWindows.runUntil { "Sign in to Ray before creating cloud subtitles." in AppWindows.texts() }
    }
}

private fun TvPlayerSubtitleLanguageCase.signIn() = RayStore(app).apply {
    saveSignIn(
        RayActivationSession("viewer@mail.example", "RAY-KEY", "device-session-1", null, null, null, null, "acct-1"),
        "nonce-1", "session-token-1", null, null,
    )
}
