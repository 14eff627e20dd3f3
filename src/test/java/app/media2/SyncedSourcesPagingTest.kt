package app.media2

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The account's synced sources are read page by page; a page handed back twice stops the load. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class SyncedSourcesPagingTest {
    private fun source(id: String, name: String) = RayChannelSource(id, "m3u", "ready", name, null, 0, 0, null)

    private fun pages(vararg pages: RayAccountSourcePage): suspend (String?) -> RayAccountSourcePage {
        val next = pages.iterator()
        return { next.next() }
    }

    @Test
    fun theSourcesOfEveryPageAreSavedEachIdOnce() {
        val fetch = pages(
            RayAccountSourcePage(arrayListOf(source("a", "One"), source("b", "Two")), "p2", 0),
            RayAccountSourcePage(arrayListOf(source("b", "Two again")), null, 0),
        )
        val saved = runBlocking { verifySyncedSources(fetch, { true }) { it.map { source -> source.name } } }
        assertEquals(listOf("One", "Two again"), saved)
    }

    @Test
    fun aCursorGivenTwiceIsARepeatedPage() {
        val page = RayAccountSourcePage(arrayListOf(source("a", "One")), "p2", 0)
        val fetch = pages(page, page, page)
        val error = runCatching { runBlocking { verifySyncedSources(fetch, { true }) { it } } }.exceptionOrNull()
        assertEquals("Synced sources repeated a page. Try again.", error?.message)
    }

    @Test
    fun anotherAccountSigningInDuringTheSyncCancelsIt() {
        val store = RayStore(ApplicationProvider.getApplicationContext())
        fun signIn(email: String) = RayActivationSession(email, "licence-$email", null, null, null, null, null, null)
            .also {
                val editor = store.prefs.edit()
                store.writeAccount(editor, it, false)
                editor.putString("ray.activation.session-token.v1." + RayStore.accountKey(it), "token-$email").commit()
            }
        val account = signIn("ana@example.com")
        val client = RayApiClient(store)
        // AccountSyncTask's check: the key taken when the sync began, through snapshotCurrent.
        val snapshot = kotlin.jvm.internal.Ref.ObjectRef<Any?>().apply { element = RayApiClient.storedAccountKey(client) }
        @Suppress("UNCHECKED_CAST")
        val isCurrent = DelegatingFunctionReference(snapshot, client, account) as () -> Boolean
        assertEquals(true, isCurrent())
        val fetch: suspend (String?) -> RayAccountSourcePage = { signIn("ben@example.com"); RayAccountSourcePage(arrayListOf(source("a", "One")), null, 0) }
        val error = runCatching { runBlocking { verifySyncedSources(fetch, isCurrent) { it } } }.exceptionOrNull()
        assertEquals("Source account changed.", error?.message)
    }
}
