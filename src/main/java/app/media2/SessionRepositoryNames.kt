package app.media2

import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

// Names SessionRepository.kt uses that no other file declares.

/** The journal SessionRepository keeps: the source deletion journal it is made with. */
typealias SessionJournal = SourceDeletionStore

/** The value SessionRepository.request hands its task as "onComplete"; no file makes one or calls a member of it. */
// Reading: one of the app's own classes; its members are in no file.
interface SourceActionContinuation

/** The value SessionRepository.request hands its task as "expectedDeletion"; no file makes one or calls a member of it. */
// Reading: PlaybackSyncCoroutine.kt keeps only its functions; the class's members are in no file.
interface PlaybackSyncCoroutine

/**
 * Runs [block] on [context] for the caller whose frame is [frame] and gives back its answer, as a
 * suspend call that does not suspend gives it back.
 */
// Reading: the caller's frame (d4.h3_2, an app coroutine) is no Continuation here, so the request is answered at once.
@Suppress("UNUSED_PARAMETER")
internal fun withContext(context: CoroutineContext, block: SessionRequestTask, frame: d4.h3_2): Any? =
    runBlocking(context) { block(this) }

/**
 * Deletes the backend sources of [wrapper] from the account through the deletion journal: the
 * plan of ([owner], [wrapper]) is written with one target per entry of [targets] (or an unfinished
 * one resumed), each target still open is sent to "user/sources/delete" with its expected revision
 * and request id and marked with the service's notice (or as absent on a 404), and the finished
 * plan leaves the journal. Before each step both checks must still hold; one run per plan at a time.
 */
// Reading: owner/wrapper as the journal's plan key (the account's key, the removed source), the map as each backend
// source id to its expected revision, the references as ownerCurrent/snapshotCurrent (checkDeletion's checks, kind 0
// holding the client and account the request is sent for); adapter, onComplete and expectedDeletion are only held.
internal class SessionRequestTask(
    private val owner: String,
    private val wrapper: String,
    private val targets: LinkedHashMap<String, String>,
    @Suppress("UNUSED_PARAMETER") adapter: a3.b_2,
    private val repository: SessionRepository,
    @Suppress("UNUSED_PARAMETER") onComplete: SourceActionContinuation,
    @Suppress("UNUSED_PARAMETER") expectedDeletion: PlaybackSyncCoroutine,
    private val ownerCurrent: DelegatingFunctionReference,
    private val snapshotCurrent: DelegatingFunctionReference,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val key = owner to wrapper
        synchronized(SessionRepository.activeKeys) {
            if (!SessionRepository.activeKeys.add(key)) SourceDeletionStore.throwConflict()
        }
        try {
            val journal = repository.journal
            check(scope)
            val plan = journal.inTransaction { db -> journal.loadPlan(db, owner, wrapper) ?: writePlan(journal, db) }
            val records = journal.inTransaction { db -> readTargets(journal, db, plan) }
            if (records.map { it.attempt.sourceId }.toSet() != targets.keys) SourceDeletionStore.throwConflict()
            val client = hiddenField(ownerCurrent, "r0") as RayApiClient
            val account = hiddenField(ownerCurrent, "r1") as RayActivationSession
            val done = ArrayList<RaySourceDeletionRecord>()
            for (record in records) {
                if (record.acknowledgement != null || record.absent) {
                    done.add(record)
                    continue
                }
                check(scope)
                val attempt = record.attempt
                val body = client.accountRequestBody(account).put("source_id", attempt.sourceId)
                    .put("expected_revision", attempt.expectedRevision).put("request_id", attempt.requestId)
                val reply = try {
                    client.postJson(RayApiClient.channelsApiUrl("user/sources/delete"), body, attempt.requestId, account = account)
                } catch (e: ApiException) {
                    if (e.statusCode != 404) throw e
                    null
                }
                val ack = reply?.let { BillingUtils.parseDeletionNotice(JSONObject(it).toString(), attempt.sourceId, attempt.expectedRevision) }
                check(scope)
                journal.inTransaction(DatabaseAction(journal, plan, record, ack, ack == null, 2))
                done.add(RaySourceDeletionRecord(attempt, ack, ack == null))
            }
            check(scope)
            journal.inTransaction(MultiCaseLambda(26, journal, plan))
            return done
        } finally {
            synchronized(SessionRepository.activeKeys) { SessionRepository.activeKeys.remove(key) }
        }
    }

    private fun check(scope: CoroutineScope) {
        scope.coroutineContext.ensureActive()
        if (ownerCurrent() != true || snapshotCurrent() != true) {
            throw java.util.concurrent.CancellationException("The signed-in account changed")
        }
    }

    /** A new plan: its targets (state 0, a fresh request id each) and the plan row over their digest. */
    private fun writePlan(journal: SourceDeletionStore, db: android.database.sqlite.SQLiteDatabase): SourceDeletionPlan {
        val intent = UUID.randomUUID().toString()
        // The targets reference the plan row, which is signed over their digest: the key is checked at commit.
        db.execSQL("PRAGMA defer_foreign_keys = ON")
        val unsigned = SourceDeletionPlan(owner, wrapper, intent, 1, "", 0)
        for ((target, expected) in targets) {
            val attempt = RaySourceDeletionAttempt(target, expected.toLong(), UUID.randomUUID().toString())
            db.insertOrThrow("targets", null, android.content.ContentValues().apply {
                put("owner", owner); put("wrapper", wrapper); put("target", target)
                put("expected", attempt.expectedRevision); put("request", attempt.requestId); put("state", 0)
                put("signature", journal.targetSignature(unsigned, attempt, 0, null))
            })
        }
        val (digest, total) = SourceDeletionStore.digestTargets(db, owner, wrapper)
        val plan = SourceDeletionPlan(owner, wrapper, intent, 1, digest, total)
        db.insertOrThrow("plans", null, android.content.ContentValues().apply {
            put("owner", owner); put("wrapper", wrapper); put("intent", intent); put("generation", plan.generation)
            put("digest", digest); put("total", total)
            put("signature", journal.hmac("plan-v1", owner, wrapper, intent, plan.generation.toString(), digest, total.toString()))
        })
        return plan
    }

    private fun readTargets(
        journal: SourceDeletionStore,
        db: android.database.sqlite.SQLiteDatabase,
        plan: SourceDeletionPlan,
    ): List<RaySourceDeletionRecord> {
        journal.verifyPlan(db, plan)
        return db.rawQuery(
            "SELECT target,expected,request,state,ack,signature FROM targets WHERE owner=? AND wrapper=? ORDER BY target",
            arrayOf(owner, wrapper),
        ).use { cursor -> buildList { while (cursor.moveToNext()) add(journal.readTarget(plan, cursor)) } }
    }
}
