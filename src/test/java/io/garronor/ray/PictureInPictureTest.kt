package io.garronor.ray

import android.content.Intent
import android.net.Uri
import app.media2.MediaTestServer
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The phone player's picture-in-picture button floats the activity, and the player plays on. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class PictureInPictureTest {
    private val phone = PhonePlayerDriver()

    @After
    fun close() = phone.close()

    @Test
    fun thePlayerFloatsAndKeepsPlaying() = with(phone.driver) {
        MediaTestServer().use { server ->
            val activity = phone.openPhone(Intent(Intent.ACTION_VIEW, Uri.parse(server.url("tone-30.m3u8"))))
            val player = player(activity)
            runUntil { player.isPlaying }
            phone.showControls(activity)
            click(find(activity, "Picture-in-picture")!!)
            runUntil { activity.isInPictureInPictureMode }
            val floated = player.currentPosition
            runUntil { player.isPlaying && player.currentPosition >= floated + 1_000 }
        }
    }
}
