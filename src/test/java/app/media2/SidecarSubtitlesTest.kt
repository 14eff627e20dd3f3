package app.media2

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class SidecarSubtitlesTest {
    @Test
    fun aWebVttSidecarBecomesATextTrackOfAnHlsStream() {
        MediaTestServer().use { server ->
            val context = ApplicationProvider.getApplicationContext<android.content.Context>()
            val player = ExoPlayer.Builder(context)
                .setMediaSourceFactory(createMediaSourceFactory(mapOf("User-Agent" to "RayTest"), context))
                .setLoadControl(createLoadControl())
                .build()
            val subtitle = MediaItem.SubtitleConfiguration.Builder(Uri.parse(server.url("tone.en.vtt")))
                .setMimeType(MimeTypes.TEXT_VTT)
                .setLanguage("en")
                .build()
            player.setMediaItem(
                MediaItem.Builder().setUri(server.url("tone.m3u8")).setSubtitleConfigurations(listOf(subtitle)).build(),
            )
            player.prepare()
            runPlayerUntil(player) { player.playbackState == Player.STATE_READY }
            val text = player.currentTracks.groups.filter { it.type == C.TRACK_TYPE_TEXT }
            assertTrue(text.any { it.mediaTrackGroup.getFormat(0).language == "en" })
            assertTrue(player.currentTracks.groups.any { it.type == C.TRACK_TYPE_AUDIO })
            player.release()
        }
    }
}
