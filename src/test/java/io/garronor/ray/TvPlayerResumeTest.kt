package io.garronor.ray

import android.content.Intent
import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.Player
import app.media2.MediaTestServer
import app.media2.ResumeStore
import java.security.MessageDigest
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The television player's resume (PlayerDisposableEffect): a video opened with no start position
 * goes on from where ResumeStore kept it, but not from a position within its first 15 s.
 */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class TvPlayerResumeTest {
    private val tv = TvPlayerDriver()

    @Before
    fun television() = tv.television()

    @After
    fun close() = tv.close()

    private fun idOf(url: String) =
        "external-" + MessageDigest.getInstance("SHA-256").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }

    @Test
    fun aVideoGoesOnFromItsKeptPositionUnlessItWasBarelyStarted() = with(tv) {
        MediaTestServer().use { server ->
            val store = ResumeStore(RuntimeEnvironment.getApplication())
            val url = server.url("tone-30.m3u8")
            store.savePosition(idOf(url), 17_000, 30_000)
            val activity = open(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            val player = player(activity)
            runUntil { player.playbackState == Player.STATE_READY && player.duration != C.TIME_UNSET }
            assertTrue("resumed at ${player.currentPosition}", player.currentPosition in 16_500..19_000)
            close()

            // 12 s in is too early to resume: it starts from the beginning.
            store.savePosition(idOf(url), 12_000, 30_000)
            val again = open(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            val second = player(again)
            runUntil { second.playbackState == Player.STATE_READY && second.duration != C.TIME_UNSET }
            assertTrue("started at ${second.currentPosition}", second.currentPosition < 5_000)
        }
    }
}
