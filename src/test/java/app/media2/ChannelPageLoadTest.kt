package app.media2

import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// ChannelSyncTask2: the next page of the account's channels at the load-more cursor, with the
// synced channel settings of its channels; a page whose filters changed meanwhile is dropped, and
// a failed load shows the safety message.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ChannelPageLoadTest {
    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val api by lazy { RayApiClient(RayStore(context)) }

    @Test
    fun theNextPageJoinsTheListWithItsSettingsUnlessTheFiltersChanged() {
        val store = ChannelControlStore(context, api.store.prefs, RayStore.accountKey(null))
        val news = RayChannel("1", "Harbour News", "US", "News", "Live", "http://127.0.0.1/news.ts")
        val sports = RayChannel("2", "Field Sports", "FR", "Sports", "Live", "http://127.0.0.1/sports.ts")
        store.saveState(ChannelManagementState(hiddenChannelTokens = setOf(sports.channelKey())))
        val search = mutableStateOf(" news ")
        val genres = mutableStateOf(setOf("News"))
        val section = mutableStateOf(GuideSection.All)
        val request = Any()
        val items = mutableStateOf(listOf(news))
        val controls = mutableStateOf<ChannelManagementState?>(null)
        val next = mutableStateOf<String?>("c1")
        val count = mutableStateOf(50)
        val error = mutableStateOf<String?>(null)
        val loading = mutableStateOf(true)
        val job = mutableStateOf<Job?>(Job())
        fun load(fetch: suspend (RayChannelQuery) -> ChannelPage) = runBlocking {
            val query = AuthHelpers.buildChannelQuery(listOf("src"), search, genres, mutableStateOf(emptySet()), mutableStateOf(emptySet()), section, "c1")
            loading.value = true
            channelSyncTask2(
                request, query, "c1", fetch, mutableStateOf(request), listOf("src"), search, genres, mutableStateOf(emptySet()),
                mutableStateOf(emptySet()), section, api, store, items, controls, mutableStateOf(false), next, count, error, loading, job,
            )
        }

        load { query ->
            assertEquals(RayChannelQuery("news", listOf("News"), emptyList(), emptyList(), "c1", 40, "all", listOf("src")), query)
            // The page repeats the channel listed already; the total the server gives is below the count.
            ChannelPage(40, "c2", listOf(news, sports), listOf(news, sports))
        }
        assertEquals(listOf(news, sports), items.value)
        assertTrue(controls.value!!.isChannelHidden(sports))
        assertEquals("c2", next.value)
        assertEquals(50, count.value)
        assertFalse(loading.value)
        assertNull(job.value)

        // The search changed while the page loaded: the page is dropped, loading still ends.
        load { search.value = "sport"; ChannelPage(1, null, listOf(RayChannel("3", "Weather Now", "US", "Weather", "Live", "http://127.0.0.1/w.ts")), emptyList()) }
        assertEquals(listOf(news, sports), items.value)
        assertEquals("c2", next.value)
        assertFalse(loading.value)

        load { throw java.io.IOException("offline") }
        assertEquals("Channel safety settings couldn\u2019t be verified. Check your connection and try again.", error.value)
        assertFalse(loading.value)
    }
}
