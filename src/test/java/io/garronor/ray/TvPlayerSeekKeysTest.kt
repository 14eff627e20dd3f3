package io.garronor.ray

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import androidx.media3.common.C
import androidx.media3.common.Player
import app.media2.MediaTestServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The television player's remote (KeyEventHandler6 kind 2): right seeks 10 s on and says so. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class TvPlayerSeekKeysTest {
    private val tv = TvPlayerDriver()

    @Before
    fun television() = tv.television()

    @After
    fun close() = tv.close()

    @Test
    fun rightSeeksTenSecondsAndShowsIt() = with(tv) {
        MediaTestServer().use { server ->
            val activity = open(Intent(Intent.ACTION_VIEW, Uri.parse(server.url("tone-30.m3u8"))))
            val player = player(activity)
            runUntil { player.playbackState == Player.STATE_READY && player.duration != C.TIME_UNSET }
            val before = player.currentPosition
            press(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
            runUntil { player.currentPosition >= before + 9_500 }
            assertTrue(texts(activity).contains("+10s"))
        }
    }
}
