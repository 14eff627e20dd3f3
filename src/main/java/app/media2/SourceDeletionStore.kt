/*
 * Keeps deletion plans and their per-target rows in SQLite, with each row signed by HMAC-SHA256
 * over its fields so that any mismatch on read throws a Corrupt DownloadException. Callers do
 * their work inside inTransaction, load or verify a plan, then pass each target cursor row to
 * readTarget, which recomputes targetSignature from that plan's owner, wrapper and intent. The
 * signing key is 32 random bytes, stored as Base64 in the secrets preferences and created once
 * under the shared keyLock the first time macKey is read. digestTargets produces a 64-hex-digit
 * SHA-256 and a count, the same form as the digest and total that a plan row stores.
 */
package app.media2

import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Stores source deletion plans and their targets, each row signed with an HMAC so tampering is detected.
 */
class SourceDeletionStore(
    context: Context,
    val secrets: SharedPreferences,
) : SQLiteOpenHelper(context.applicationContext, FILE, null, VERSION), SynchronizedObject {
    /**
     * The key is only read or created the first time a signature is computed.
     */
    val macKey: Lazy<SecretKeySpec> = lazy { macKey() }

    init {
        // Write-ahead logging lets reads proceed while a transaction is writing.
        setWriteAheadLoggingEnabled(true)
    }

    override fun onConfigure(db: SQLiteDatabase) {
        // SQLite enforces the targets foreign key, and its ON DELETE CASCADE, only when this is
        // switched on for each connection.
        db.setForeignKeyConstraintsEnabled(true)
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE plans(owner TEXT NOT NULL,wrapper TEXT NOT NULL,intent TEXT NOT NULL," +
                "generation INTEGER NOT NULL,digest TEXT NOT NULL,total INTEGER NOT NULL," +
                "signature BLOB NOT NULL,PRIMARY KEY(owner,wrapper))",
        )
        db.execSQL(
            "CREATE TABLE targets(owner TEXT NOT NULL,wrapper TEXT NOT NULL,target TEXT NOT NULL," +
                "expected INTEGER NOT NULL,request TEXT NOT NULL,state INTEGER NOT NULL,ack TEXT,signature BLOB NOT NULL," +
                "PRIMARY KEY(owner,wrapper,target),FOREIGN KEY(owner,wrapper) REFERENCES plans(owner,wrapper) ON DELETE CASCADE)",
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, previous: Int, next: Int) {
        // Any version change is treated as corruption; there is no migration path.
        throwCorrupt()
    }

    fun <T> inTransaction(block: (SQLiteDatabase) -> T): T {
        val db = writableDatabase
        // If block throws, setTransactionSuccessful is skipped and endTransaction rolls everything
        // back.
        db.beginTransaction()
        try {
            val value = block(db)
            db.setTransactionSuccessful()
            return value
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Returns null when no row exists; a row of the wrong types, with an out-of-range total or
     * with a bad signature throws Corrupt instead.
     */
    fun loadPlan(db: SQLiteDatabase, owner: String, wrapper: String): SourceDeletionPlan? =
        db.rawQuery(
            "SELECT intent,generation,digest,total,signature FROM plans WHERE owner=? AND wrapper=?",
            arrayOf(owner, wrapper),
        ).use { c ->
            if (!c.moveToFirst()) return@use null
            // Types are checked first because the cursor getters would otherwise coerce values,
            // for example read text as a number.
            if (
                c.getType(0) != Cursor.FIELD_TYPE_STRING ||
                c.getType(1) != Cursor.FIELD_TYPE_INTEGER ||
                c.getType(2) != Cursor.FIELD_TYPE_STRING ||
                c.getType(3) != Cursor.FIELD_TYPE_INTEGER ||
                c.getType(4) != Cursor.FIELD_TYPE_BLOB
            ) {
                throwCorrupt()
            }
            val intent = c.getString(0)
            val generation = c.getLong(1)
            val digest = c.getString(2)
            val total = c.getLong(3)
            // The range is checked before toInt, so a stored value above Int range cannot wrap.
            if (total !in 0..MAX_DELETE_TARGETS) throwCorrupt()
            val plan = SourceDeletionPlan(owner, wrapper, intent, generation, digest, total.toInt())
            // The signature covers every stored field behind a "plan-v1" label, and isEqual
            // compares the bytes without stopping at the first difference.
            val ok =
                intent.isUuid() &&
                    generation > 0 &&
                    digest.matches(HASH) &&
                    MessageDigest.isEqual(c.getBlob(4), hmac("plan-v1", owner, wrapper, intent, generation.toString(), digest, total.toString()))
            if (!ok) throwCorrupt()
            plan
        }

    fun verifyPlan(db: SQLiteDatabase, plan: SourceDeletionPlan) {
        // Data class equality compares all six fields, so a missing plan or any changed field is a
        // Conflict, while a tampered row already threw Corrupt inside loadPlan.
        if (loadPlan(db, plan.owner, plan.wrapper) != plan) throwConflict()
    }

    /**
     * Expects cursor columns 0 to 5 to hold the source id, expected revision, request id, state,
     * ack and signature, belonging to the given plan.
     */
    internal fun readTarget(plan: SourceDeletionPlan, c: Cursor): RaySourceDeletionRecord {
        if (
            c.getType(0) != Cursor.FIELD_TYPE_STRING ||
            c.getType(1) != Cursor.FIELD_TYPE_INTEGER ||
            c.getType(2) != Cursor.FIELD_TYPE_STRING ||
            c.getType(3) != Cursor.FIELD_TYPE_INTEGER
        ) {
            throwCorrupt()
        }
        val attempt = RaySourceDeletionAttempt(
            sourceId = c.getString(0),
            requestId = c.getString(2),
            expectedRevision = c.getLong(1),
        )
        // Long.MAX_VALUE itself is rejected as a revision, and state must be 0, 1 or 2. A null ack
        // is passed to targetSignature as null.
        if (
            !attempt.sourceId.matches(IDENT) ||
            !attempt.requestId.isUuid() ||
            attempt.expectedRevision !in 0 until Long.MAX_VALUE ||
            c.getLong(3) !in 0..2L ||
            c.getType(5) != Cursor.FIELD_TYPE_BLOB ||
            (!c.isNull(4) && (c.getType(4) != Cursor.FIELD_TYPE_STRING || c.getString(4).length > MAX_REVISION_LENGTH)) ||
            !MessageDigest.isEqual(
                c.getBlob(5),
                targetSignature(plan, attempt, c.getInt(3), c.takeIf { x -> !x.isNull(4) }?.getString(4)),
            )
        ) {
            throwCorrupt()
        }
        // State 0 and state 2 must have no ack. State 1 must carry one, which is parsed against
        // the attempt's source id and revision.
        return when (c.getLong(3)) {
            0L -> {
                if (!c.isNull(4)) throwCorrupt()
                RaySourceDeletionRecord(attempt)
            }
            1L -> {
                if (c.getType(4) != Cursor.FIELD_TYPE_STRING || c.getString(4).length > MAX_REVISION_LENGTH) {
                    throwCorrupt()
                }
                RaySourceDeletionRecord(attempt, BillingUtils.parseDeletionNotice(c.getString(4), attempt.sourceId, attempt.expectedRevision))
            }
            2L -> {
                if (!c.isNull(4)) throwCorrupt()
                RaySourceDeletionRecord(attempt, absent = true)
            }
            else -> throwCorrupt()
        }
    }

    /**
     * Including the plan's owner, wrapper and intent ties the row to its plan, so the same row
     * copied under another plan fails verification.
     */
    fun targetSignature(
        plan: SourceDeletionPlan,
        attempt: RaySourceDeletionAttempt,
        state: Int,
        ack: String?,
    ) = hmac(
        "target-v1",
        plan.owner,
        plan.wrapper,
        plan.intentId,
        attempt.sourceId,
        attempt.expectedRevision.toString(),
        attempt.requestId,
        state.toString(),
        ack.orEmpty(),
    )

    // Each part is followed by a zero byte so that part boundaries are part of the signature.
    fun hmac(vararg parts: String): ByteArray =
        Mac.getInstance("HmacSHA256").run {
            // A new Mac is obtained on each call, so no instance is shared between threads.
            init(macKey.value)
            parts.forEach {
                update(it.toByteArray(Charsets.UTF_8))
                update(0)
            }
            doFinal()
        }

    // Loads the signing key from the secrets, creating and saving a new random one on first use.
    private fun macKey(): SecretKeySpec {
        // keyLock lives in the companion object, so every store instance in the process holds the
        // same lock and at most one of them creates the key.
        val bytes = synchronized(keyLock) {
            secrets.getString(KEY, null)?.let { encoded ->
                val decoded = runCatching { Base64.decode(encoded, Base64.NO_WRAP) }.getOrElse {
                    throwCorrupt()
                }
                // A stored key that is not exactly 32 bytes is treated as corrupt rather than
                // replaced.
                if (decoded.size != 32) {
                    throwCorrupt()
                }
                decoded
            } ?: ByteArray(32).also { fresh ->
                SecureRandom().nextBytes(fresh)
                // commit writes synchronously; if the write fails, Conflict is thrown and the new
                // key is never used.
                if (!secrets.edit().putString(KEY, Base64.encodeToString(fresh, Base64.NO_WRAP)).commit()) {
                    throwConflict()
                }
            }
        }
        return SecretKeySpec(bytes, "HmacSHA256")
    }

    companion object {
        // Hashes the plan's target ids in order, each followed by a zero byte, and counts them.
        fun digestTargets(db: SQLiteDatabase, owner: String, wrapper: String): Pair<String, Int> {
            val digest = MessageDigest.getInstance("SHA-256")
            var count = 0
            db.rawQuery(
                "SELECT target FROM targets WHERE owner=? AND wrapper=? ORDER BY target",
                arrayOf(owner, wrapper),
            ).use {
                while (it.moveToNext()) {
                    if (
                        it.getType(0) != Cursor.FIELD_TYPE_STRING ||
                        !it.getString(0).matches(IDENT) ||
                        ++count > MAX_DELETE_TARGETS
                    ) {
                        throwCorrupt()
                    }
                    digest.update(it.getString(0).toByteArray(Charsets.UTF_8))
                    digest.update(0)
                }
            }
            // Each byte becomes two lowercase hex digits (0x0a gives "0a"), so 32 bytes give 64
            // characters that fit HASH.
            return digest.digest().joinToString("") { "%02x".format(it) } to count
        }

        /**
         * The round trip accepts only the canonical lowercase form. fromString accepts
         * "1-1-1-1-1", but its string form is padded and differs, and uppercase input is
         * lowercased, so both give false.
         */
        fun String.isUuid(): Boolean = runCatching { UUID.fromString(this).toString() == this }.getOrDefault(false)
        fun throwConflict(): Nothing = throw DownloadException(InvalidReason.Conflict)
        fun throwCorrupt(): Nothing = throw DownloadException(InvalidReason.Corrupt)

        private const val FILE = "ray-source-deletions-v1.db"
        private const val VERSION = 1
        private const val KEY = "mutation.mac"
        private const val MAX_DELETE_TARGETS = 50_000
        private const val MAX_REVISION_LENGTH = 2048
        /**
         * One to 128 characters, where the first must be a letter or digit.
         */
        private val IDENT = Regex("[A-Za-z0-9][A-Za-z0-9_-]{0,127}")
        private val HASH = Regex("[a-f0-9]{64}")

        @JvmField
        val keyLock = Any()
    }
}
