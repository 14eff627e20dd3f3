package io.garronor.ray

import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import app.media2.RayApiClient
import app.media2.RayStore
import app.media2.StalkerRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * On television a portal series opens from the browse body's Series section, and an episode
 * picked plays through the body's open of a channel (the first commit's EpisodeSelectHandler).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
@RunWith(RobolectricTestRunner::class)
class TvSeriesEpisodeTest : ChannelSourcesCase() {
    @Test
    fun anEpisodePickedOnTheTelevisionPlays() {
        runBlocking { RayApiClient(RayStore(app)).importStalker(null, StalkerRequest("Portal", base, "00:1A:79:12:34:56")) }
        openChannels()
        tap("Browse")
        runUntil { "Series" in texts() }
        tap("Series")
        runUntil { "Office Hours" in texts() }
        tap("Office Hours")
        runUntil { "S01E02 \u2022 Episode 2" in texts() }
        tap("S01E02 \u2022 Episode 2")
        var player: Player? = null
        runUntil {
            player = windows().firstNotNullOfOrNull { AppWindows.find(it, PlayerView::class.java)?.player }
            player?.playbackState == Player.STATE_READY
        }
        assertEquals("/series/701/1/2.ts", player!!.currentMediaItem!!.localConfiguration!!.uri.path)
    }
}
