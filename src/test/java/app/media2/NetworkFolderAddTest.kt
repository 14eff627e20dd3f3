package app.media2

import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Adding a network folder is the first commit's FolderSaveJob.saveFolder (the dialog's Add folder),
// which runs androidx.lifecycle.n0_2 kind 19 (resolveMount); the folder walk itself is covered by
// WebDavFolderTest against the WebDAV stand-in.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class NetworkFolderAddTest {
    @Test
    fun aFullFolderListRefusesANewFolderBeforeContactingTheServer() {
        val repository = NetworkSourceRepository(ApplicationProvider.getApplicationContext())
        repository.saveSources(ArrayList((1..128).map { ItemValue("ray-network://f$it", "Folder $it", 0L, true) }))
        // Nothing answers on port 9: a probe would fail with a connection error instead.
        val connection = NetworkConnection("http://127.0.0.1:9/dav/", "", "", "", true)
        val path = mutableStateOf("Movies")
        val saved = mutableStateOf(false)
        val error = mutableStateOf("")
        val resolving = mutableStateOf(true)
        val busy = mutableStateOf(true)
        runBlocking {
            FolderSaveJob().saveFolder(
                repository, connection, { throw AssertionError("saved") }, path, mutableStateOf(emptyList()),
                mutableStateOf(null), mutableStateOf(null), mutableStateOf(null), mutableStateOf(""), mutableStateOf(""),
                mutableStateOf(""), mutableStateOf(""), saved, mutableStateOf(""), error, resolving, busy,
            )
        }
        assertEquals("You can save up to 128 network folders. Remove one before adding another.", error.value)
        // What was typed stays, and neither busy flag is left set.
        assertEquals("Movies", path.value)
        assertEquals(listOf(false, false, false), listOf(saved.value, resolving.value, busy.value))
        assertEquals(128, repository.loadSources().size)
    }
}
