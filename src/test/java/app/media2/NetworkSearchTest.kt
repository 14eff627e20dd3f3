package app.media2

import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The debounced network channel search (networkSearchTask): a search already answered is not sent
// again, and a search the server does not answer (here: no account signed in) publishes nothing.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class NetworkSearchTest {
    private val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun aCachedSearchStaysAndAFailedOnePublishesNone() {
        val api = RayApiClient(RayStore(context))
        val news = RayChannel("1", "Harbour News", "US", "News", "Live", "http://127.0.0.1/news.ts")
        val request = Any()
        val input = mutableStateOf(SearchInput("news"))
        val cached = MediaQuery("news", 40, listOf("1"), false, "key", 0)
        val result = mutableStateOf<MediaQuery?>(cached)
        var shown = 0
        fun search() = runBlocking {
            networkSearchTask(
                listOf(news), "key", listOf(news), result, input, mutableStateOf(40), mutableStateOf(0), { _: Any? -> shown++ },
                StreamResolver(api), request, mutableStateOf(request), mutableStateOf("key"), 0,
            ).invoke()
        }

        search()
        assertSame(cached, result.value)

        input.value = SearchInput("sport")
        search()
        assertNull(result.value)
        assertEquals(0, shown)
    }
}
