package app.media2

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class FinalizedSourceTest {
    @Test
    fun startTagShiftsThePlaylistTimeline() {
        MediaTestServer().use { server ->
            val hls = HlsMediaSource.Factory(DefaultHttpDataSource.Factory())
                .createMediaSource(MediaItem.fromUri(server.url("finalized.m3u8")))
            val source = FinalizedSource(hls) { it }
            val player = ExoPlayer.Builder(ApplicationProvider.getApplicationContext()).build()
            player.setMediaSource(source)
            player.prepare()
            runPlayerUntil(player) { player.playbackState == Player.STATE_READY }
            // #EXT-X-RAY-START-MS:1500 before a 2 s segment: playback starts at 1.5 s of 3.5 s.
            assertEquals(1_500_000L, source.startOffset)
            assertEquals(3_500L, player.duration)
            assertEquals(1_500L, player.currentPosition)
            player.release()
        }
    }
}
