package app.media2

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Adding a network folder runs through androidx.lifecycle.n0_2 kind 19 (resolveMount); the folder
// walk itself is covered by WebDavFolderTest against the WebDAV stand-in.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class NetworkFolderAddTest {
    @Test
    fun aFullFolderListRefusesANewFolderBeforeContactingTheServer() {
        val repository = NetworkSourceRepository(ApplicationProvider.getApplicationContext())
        repository.saveSources(ArrayList((1..128).map { ItemValue("ray-network://f$it", "Folder $it", 0L, true) }))
        // Nothing answers on port 9: a probe would fail with a connection error instead.
        val connection = NetworkConnection("http://127.0.0.1:9/dav/", "", "", "", true)
        val error = runCatching { runBlocking { repository.resolveMount(connection, "Movies") } }.exceptionOrNull()
        assertEquals("You can save up to 128 network folders. Remove one before adding another.", (error as UserFacingException).userMessage)
        assertEquals(128, repository.loadSources().size)
    }
}
