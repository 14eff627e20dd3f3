package io.garronor.ray

import android.view.View
import android.view.ViewGroup
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import app.media2.RayApiClient
import app.media2.RayStore
import app.media2.StalkerRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A series of a Stalker portal (the IPTV stand-in's) opens from the browser's Series section with
 * the seasons and episodes the portal lists for it, and an episode plays at the link the portal makes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-port-mdpi")
@RunWith(RobolectricTestRunner::class)
class StalkerSeriesTest : ChannelSourcesCase() {
    @Test
    fun aPortalSeriesShowsItsSeasonsAndAnEpisodePlays() {
        runBlocking { RayApiClient(RayStore(app)).importStalker(null, StalkerRequest("Portal", base, "00:1A:79:12:34:56")) }
        openChannels()
        runUntil { "Series" in texts() }
        tap("Series")
        runUntil { "Office Hours" in texts() }
        tap("Office Hours")
        fun episode(label: String) = texts().firstOrNull { it.startsWith("$label \u2022 ") }
        runUntil { texts().containsAll(listOf("Season 1", "Season 2")) && episode("S01E01") != null && episode("S01E02") != null }
        tap("Season 2")
        runUntil { episode("S02E01") != null && episode("S01E01") == null }
        tap(episode("S02E01")!!)
        var player: Player? = null
        runUntil {
            player = windows().firstNotNullOfOrNull { AppWindows.find(it, PlayerView::class.java)?.player }
            player?.playbackState == Player.STATE_READY
        }
        assertEquals("/series/701/2/1.ts", player!!.currentMediaItem!!.localConfiguration!!.uri.path)
    }

    /** A live channel of the portal's page import plays at the link the portal makes as it opens. */
    @Test
    fun aPortalChannelPlaysAtTheLinkThePortalMakes() {
        runBlocking { RayApiClient(RayStore(app)).importStalker(null, StalkerRequest("Portal", base, "00:1A:79:12:34:56")) }
        openChannels()
        runUntil { "Harbour News" in texts() }
        tap("Harbour News")
        var player: Player? = null
        runUntil {
            player = windows().firstNotNullOfOrNull { AppWindows.find(it, PlayerView::class.java)?.player }
            player?.playbackState == Player.STATE_READY
        }
        val uri = player!!.currentMediaItem!!.localConfiguration!!.uri
        assertEquals("/play/101.ts", uri.path)
        assertTrue(uri.getQueryParameter("token")!!.isNotEmpty())
    }

    /** Portal channels picked for multiview play in their tiles at the links the portal makes. */
    @Test
    fun portalChannelsInMultiviewPlayAtThePortalsLinks() {
        runBlocking { RayApiClient(RayStore(app)).importStalker(null, StalkerRequest("Portal", base, "00:1A:79:12:34:56")) }
        openChannels()
        runUntil { "Harbour News" in texts() }
        tap("Multiview")
        tap("Harbour News")
        tap("Valley Weather")
        tap("Open Multiview")
        fun views(view: View): List<PlayerView> = when (view) {
            is PlayerView -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { views(view.getChildAt(it)) }
            else -> emptyList()
        }
        var players: List<Player> = emptyList()
        runUntil {
            players = windows().flatMap(::views).mapNotNull { it.player }
            players.size == 2 && players.all { it.playbackState == Player.STATE_READY }
        }
        assertEquals(listOf("/play/101.ts", "/play/102.ts"), players.map { it.currentMediaItem!!.localConfiguration!!.uri.path })
    }
}
