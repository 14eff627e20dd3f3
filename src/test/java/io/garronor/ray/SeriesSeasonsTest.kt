package io.garronor.ray

import app.media2.RayApiClient
import app.media2.RayStore
import app.media2.XtreamRequest
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A series of an Xtream account (the IPTV stand-in's) opens from the browser's Series section with its seasons and episodes. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-port-mdpi")
@RunWith(RobolectricTestRunner::class)
class SeriesSeasonsTest : ChannelSourcesCase() {
    @Test
    fun aSeriesTileShowsItsSeasonsAndEpisodes() {
        runBlocking { RayApiClient(RayStore(app)).importXtream(null, XtreamRequest("Provider", base, "viewer", "secret")) }
        openChannels()
        runUntil { "Series" in texts() }
        tap("Series")
        runUntil { "Office Hours" in texts() }
        tap("Office Hours")
        // The phone's form of the screen (SeasonsContent): the season chips and each episode's label and name.
        runUntil { texts().containsAll(listOf("Season 1", "S01E01 \u2022 Monday", "S01E02 \u2022 Tuesday")) }
    }
}
