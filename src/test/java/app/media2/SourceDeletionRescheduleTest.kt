package app.media2

import android.content.ContentValues
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A deletion target's new expected revision (CinemaDrawTask kind 1 over SourceDeletionStore): the
// signed row is rewritten only while it is what the attempt last read, and a finished one is refused.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class SourceDeletionRescheduleTest {
    @Test
    fun reschedulesAPendingTargetOnceAndRefusesAFinishedOne() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val store = SourceDeletionStore(context, context.getSharedPreferences("secrets", 0))
        val plan = SourceDeletionPlan("acct-1", "w", "6f1c7c1e-5a1e-4d9a-9f43-2a6a3f0d9b11", 1, "0".repeat(64), 1)
        val first = RaySourceDeletionAttempt("src-1", 100, "0b0e3a52-2a3b-4c3f-8e1a-8d1d3a0c9f21")
        store.inTransaction { db ->
            db.insert("plans", null, ContentValues().apply {
                put("owner", plan.owner); put("wrapper", plan.wrapper); put("intent", plan.id)
                put("generation", plan.generation); put("digest", plan.targetDigest); put("total", plan.count)
                put("signature", store.hmac("plan-v1", plan.owner, plan.wrapper, plan.id, "1", plan.targetDigest, "1"))
            })
            db.insert("targets", null, ContentValues().apply {
                put("owner", plan.owner); put("wrapper", plan.wrapper); put("target", first.sourceId)
                put("expected", first.expectedRevision); put("request", first.requestId); put("state", 0)
                put("signature", store.targetSignature(plan, first, 0, null))
            })
        }
        val pending = RaySourceDeletionRecord(first)
        val moved = store.inTransaction(CinemaDrawTask(store, plan, 250L, pending, 1)) as RaySourceDeletionRecord
        assertEquals(250L, moved.attempt.expectedRevision)
        assertNotEquals(first.requestId, moved.attempt.requestId)
        val stored = store.readableDatabase.rawQuery(
            "SELECT target,expected,request,state,ack,signature FROM targets", null,
        ).use { it.moveToFirst(); store.readTarget(plan, it) }
        assertEquals(moved, stored)
        // The old reading no longer matches the row, and a finished target is not moved.
        assertThrows(DownloadException::class.java) { store.inTransaction(CinemaDrawTask(store, plan, 300L, pending, 1)) }
        assertThrows(DownloadException::class.java) {
            store.inTransaction(CinemaDrawTask(store, plan, 300L, moved.copy(absent = true), 1))
        }
    }
}
