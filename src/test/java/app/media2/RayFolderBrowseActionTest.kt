package app.media2

import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The network folder dialog's next page is the first commit's RayFolderBrowseAction mode 1, built
// as addNetworkFolderDialog builds it; the pages themselves are covered against the WebDAV
// stand-in by NetworkFolderScreenTest and WebDavFolderTest.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class RayFolderBrowseActionTest {
    @Test
    fun aFailedNextPageShowsItsErrorAndKeepsWhatIsListed() {
        val repository = NetworkSourceRepository(ApplicationProvider.getApplicationContext())
        // Nothing answers on port 9.
        val folder = NetworkConnection("http://localhost:9/dav/", "", "", "", true)
        val listed = RayNetworkListing(emptyList(), true)
        val listing = mutableStateOf<Any?>(listed)
        val busy = mutableStateOf<Any?>(false)
        val error = mutableStateOf<Any?>("An earlier error")
        val job = mutableStateOf<Any?>(null)
        val offset = mutableStateOf<Any?>(200)
        runBlocking {
            val nextPage = RayFolderBrowseAction(this, mutableStateOf(folder), listing, busy, error, mutableStateOf<Any?>("Movies"), job, repository, offset)
            nextPage()
            val running = job.value as Job
            assertEquals(listOf(true, null), listOf(busy.value, error.value))
            // One page at a time: asking again while it runs starts nothing.
            nextPage()
            assertSame(running, job.value)
            running.join()
        }
        assertEquals("Could not connect to the server. Check the address and that the server is running.", error.value)
        assertSame(listed, listing.value)
        assertEquals(listOf(false, 200), listOf(busy.value, offset.value))
    }
}
