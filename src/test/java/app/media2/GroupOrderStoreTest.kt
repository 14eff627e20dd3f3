package app.media2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The custom group order of the channel group catalogue (GroupOrderStore = CategoryDatabase). */
@RunWith(RobolectricTestRunner::class)
class GroupOrderStoreTest {
    @Test
    fun theCustomGroupOrderSurvivesARestartOfTheStore() = runBlocking(Dispatchers.IO) {
        val app = RuntimeEnvironment.getApplication()
        val secrets = RayStore(app).prefs
        val owner = "0123456789abcdef01234567"
        val first = GroupOrderStore(app, secrets)
        first.storeOrder(owner, listOf("sport", "news", "music"), {})
        first.close()

        // A new store over the same file (the app started again) reads the same order.
        val again = GroupOrderStore(app, secrets)
        // Both stores write the file under one writer lock (DispatchAction kind 15: one per path).
        assertSame(first.writeGate, again.writeGate)
        val db = again.writableDatabase {}
        assertEquals(listOf(0L, 1L, 2L), listOf("sport", "news", "music").map { GroupOrderStore.readCustomPosition(db, owner, it) })
        // A new order replaces it.
        again.storeOrder(owner, listOf("news", "music", "sport"), {})
        assertEquals(listOf(2L, 0L, 1L), listOf("sport", "news", "music").map { GroupOrderStore.readCustomPosition(db, owner, it) })
        again.close()
    }
}
