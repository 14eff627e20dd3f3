package app.media2

import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The account's uploads list through PendingUploadSync's kind 0 and the store's request cache. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class PendingUploadSyncTest {
    @Test
    fun aSettledListIsKeptAndOneStillProcessingIsAskedForAgain() {
        val store = RayStore(ApplicationProvider.getApplicationContext())
        val client = RayApiClient(store)
        val session = RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, null)
        val state = mutableStateOf(session)
        val key = RayStore.sessionKey(session)
        fun keep(uploads: AccountUploads) = runBlocking { store.requestCache.getOrLoad(key, { _: AccountUploads -> true }) { uploads } }

        val settled = AccountUploads(listOf(AccountUpload("u1", "talk.m4a", "ready")))
        keep(settled)
        assertSame(settled, runBlocking { PendingUploadSync(client, state, 0).run() })

        // A file still processing makes the kept list stale: it is read from the service again,
        // which refuses this device (no session is ever issued).
        keep(AccountUploads(listOf(AccountUpload("u2", "film.m4a", "processing"))))
        assertThrows(ApiException::class.java) { runBlocking { PendingUploadSync(client, state, 0).run() } }
    }
}
