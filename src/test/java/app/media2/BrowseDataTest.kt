package app.media2

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * What the channel browser lists: a section's channels from the channel database, the search and
 * chip filter, the groups in the custom order and the hidden groups of the channel controls.
 */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class BrowseDataTest {
    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    private val playlist = """
        #EXTM3U
        #EXTINF:-1 tvg-id="harbour.news" tvg-country="US" tvg-language="English" group-title="News",Harbour News
        http://127.0.0.1/live/news.ts
        #EXTINF:-1 tvg-country="FR" tvg-language="French" group-title="Sports",Field Sports (720p)
        http://127.0.0.1/live/sports.ts
        #EXTINF:-1 group-title="Kids",Little Ones
        http://127.0.0.1/live/kids.ts
        #EXTINF:-1 tvg-type="movie" group-title="Drama",The Long Road
        http://127.0.0.1/movie/road.mp4
        #EXTINF:-1 group-title="Comedy",Office Hours S01E01
        http://127.0.0.1/series/office/1.mp4
    """.trimIndent()

    private fun section(store: RayStore, kind: String?, groups: List<String> = emptyList()) =
        store.openChannelStorage().queryChannelPage(listOf(RayStore.CUSTOM_SCOPE), 0, 40, kind, groups, { RayStore.channelFromJson(it) }, emptyList())
            .channels.map { it.name }.toSet()

    @Test
    fun sectionsSearchAndGroupOrder() = runBlocking {
        val store = RayStore(context)
        val result = RayApiClient(store).importPlaylist(null, PlaylistRequest("Pasted", null, null, null, null, true, content = playlist)) as ImportResult
        assertTrue(result.message, result.success)

        withContext(Dispatchers.IO) {
            assertEquals(setOf("Harbour News", "Field Sports (720p)", "Little Ones"), section(store, "live"))
            assertEquals(setOf("The Long Road"), section(store, "movie"))
            assertEquals(setOf("Office Hours S01E01"), section(store, "series"))
            assertEquals(setOf("Harbour News"), section(store, "live", listOf(" news")))
        }
        val channels = withContext(Dispatchers.IO) { store.deviceChannels() }

        // Search matches names, countries and groups; the chips match whole groups and languages.
        fun search(filter: ChannelFilter) = channels.filter { RayApiClient.matchesFilter(it, filter) }.map { it.name }.toSet()
        assertEquals(setOf("Harbour News"), search(ChannelFilter(query = "HARB")))
        assertEquals(setOf("Field Sports (720p)"), search(ChannelFilter(query = "720p", kind = "live")))
        assertEquals(setOf("Field Sports (720p)"), search(ChannelFilter(languages = listOf("french"))))
        assertEquals(setOf("Office Hours S01E01"), search(ChannelFilter(kind = "series")))

        // Groups keep the provider order until the controls hold a custom one (the rest then by name); a hidden group drops out.
        val controls = ChannelControlStore(context, store.prefs, RayStore.accountKey(null))
        val groups = channels.filter { it.kind == "live" }.map { it.group }
        assertEquals(listOf("News", "Sports", "Kids"), KeyHelper.orderByCustomOrder(groups, controls.reloadState().customGroupOrder))
        controls.saveState(ChannelManagementState(customGroupOrder = listOf(KeyHelper.groupKey("Sports")), hiddenGroupTokens = setOf(KeyHelper.groupKey("Kids"))))
        val state = ChannelControlStore(context, store.prefs, RayStore.accountKey(null)).reloadState()
        assertEquals(listOf("Sports", "Kids", "News"), KeyHelper.orderByCustomOrder(groups, state.customGroupOrder))
        assertEquals(setOf("Harbour News", "Field Sports (720p)"), channels.filter { it.kind == "live" && !state.isChannelHidden(it) }.map { it.name }.toSet())

        // A group's place saved in the group catalogue (SaveGroupOrderTask) reloads the groups
        // (BrowseScreen.loadGroups): the custom order first, the hidden group out; a failed save
        // reloads nothing and says so. Saving ends either way.
        var fails = false
        val catalogue = object : RayGroupCatalogue {
            override suspend fun updateGroupSidecar(label: String, index: Int, request: RayChannelGroupRequest) {
                if (fails) error("refused")
            }
        }
        val list = androidx.compose.runtime.mutableStateOf<Any?>(null)
        val message = androidx.compose.runtime.mutableStateOf<Any?>(null)
        val saving = androidx.compose.runtime.mutableStateOf<Any?>(true)
        val loaded = mutableListOf<Any?>()
        fun save() = SaveGroupOrderTask(
            catalogue, "Sports", 0, RayChannelGroupRequest(contentType = "live", customOrder = state.customGroupOrder, sourceIds = emptyList()),
            RayApiClient(store), { loaded += it }, list, androidx.compose.runtime.mutableStateOf(null), androidx.compose.runtime.mutableStateOf(false),
            androidx.compose.runtime.mutableStateOf(null), androidx.compose.runtime.mutableStateOf("Kids"), message, saving,
        )
        save().invoke(this)
        assertEquals(listOf("Sports", "Comedy", "Drama", "News"), list.value)
        assertEquals(listOf(list.value), loaded)
        assertEquals(false, saving.value)
        fails = true
        saving.value = true
        save().invoke(this)
        assertEquals("Group order couldn’t be saved. Try again.", message.value)
        assertEquals(1, loaded.size)
        assertEquals(false, saving.value)

        // SignInLauncher's launch (SyncChannelsContinuation) reloads them the same way; the hidden
        // group picked is dropped.
        list.value = null
        val picked = androidx.compose.runtime.mutableStateOf<Any?>("Kids")
        kotlinx.coroutines.coroutineScope {
            SignInLauncher(
                this, RayApiClient(store), { loaded += it }, list, androidx.compose.runtime.mutableStateOf(null),
                androidx.compose.runtime.mutableStateOf(false), androidx.compose.runtime.mutableStateOf(null), picked, 0,
            ).invoke()
        }
        assertEquals(listOf("Sports", "Comedy", "Drama", "News"), list.value)
        assertEquals(null, picked.value)
    }
}
