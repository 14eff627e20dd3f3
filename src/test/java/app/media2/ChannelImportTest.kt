package app.media2

import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.io.File
import java.net.ServerSocket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Sources imported through RayApiClient from the IPTV stand-in (stubs/iptv/iptv.py) and read back from the store. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ChannelImportTest {
    private val store get() = RayStore(ApplicationProvider.getApplicationContext())

    private fun stored(): List<Channel> = runBlocking { withContext(Dispatchers.IO) { store.deviceChannels() } }

    @Test
    fun m3uPlaylistIsImportedAndItsChannelsStored() = runBlocking {
        val client = RayApiClient(store)
        val result = client.importPlaylist(
            null, PlaylistRequest("Home", "$base/playlist.m3u", null, null, "$base/guide.xml", true),
        ) as ImportResult
        assertTrue(result.message, result.success)
        // Its progress once read: four channels.
        assertEquals(4, (client.activeImportState.value!!.second as ProviderImportProgress).imported)

        val channels = stored().associateBy { it.name }
        assertEquals(setOf("Harbour News", "Valley Weather", "Field Sports (720p)", "The Long Road"), channels.keys)
        val news = channels.getValue("Harbour News")
        assertEquals("News", news.genre)
        assertEquals("harbour.news.us", news.guideKey)
        assertEquals("http://127.0.0.1/logos/harbour.png", news.logoUrl)
        assertEquals(listOf("English"), news.languages)
        assertTrue(news.country, news.country.endsWith("US"))
        assertEquals(mapOf("User-Agent" to "RayTest/1.0", "Referer" to "http://127.0.0.1/"), channels.getValue("Valley Weather").streamHeaders)
        assertEquals("FR", channels.getValue("Field Sports (720p)").country.takeLast(2))
        assertEquals(listOf("French", "English"), channels.getValue("Field Sports (720p)").languages)
        assertEquals("movie", channels.getValue("The Long Road").contentType)

        val source = store.deviceSources().single()
        assertEquals("playlist_url", source.type)
        assertEquals("$base/guide.xml", source.epgUrl)
        assertEquals(source.id, news.sourceId)

        // Importing the same address again replaces the source's channels instead of adding them twice.
        RayApiClient(store).importPlaylist(null, PlaylistRequest("Home", "$base/playlist.m3u", null, null, null, true))
        assertEquals(4, stored().size)
    }

    @Test
    fun pastedPlaylistIsSavedInBatchesAsItIsRead() = runBlocking {
        // 250 entries: one full batch of 200 saved during the read (ItemBatchCallback), the rest after it.
        val text = "#EXTM3U\n" + (1..250).joinToString("") {
            "#EXTINF:-1 tvg-id=\"c$it\" group-title=\"G${it % 3}\",Channel $it\nhttp://127.0.0.1/live/$it.m3u8\n"
        }
        val client = RayApiClient(store)
        val result = client.importPlaylist(null, PlaylistRequest("Big", null, null, null, null, true, content = text)) as ImportResult
        assertEquals("Imported 250 channels.", result.message)
        assertEquals(3, (client.activeImportState.value!!.second as ProviderImportProgress).categories)
        val channels = stored()
        assertEquals((1..250).map { "Channel $it" }, channels.map { it.name })
        assertEquals("c250", channels.last().guideKey)
        assertEquals(setOf(store.deviceSources().single().id), channels.map { it.sourceId }.toSet())
    }

    @Test
    fun xtreamAccountIsImportedFromTheProvider() = runBlocking {
        val refused = RayApiClient(store).importXtream(null, XtreamRequest("Provider", base, "viewer", "wrong")) as ImportResult
        assertFalse(refused.success)
        assertTrue(stored().isEmpty())

        val host = base.removePrefix("http://")
        val client = RayApiClient(store)
        val result = client.importXtream(null, XtreamRequest("Provider", host, "viewer", "secret")) as ImportResult
        assertTrue(result.message, result.success)
        assertEquals(mapOf(RemoteSectionKey.Live to 3, RemoteSectionKey.Movies to 1, RemoteSectionKey.Series to 1), result.sectionCounts)
        // The progress it published last: the series section, with all five items imported.
        val progress = client.activeImportState.value!!
        assertEquals(RayStore.accountKey(null), progress.first)
        assertEquals(ProviderImportProgress("Series", 5, 1, null, 1), progress.second)

        val channels = stored().associateBy { it.name }
        assertEquals("$base/live/viewer/secret/101.m3u8", channels.getValue("Harbour News").streamUrl)
        assertEquals("Sports", channels.getValue("Field Sports").genre)
        assertEquals("$base/movie/viewer/secret/501.mp4", channels.getValue("The Long Road").streamUrl)
        assertEquals("701", channels.getValue("Office Hours").seriesId)
        assertEquals("xtream", store.deviceSources().single().type)
    }

    @Test
    fun xtreamSectionWithRepeatedStreamsIsLeftIncomplete() = runBlocking {
        // A provider whose live streams list one stream twice on the second import.
        var repeat = false
        val provider = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/player_api.php") { exchange ->
                val body = when (exchange.requestURI.query.substringAfter("action=", "")) {
                    "" -> """{"user_info":{"auth":1}}"""
                    "get_live_streams" -> if (repeat) "[" + List(2) { """{"stream_id":7,"name":"Repeat","category_id":"1"}""" }.joinToString(",") + "]"
                        else """[{"stream_id":7,"name":"Repeat","category_id":"1"}]"""
                    else -> if (exchange.requestURI.query.contains("categories")) """[{"category_id":"1","category_name":"News"}]""" else "[]"
                }.toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        try {
            val client = RayApiClient(store)
            val first = client.importXtream(null, XtreamRequest("Repeat", "http://127.0.0.1:${provider.address.port}", "viewer", "secret")) as ImportResult
            assertTrue(first.message, first.success)
            repeat = true
            val sourceId = store.deviceSources().single().id
            val failure = runCatching { client.reimportSource(null, sourceId) }.exceptionOrNull()
            assertTrue(failure.toString(), failure is IllegalStateException && failure.message!!.contains("duplicate catalogue items"))
            // The section is left incomplete: the source says so, and what was saved stays.
            assertEquals("Import incomplete \u2022 1 items saved. Refresh this source to resume.", store.deviceSources().single().lastError)
            assertEquals(listOf("Repeat"), stored().map { it.name })
        } finally {
            provider.stop(0)
        }
    }

    @Test
    fun stalkerPortalIsImportedPageByPage() = runBlocking {
        val refused = runCatching { RayApiClient(store).importStalker(null, StalkerRequest("Portal", base, "00:11:22:33:44:55")) }
        assertTrue(refused.isFailure)

        val client = RayApiClient(store)
        val result = client.importStalker(null, StalkerRequest("Portal", base, "00:1a:79:12:34:56")) as ImportResult
        assertTrue(result.message, result.success)
        // Section by section (FeedSyncJob): the last page's progress is the series', four items in all.
        val progress = client.activeImportState.value!!.second as ProviderImportProgress
        assertEquals(ProviderImportProgress("Series", 4, 1, 1, 1), progress)
        val channels = stored()
        assertEquals(listOf("Harbour News", "Valley Weather", "Field Sports", "Office Hours"), channels.map { it.name })
        val news = channels.first()
        assertEquals("News", news.genre)
        // A portal channel keeps its address and command; the portal links it as it plays.
        assertEquals("ray-stalker://${news.sourceId}/live/101", news.streamUrl)
        assertEquals("ffmpeg $base/play/101.ts", news.providerCommand)
        assertEquals("701", channels.last().seriesId)
        // The series opens on its seasons' episodes, each addressed by DispatchFunction3 kind 0; an
        // episode's address plays as the portal's link for its season and number.
        val episodes = withContext(Dispatchers.IO) { loadSeriesEpisodes(client, channels.last()) }
        assertEquals(listOf(1 to 1, 1 to 2, 2 to 1), episodes.map { it.season to it.episode })
        val link = withContext(Dispatchers.IO) { client.resolveStalkerEpisode(episodes[1].streamUrl) }
        assertTrue(link, link.startsWith("$base/series/701/1/2.ts?token="))
    }

    /** A small portal: one genre, three live channels two a page; [page] answers each live page request. */
    private fun portal(page: (query: String, auth: String) -> Pair<Int, String>): HttpServer =
        HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            var tokens = 0
            createContext("/portal.php") { exchange ->
                val query = exchange.requestURI.query
                val (status, body) = when {
                    "action=handshake" in query -> 200 to """{"js":{"token":"t${++tokens}"}}"""
                    "type=itv&action=get_genres" in query -> 200 to """{"js":[{"id":"1","title":"News"}]}"""
                    "type=itv&action=get_ordered_list" in query -> page(query, exchange.requestHeaders.getFirst("Authorization") ?: "")
                    else -> 200 to """{"js":[]}"""
                }
                val bytes = body.toByteArray()
                exchange.sendResponseHeaders(status, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }

    private fun item(id: Int) = """{"id":"$id","name":"Channel $id","tv_genre_id":"1","cmd":"ffmpeg http://127.0.0.1/$id.ts"}"""

    private fun page(vararg ids: Int) = 200 to """{"js":{"total_items":3,"max_page_items":2,"data":[${ids.joinToString(",") { item(it) }}]}}"""

    @Test
    fun stalkerSectionWithOverlappingPagesIsLeftIncomplete() = runBlocking {
        // The second live page repeats the first page's first channel on the second import.
        var repeat = false
        val server = portal { query, _ -> if ("p=2" in query) page(if (repeat) 1 else 3) else page(1, 2) }
        try {
            val client = RayApiClient(store)
            val first = client.importStalker(null, StalkerRequest("Pages", "http://127.0.0.1:${server.address.port}", "00:1A:79:00:00:01")) as ImportResult
            assertTrue(first.message, first.success)
            repeat = true
            val failure = runCatching { client.reimportSource(null, store.deviceSources().single().id) }.exceptionOrNull()
            assertTrue(failure.toString(), failure is PlayerStateException)
            // IncompleteImportJob: the source says how many items this import saved; the rows stay.
            assertEquals("Import incomplete \u2022 2 items saved. Refresh this source to resume.", store.deviceSources().single().lastError)
            assertEquals(listOf("Channel 1", "Channel 2", "Channel 3"), stored().map { it.name }.sorted())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun stalkerPageRefusedForALapsedSessionIsReadAgainAfterANewHandshake() = runBlocking {
        // The first session's page requests are refused (401); fetchWithRetry signs in again once.
        val server = portal { query, auth ->
            when {
                auth == "Bearer t1" -> 401 to """{"js":{"error":"Authorization failed"}}"""
                "p=2" in query -> page(3)
                else -> page(1, 2)
            }
        }
        try {
            val result = RayApiClient(store).importStalker(null, StalkerRequest("Pages", "http://127.0.0.1:${server.address.port}", "00:1A:79:00:00:01")) as ImportResult
            assertTrue(result.message, result.success)
            assertEquals(listOf("Channel 1", "Channel 2", "Channel 3"), stored().map { it.name }.sorted())
        } finally {
            server.stop(0)
        }
    }

    companion object {
        private lateinit var server: Process
        lateinit var base: String

        @BeforeClass
        @JvmStatic
        fun startProvider() {
            val port = ServerSocket(0).use { it.localPort }
            server = ProcessBuilder("python3", File("stubs/iptv/iptv.py").absolutePath, "--port", port.toString())
                .redirectErrorStream(true).start()
            server.inputStream.bufferedReader().readLine()
            base = "http://127.0.0.1:$port"
        }

        @AfterClass
        @JvmStatic
        fun stopProvider() {
            server.destroy()
        }
    }
}
