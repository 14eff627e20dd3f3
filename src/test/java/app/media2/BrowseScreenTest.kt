package app.media2

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The browser's sections, search and sort through BrowseScreen over an imported playlist. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class BrowseScreenTest {
    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    private val playlist = """
        #EXTM3U
        #EXTINF:-1 tvg-id="harbour.news" tvg-country="US" group-title="News",Harbour News
        http://127.0.0.1/live/news.ts
        #EXTINF:-1 tvg-country="FR" group-title="Sports",Field Sports (720p)
        http://127.0.0.1/live/sports.ts
        #EXTINF:-1 group-title="Kids",Little Ones
        http://127.0.0.1/live/kids.ts
        #EXTINF:-1 tvg-type="movie" group-title="Drama",The Long Road
        http://127.0.0.1/movie/road.mp4
    """.trimIndent()

    @Test
    fun sectionsSearchAndSort() = runBlocking {
        val store = RayStore(context)
        val client = RayApiClient(store)
        client.importPlaylist(null, PlaylistRequest("Pasted", null, null, null, null, true, content = playlist))
        val channels = withContext(Dispatchers.IO) { store.deviceChannels() }
        val byName = channels.associateBy { it.name }
        val controls = ChannelControlStore(context, store.prefs, RayStore.accountKey(null))
        suspend fun list(section: BrowseSection, query: String = "", sort: ChannelSort = ChannelSort.Provider) =
            BrowseScreen.sectionChannels(section, channels, store.favorites(null), store.recents(null), controls.reloadState(), query, sort).map { it.name }

        assertEquals(listOf("Harbour News", "Field Sports (720p)", "Little Ones"), list(BrowseSection.LiveTv))
        assertEquals(listOf("The Long Road"), list(BrowseSection.Movies))
        assertEquals(listOf("Field Sports (720p)"), list(BrowseSection.LiveTv, "sports"))
        // The guide section lists the channels that have a guide id.
        assertEquals(listOf("Harbour News"), list(BrowseSection.Guide))

        // Favourites and recents of this device; a played channel goes to the front of the recents.
        client.toggleFavorite(null, byName.getValue("Little Ones"))
        assertEquals(listOf("Little Ones"), list(BrowseSection.Favorites))
        val playing = androidx.compose.runtime.mutableStateOf<TvChannel?>(null)
        BrowseScreen.playChannel(client, byName.getValue("Harbour News"), playing)
        BrowseScreen.playChannel(client, byName.getValue("Little Ones"), playing)
        assertEquals(listOf("Little Ones", "Harbour News"), list(BrowseSection.Recents))

        // Custom order: the controls' channel order first, the rest by name; hidden channels drop out.
        controls.saveState(ChannelManagementState(
            customOrder = listOf(KeyHelper.channelKey(byName.getValue("Little Ones"))),
            hiddenChannelTokens = setOf(KeyHelper.channelKey(byName.getValue("Harbour News"))),
        ))
        assertEquals(listOf("Little Ones", "Field Sports (720p)"), list(BrowseSection.LiveTv, sort = ChannelSort.Custom))
        assertEquals(listOf("Field Sports (720p)", "Little Ones"), list(BrowseSection.LiveTv))
    }

    @Test
    fun theGuideOfTheChannelsSourceGivesTheProgrammeOnAir() = runBlocking {
        val now = System.currentTimeMillis()
        val format = java.text.SimpleDateFormat("yyyyMMddHHmmss Z", java.util.Locale.US).apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }
        fun at(ms: Long) = format.format(java.util.Date(ms))
        val guideFile = java.io.File(context.cacheDir, "guide.xml").apply {
            writeText("""<tv><channel id="harbour.news"/>
                <programme start="${at(now - 3_600_000)}" stop="${at(now - 60_000)}" channel="harbour.news"><title>Earlier</title></programme>
                <programme start="${at(now - 60_000)}" stop="${at(now + 3_600_000)}" channel="harbour.news"><title>Evening Report</title></programme>
                </tv>""")
        }
        val store = RayStore(context)
        val result = RayApiClient(store).importPlaylist(null, PlaylistRequest("Pasted", null, null, null, guideFile.toURI().toString(), true, content = playlist)) as ImportResult
        org.junit.Assert.assertTrue(result.message, result.success)
        val live = withContext(Dispatchers.IO) { store.deviceChannels() }.filter { it.live }
        val source = BrowseScreen.guideSourceOf(live, store.deviceSources())!!
        val guide = androidx.compose.runtime.mutableStateOf(BrowseScreen.guideLoader { source }.load(RayChannelGuideResult(emptyMap(), ""), live) { true })
        val clock = androidx.compose.runtime.mutableStateOf<Long?>(now)
        val byName = live.associateBy { it.name }
        assertEquals("Evening Report", BrowseScreen.findCurrentProgram(guide, clock, byName.getValue("Harbour News"))?.title)
        assertEquals(null, BrowseScreen.findCurrentProgram(guide, clock, byName.getValue("Little Ones")))
    }
}
