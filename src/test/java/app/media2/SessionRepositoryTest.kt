package app.media2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A source's backend deletion through the deletion journal (SessionRepository.request): the plan is
// written before anything is sent and stays open when the service refuses; nothing is written once
// the account no longer keeps the source.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class SessionRepositoryTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val store = RayStore(context)
    private val account = RayActivationSession("ana@example.com", "licence-ana", null, null, null, null, null, null).also {
        val editor = store.prefs.edit()
        store.writeAccount(editor, it, false)
        editor.putString("ray.activation.session-token.v1." + RayStore.accountKey(it), "token-ana").commit()
    }
    private val client = RayApiClient(store)
    private val journal = SourceDeletionStore(context, context.getSharedPreferences("secrets", 0))
    private val wrapper = RayChannelSource("w-1", "m3u", "Synced", "Wrapper", null, 0, 0, null, backendSourceIds = listOf("src-1"))

    private fun request(): Throwable? {
        val snapshot = kotlin.jvm.internal.Ref.ObjectRef<Any?>().apply { element = RayApiClient.storedAccountKey(client) }
        return runCatching {
            SessionRepository(journal).request(
                RayStore.accountKey(account), wrapper.id, linkedMapOf("src-1" to "3"), DelegatingFunctionReference(account, client, wrapper),
                DelegatingFunctionReference(snapshot, client, account), object : a3.b_2 {}, object : SourceActionContinuation {},
                object : PlaybackSyncCoroutine {}, d4.h3_2(null, null, null, null),
            )
        }.exceptionOrNull()
    }

    @Test
    fun aRefusedDeletionKeepsItsTargetOpenInTheJournal() {
        store.saveSources(account.email, ChannelKeys.storageKey(account.email, account.licenseKey), listOf(wrapper.toChannelSource()), true)
        assertEquals(401, (request() as ApiException).statusCode)
        journal.inTransaction { db ->
            assertEquals(1, journal.loadPlan(db, RayStore.accountKey(account), wrapper.id)?.count)
            db.rawQuery("SELECT target,expected,state FROM targets", null).use {
                assertTrue(it.moveToFirst())
                assertEquals(listOf("src-1", 3L, 0L), listOf(it.getString(0), it.getLong(1), it.getLong(2)))
            }
        }
    }

    @Test
    fun nothingIsWrittenOnceTheAccountNoLongerKeepsTheSource() {
        assertTrue(request() is java.util.concurrent.CancellationException)
        assertNull(journal.inTransaction { db -> journal.loadPlan(db, RayStore.accountKey(account), wrapper.id) })
    }
}
