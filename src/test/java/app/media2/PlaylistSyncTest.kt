package app.media2

import androidx.test.core.app.ApplicationProvider
import app.media.ClientStorage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A pasted playlist synced through the first commit's PlaylistSyncCoroutine.runSync and its account transaction. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class PlaylistSyncTest {
    private val text = "#EXTM3U\n#EXTINF:-1,One\nhttp://127.0.0.1:8000/one.m3u8\n#EXTINF:-1,Two\nhttp://127.0.0.1:8000/two.m3u8\n"

    @Test
    fun signedOutThePlaylistIsKeptOnThisDeviceAndTheJournalLeftEmpty() {
        val store = RayStore(ApplicationProvider.getApplicationContext())
        val client = RayApiClient(store)
        val request = RayPlaylistUploadRequest("Home", null, text, null)
        val result = runBlocking { PlaylistSyncCoroutine(request, null, null, client, "req-1", null).runSync(this) }
        assertEquals("Saved 2 playlist channels on this device.", result.message)
        val saved = store.deviceSources().single()
        assertEquals("Local only" to 2, saved.status to saved.imported)
        assertNull(ClientStorage.journal(store.appContext).getRecord(PartKeys.account(null), PartKeys.source(saved.id)))
    }

    @Test
    fun signedInHomeNetworkStreamsStayLocalInTheAccountsList() {
        val store = RayStore(ApplicationProvider.getApplicationContext())
        val account = RayActivationSession("ana@example.com", "licence-ana", null, null, null, null, null, null)
        val editor = store.prefs.edit()
        store.writeAccount(editor, account, false)
        editor.commit()
        val client = RayApiClient(store)
        val request = RayPlaylistUploadRequest("Home", null, text, null)
        val result = runBlocking { PlaylistSyncCoroutine(request, null, account, client, "req-2", null).runSync(this) }
        assertEquals("Local only • Home-network and non-public streams stay on this device.", result.message)
        assertEquals("Only public HTTP or HTTPS addresses can sync.", store.accountSources(account.email, account.licenseKey).single().lastError)
    }
}
