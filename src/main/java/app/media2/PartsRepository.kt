package app.media2

import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Base64
import androidx.core.database.sqlite.transaction
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray
import org.json.JSONObject

/**
 * The source creation journal: each (owner, wrapper) has one plan (its generation, cancelled flag
 * and attempts) and the request payload of each attempt's route, stored in encrypted 64 KiB parts
 * (AES-GCM, the part's context bound in as associated data), the way SourceDeletionStore keeps its
 * deletion plans. Written from the calls of ChunkedRecordLoader, SourceSyncCheck and DispatchLambda.
 */
class PartsRepository(
    context: Context,
    val secrets: SharedPreferences,
) : SQLiteOpenHelper(context.applicationContext, FILE, null, VERSION) {
    private val key: Lazy<SecretKeySpec> = lazy { loadKey() }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE plans(owner TEXT NOT NULL,wrapper TEXT NOT NULL,generation TEXT NOT NULL," +
                "cancelled INTEGER NOT NULL,attempts TEXT NOT NULL,PRIMARY KEY(owner,wrapper))",
        )
        db.execSQL(
            "CREATE TABLE parts(owner TEXT NOT NULL,wrapper TEXT NOT NULL,route TEXT NOT NULL," +
                "part INTEGER NOT NULL,payload BLOB NOT NULL,PRIMARY KEY(owner,wrapper,route,part))",
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, previous: Int, next: Int) {
        failCorrupt()
    }

    /** Runs [block] in one transaction on the writable database; an exception rolls it back. */
    fun runInTransaction(block: Function1<SQLiteDatabase, Any?>): Any? = writableDatabase.transaction { block(this) }

    /** runInTransaction under MultiActionLambda2's name. */
    fun submit(block: Function1<SQLiteDatabase, Any?>): Any? = runInTransaction(block)

    fun findRecord(db: SQLiteDatabase, owner: String, wrapper: String): RaySourceCreationPlan? =
        db.rawQuery(
            "SELECT generation,cancelled,attempts FROM plans WHERE owner=? AND wrapper=?",
            arrayOf(owner, wrapper),
        ).use { c ->
            if (!c.moveToFirst()) return null
            val attempts = runCatching { JSONArray(c.getString(2)) }.getOrElse { failCorrupt() }
            RaySourceCreationPlan(owner, wrapper, c.getString(0), c.getInt(1) != 0, List(attempts.length()) { readAttempt(attempts.getJSONObject(it)) })
        }

    fun getRecord(owner: String, wrapper: String): RaySourceCreationPlan? = findRecord(readableDatabase, owner, wrapper)

    /** The ticket's plan and its attempt; a plan of another generation or without the attempt is corrupt. */
    fun loadSnapshot(db: SQLiteDatabase, ticket: SourceCreationTicket): Pair<RaySourceCreationPlan, SourceCreationAttempt> {
        val plan = findRecord(db, ticket.owner, ticket.wrapper) ?: failCorrupt()
        if (ticket.generation != null && plan.generation != ticket.generation) throwConflict()
        val attempt = plan.attempts.firstOrNull { it.requestId == ticket.attempt.requestId } ?: failCorrupt()
        return plan to attempt
    }

    /** The plan of [owner] and [wrapper], if any. */
    fun loadSnapshot(db: SQLiteDatabase, owner: String, wrapper: String): RaySourceCreationPlan? = findRecord(db, owner, wrapper)

    fun loadRecord(db: SQLiteDatabase, ticket: SourceCreationTicket) = loadSnapshot(db, ticket)

    /** Inserts a new plan when [insert], else replaces the stored one (which must exist). */
    fun saveSnapshot(db: SQLiteDatabase, plan: RaySourceCreationPlan, insert: Boolean) {
        val attempts = JSONArray()
        plan.attempts.forEach { attempts.put(writeAttempt(it)) }
        val values = android.content.ContentValues().apply {
            put("owner", plan.owner)
            put("wrapper", plan.wrapper)
            put("generation", plan.generation)
            put("cancelled", if (plan.cancelled) 1 else 0)
            put("attempts", attempts.toString())
        }
        if (insert) {
            db.insertOrThrow("plans", null, values)
        } else if (db.update("plans", values, "owner=? AND wrapper=?", arrayOf(plan.owner, plan.wrapper)) != 1) {
            throwConflict()
        }
    }

    fun saveRecord(db: SQLiteDatabase, plan: RaySourceCreationPlan, insert: Boolean) = saveSnapshot(db, plan, insert)

    /** Sets the cancelled flag of the plan of [generation]; another generation is a conflict. */
    fun setCancelled(owner: String, wrapper: String, generation: String, cancelled: Boolean) {
        runInTransaction { db ->
            val plan = findRecord(db, owner, wrapper) ?: failCorrupt()
            if (plan.generation != generation) throwConflict()
            saveSnapshot(db, plan.copy(cancelled = cancelled), false)
        }
    }

    fun encodePart(owner: String, wrapper: String, context: String, chunk: ByteArray): ByteArray {
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key.value, GCMParameterSpec(128, iv))
        cipher.updateAAD("$owner\u0000$wrapper\u0000$context".toByteArray(Charsets.UTF_8))
        return iv + cipher.doFinal(chunk)
    }

    /** The part's plain bytes, at most [maxSize]; a part that fails to decrypt is corrupt. */
    fun decryptChunk(owner: String, wrapper: String, context: String, blob: ByteArray, maxSize: Int): ByteArray {
        if (blob.size < 12 + 16 || blob.size > 12 + 16 + maxSize) failCorrupt()
        val plain = runCatching {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, key.value, GCMParameterSpec(128, blob, 0, 12))
            cipher.updateAAD("$owner\u0000$wrapper\u0000$context".toByteArray(Charsets.UTF_8))
            cipher.doFinal(blob, 12, blob.size - 12)
        }.getOrElse { failCorrupt() }
        return plain
    }

    fun validateKey(owner: String, wrapper: String) = validateIds(owner, wrapper)

    fun throwInvalidAck(): Nothing = failCorrupt()

    fun fail(reason: ErrorReason): Nothing = failWith(reason)

    fun throwAckConflict(): Nothing = throwConflict()

    private fun readAttempt(o: JSONObject): SourceCreationAttempt = runCatching {
        val ack = o.optJSONObject("ack")?.let {
            SourceCreationAck(it.getString("id"), it.getString("type"), it.getBoolean("active"), it.getInt("discovered"), it.getInt("imported"), it.getLong("revision"))
        }
        RaySourceCreationAttempt(RecordKind.valueOf(o.getString("route")), o.getString("request"), o.getString("digest"), o.getInt("bytes"), o.getBoolean("dispatched"), ack)
    }.getOrElse { failCorrupt() }

    private fun writeAttempt(a: SourceCreationAttempt): JSONObject = JSONObject().apply {
        put("route", a.route.name)
        put("request", a.requestId)
        put("digest", a.digest)
        put("bytes", a.bytes)
        put("dispatched", a.dispatched)
        a.acknowledgement?.let {
            put("ack", JSONObject().put("type", it.type).put("id", it.id).put("active", it.active).put("imported", it.imported).put("discovered", it.discovered).put("revision", it.revision))
        }
    }

    // The part key from the secrets, made and saved (synchronously) on first use.
    private fun loadKey(): SecretKeySpec {
        val bytes = synchronized(SourceDeletionStore.keyLock) {
            secrets.getString(KEY, null)?.let { encoded ->
                val decoded = runCatching { Base64.decode(encoded, Base64.NO_WRAP) }.getOrElse { failCorrupt() }
                if (decoded.size != 32) failCorrupt()
                decoded
            } ?: ByteArray(32).also { fresh ->
                SecureRandom().nextBytes(fresh)
                if (!secrets.edit().putString(KEY, Base64.encodeToString(fresh, Base64.NO_WRAP)).commit()) throwConflict()
            }
        }
        return SecretKeySpec(bytes, "AES")
    }

    companion object {
        private const val FILE = "ray-source-creations-v1.db"
        private const val VERSION = 1
        private const val KEY = "creation.key"
        internal val IDENT = Regex("[A-Za-z0-9][A-Za-z0-9_-]{0,127}")

        fun failWith(type: FailureType): Nothing = throw StateException(type)
        fun failCorrupt(): Nothing = failWith(FailureType.Corrupt)
        fun throwConflict(): Nothing = failWith(FailureType.Conflict)
        fun throwOrphanParts(): Nothing = failCorrupt()
        fun fail(reason: ErrorReason): Nothing = failWith(reason)

        /** The owner and wrapper must be plain identifiers. */
        fun validateIds(owner: String, wrapper: String) {
            if (!owner.matches(IDENT) || !wrapper.matches(IDENT)) SyncUtils.throwInvalidInput()
        }
    }
}

/** Why a source creation journal call failed (StateException's state). */
enum class FailureType { Cancelled, Conflict, Corrupt, InvalidInput, Uncertain }
typealias ErrorReason = FailureType

/** The journal under MultiActionLambda2's names. */
typealias SubscriptionMap = PartsRepository
typealias SubscriptionMapImpl = PartsRepository
