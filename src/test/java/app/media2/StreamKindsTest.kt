package app.media2

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class StreamKindsTest {
    @Test
    fun hlsDashAndMpegTsStreamsOpenThroughThePlayersSources() {
        MediaTestServer().use { server ->
            val context = ApplicationProvider.getApplicationContext<android.content.Context>()
            for (name in listOf("tone.m3u8", "tone.mpd", "tone.ts")) {
                val player = ExoPlayer.Builder(context)
                    .setMediaSourceFactory(createMediaSourceFactory(emptyMap(), context))
                    .setLoadControl(createLoadControl())
                    .build()
                player.setMediaItem(MediaItem.fromUri(server.url(name)))
                player.prepare()
                runPlayerUntil(player) { player.playbackState == Player.STATE_READY }
                assertEquals(name, 2_000.0, player.duration.toDouble(), 100.0)
                assertTrue(name, player.currentTracks.groups.any { it.type == C.TRACK_TYPE_AUDIO })
                assertTrue(name, player.currentTracks.groups.any { it.type == C.TRACK_TYPE_VIDEO })
                player.release()
            }
        }
    }
}
