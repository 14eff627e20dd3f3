package app.media2

import app.dispatch.SessionSupplier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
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

    @Test
    fun aGroupMovedLaterSwapsPlacesAndAFullQueueRefusesTheMove() = runBlocking(Dispatchers.IO) {
        val app = RuntimeEnvironment.getApplication()
        val store = RayStore(app)
        val account = RayActivationSession("a@example.com", "KEY", null, null, null, null, null, null)
        val owner = ChannelKeys.storageKey(account.emailAddress, account.licenseKey)
        val groups = GroupOrderStore(app, store.prefs)
        val db = groups.writableDatabase {}
        db.execSQL("INSERT INTO catalogues(id,owner,order_owner,signature,state,stage,total,created) VALUES('c',?,?,'s',1,0,2,0)", arrayOf(owner, owner))
        listOf("news", "music").forEachIndexed { rank, group ->
            db.execSQL("INSERT INTO rows VALUES('c',0,0,?,?,?,x'00',NULL)", arrayOf<Any>(rank, "t$rank", group))
        }
        // The first commit's updater: News one place later (DistinctContinuation kind 1), journalled for the account.
        assertEquals(1L, GroupSettingsUpdater(account, store, "News", 1)(groups, "c", {}))
        assertEquals(listOf(1L, 0L), listOf("news", "music").map { GroupOrderStore.readCustomPosition(db, owner, it) })
        assertEquals(1L, android.database.DatabaseUtils.queryNumEntries(db, "move_journal"))

        // With 500 changes waiting for the account, nothing moves.
        val full = org.json.JSONArray((1..500).map { org.json.JSONObject().put("request_id", "r$it").put("scope", "group") })
        store.prefs.edit().putString(SessionSupplier.QUEUE + owner, full.toString()).commit()
        assertThrows(IllegalStateException::class.java) { GroupSettingsUpdater(account, store, "News", -1)(groups, "c", {}) }
        assertEquals(listOf(1L, 0L), listOf("news", "music").map { GroupOrderStore.readCustomPosition(db, owner, it) })
        groups.close()
    }

    @Test
    fun aCataloguesGroupsAreInsertedWithTheirCustomPositions() = runBlocking(Dispatchers.IO) {
        val app = RuntimeEnvironment.getApplication()
        val store = RayStore(app)
        val groups = GroupOrderStore(app, store.prefs)
        groups.storeOrder("o", listOf("Music".toGroupKey(), "News".toGroupKey()), {})
        val names: ChannelSyncTask = { insert -> listOf("News", " ", "Music", "Sport").forEach { insert(it) } }
        val check = ChannelGroupCheck(0L, store, 0L, 0L, 0L, {}, RayStore.accountKey(store.currentAccount()), 0)
        // The first commit's insert (DispatchLambda8 kind 0): the catalogue row, then each group
        // name through OrderStoreLambda kind 1 (a blank one skipped), with its custom position.
        groups.runGroupRankWrite(body = DispatchLambda8("c", "owner", "o", "sig", check, names, {}, groups, 0))
        val db = groups.writableDatabase {}
        assertEquals(0L, android.database.DatabaseUtils.longForQuery(db, "SELECT state FROM catalogues WHERE id='c' AND order_owner='o'", null))
        val rows = db.rawQuery("SELECT token,group_token,payload,position FROM rows WHERE catalogue='c' AND stage=-1 ORDER BY rank", null).use {
            generateSequence { if (it.moveToNext()) groups.readRow("c", it) {} else null }.toList()
        }
        assertEquals(listOf("News", "Music", "Sport"), rows.map { it.label })
        assertEquals(listOf(1L, 0L, null), rows.map { it.position })
        // The leaf pass (DispatchLambda4 kind 1): the rows sorted by their custom positions into
        // stage 0's first run, the inserted rows gone (their count is its answer).
        val runs = kotlin.jvm.internal.Ref.IntRef()
        assertEquals(3, groups.runGroupRankWrite(body = DispatchLambda4("c", {}, groups, FileEntryComparator(true), runs, 1)))
        val sorted = db.rawQuery("SELECT token,group_token,payload,position FROM rows WHERE catalogue='c' AND stage=0 AND run=0 ORDER BY rank", null).use {
            generateSequence { if (it.moveToNext()) groups.readRow("c", it) {} else null }.toList()
        }
        assertEquals(listOf("Music", "News", "Sport"), sorted.map { it.label })
        assertEquals(0L, android.database.DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM rows WHERE catalogue='c' AND stage=-1", null))
        assertEquals(1, runs.element)
        groups.close()
    }

    @Test
    fun aGroupSearchIsBuiltOnlyUnderTheWriteGate() = runBlocking(Dispatchers.IO) {
        val app = RuntimeEnvironment.getApplication()
        val groups = GroupOrderStore(app, RayStore(app).prefs)
        val db = groups.writableDatabase {}
        db.execSQL("INSERT INTO catalogues(id,owner,order_owner,signature,state,stage,total,created) VALUES('c','o','o','s',1,0,2,0)")
        listOf("News", "Music").forEachIndexed { rank, label ->
            db.execSQL("INSERT INTO rows VALUES('c',0,0,?,?,?,?,NULL)", arrayOf<Any>(rank, "t$rank", label, groups.encrypt(GroupOrderStore.catalogueKey("c", "t$rank"), label)))
        }
        val request = RayChannelGroupRequest(null, "mus", null, 80, emptyList(), emptyList())
        val check = ContextCallAction(2, coroutineContext)
        // The first commit's lookup: without waiting (stage 0) a search not yet saved gives nothing;
        // under the write gate (stage 1) it is built and its page read.
        assertEquals(null, MediaLookupTask(groups, "c", request, check, {}, 0)())
        assertEquals(listOf("Music"), (MediaLookupTask(groups, check, "c", request, {})() as Page).labels)
        // DispatchFunction4 kind 0 tries the saved search first and builds a missing one under the gate.
        val other = RayChannelGroupRequest(null, "new", null, 80, emptyList(), emptyList())
        assertEquals(listOf("News"), (DispatchFunction4(0, other, coroutineContext)(groups, "c", {}) as Page).labels)
        groups.close()
    }

    @Test
    fun aSettingsReloadStopsOnAnAccountChangeOrAMovedRevision() {
        val app = RuntimeEnvironment.getApplication()
        val store = RayStore(app)
        val controls = ChannelControlStore(app, store.prefs, RayStore.accountKey(null))
        var checks = 0
        val now = RayChannelProjectionStamp("device", controls.currentRevision(), 0L)
        // The first commit's reload check (ChannelActionReference kind 0): the caller's check runs;
        // nothing stops while the settings keep the revision and the account the reload began with.
        ChannelActionReference({ checks++ }, "o", store, store.currentAccount(), now, controls, 0)()
        val other = RayActivationSession("a@example.com", "KEY", null, null, null, null, null, null)
        assertThrows(java.util.concurrent.CancellationException::class.java) { ChannelActionReference({ checks++ }, "o", store, other, now, controls, 0)() }
        val moved = RayChannelProjectionStamp("device", "r-before", 0L)
        assertThrows(ChannelSettingsChangedException::class.java) { ChannelActionReference({ checks++ }, "o", store, store.currentAccount(), moved, controls, 0)() }
        assertEquals(3, checks)
    }
}
