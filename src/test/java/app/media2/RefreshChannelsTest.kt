package app.media2

import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// rp.kt's reload: a failed network fetch shows the error and stops loading; a stale request writes nothing.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class RefreshChannelsTest {
    private val repository = ChannelRepository(RayStore(ApplicationProvider.getApplicationContext()))

    private fun reload(token: Any, active: Any, fetch: suspend (ChannelQuery) -> ChannelPage): Pair<Boolean, String?> {
        val loading = mutableStateOf(false)
        val error = mutableStateOf<String?>(null)
        runBlocking {
            refreshChannels(
                token, repository, mutableStateOf(BrowseSection.LiveTv), loading, error, mutableStateOf(""), emptyList<String>(),
                mutableStateOf(null), mutableStateOf(null), mutableStateOf(null), mutableStateOf(emptySet()), mutableStateOf(active),
                mutableStateOf(emptyList()), mutableStateOf(emptyList()), mutableStateOf(emptyList()), ChannelMetadataLoader { it },
                mutableStateOf(null), mutableStateOf(null), mutableStateOf(null), fetch,
            )
        }
        return loading.value to error.value
    }

    @Test
    fun failedFetchShowsErrorAndStaleRequestWritesNothing() {
        val token = Any()
        assertEquals(false to "Channels couldn\u2019t be refreshed. Check your connection and try again.", reload(token, token) { throw IOException("offline") })
        val stale = reload(token, Any()) { throw IOException("offline") }
        assertTrue(stale.first && stale.second == null)
    }
}
