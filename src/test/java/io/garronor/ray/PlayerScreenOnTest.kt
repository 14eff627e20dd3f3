package io.garronor.ray

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.media3.common.Player
import app.media2.MediaTestServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The player keeps the screen on while it plays, and lets it sleep once paused. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class PlayerScreenOnTest {
    private val phone = PhonePlayerDriver()

    @After
    fun close() = phone.close()

    private fun keepsScreenOn(view: View): Boolean =
        view.keepScreenOn || view is ViewGroup && (0 until view.childCount).any { keepsScreenOn(view.getChildAt(it)) }

    @Test
    fun theScreenStaysOnWhilePlayingOnly() = with(phone.driver) {
        MediaTestServer().use { server ->
            val activity = phone.openPhone(Intent(Intent.ACTION_VIEW, Uri.parse(server.url("tone-30.m3u8"))))
            val player = player(activity)
            runUntil { player.isPlaying }
            assertTrue(keepsScreenOn(activity.window.decorView))
            phone.pause(activity)
            runUntil { !keepsScreenOn(activity.window.decorView) }
        }
    }
}
