package app.media2

import androidx.test.core.app.ApplicationProvider
import app.media.ClientStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A saved playlist source read again signed out, through the first commit's
 * PlaylistSyncCoroutine.runSync and its account transaction. (A new source's id is hashed by
 * UrlUtils, whose URL pattern is stripped text, so the source here is an existing one.)
 */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class PlaylistSyncTest {
    @Test
    fun signedOutThePlaylistIsKeptOnThisDeviceAndTheJournalLeftEmpty() {
        val store = RayStore(ApplicationProvider.getApplicationContext())
        val client = RayApiClient(store)
        val text = "#EXTM3U\n#EXTINF:-1,One\nhttp://127.0.0.1:8000/one.m3u8\n#EXTINF:-1,Two\nhttp://127.0.0.1:8000/two.m3u8\n"
        val existing = RayChannelSource("local-playlist-home", "playlist_upload", "Local only", "Home", null, 0, 0, null)
        val request = RayPlaylistUploadRequest("Home", null, text, null)
        // As an import runs: off the main thread (the channel storage refuses it).
        val result = runBlocking(Dispatchers.IO) { PlaylistSyncCoroutine(request, existing, null, client, "req-1", null).runSync(this) }
        assertEquals("Saved 2 playlist channels on this device.", result.message)
        val saved = store.deviceSources().single()
        assertEquals(Triple("local-playlist-home", "Local only", 2), Triple(saved.id, saved.status, saved.imported))
        assertNull(ClientStorage.journal(store.appContext).getRecord(PartKeys.account(null), PartKeys.source(saved.id)))
    }
}
