/*
 * Keeps a small encrypted journal of upload transfer records in a private directory, and lets
 * callers read or change it only while holding an inter-process file lock. withLock creates and
 * checks the directory, takes the lock, loads the records through read and parse, and runs the
 * caller's block. When asked, it then saves the records through write with an atomic replace.
 * While a block runs, the loaded list is also kept in locked so the lookup helpers (recordFor,
 * findRecord, createRecord, completeCloudAudioAttempt) can reach it, which means they expect to
 * run inside such a block. A malformed or oversized journal ends in UploadStopException with
 * recovery_record_invalid rather than a partial result.
 */
package app.media2

import app.support.TypedHolder
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.nio.file.FileAlreadyExistsException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.OpenOption
import java.nio.file.StandardCopyOption
import java.nio.file.StandardOpenOption
import java.nio.file.attribute.PosixFilePermissions
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import kotlin.io.path.exists
import kotlin.io.path.inputStream
import kotlin.io.path.isDirectory
import org.json.JSONArray
import org.json.JSONObject

/**
 * cipher encrypts and decrypts the whole journal file with magic as context, and dir holds the
 * records, records.partial and execution.lock files.
 */
class TransferJournal(
    internal val dir: File,
    private val cipher: TypedHolder
) {
    /**
     * isLive and remainingMillis take the current time from here, in milliseconds, to compare with
     * record timestamps.
     */
    internal val clock: () -> Long = ClockReference.SystemUtc

    // Context bytes bound to every encrypt/decrypt of the journal file.
    private val magic = "ray-upload-transfer-journal-v1".toByteArray(Charsets.UTF_8)

    /**
     * Only a PREPARING record whose id and token both match moves to TRANSFERRED.
     */
    // Java's PairInvokeContinuation calls it by this name.
    @JvmName("complete")
    internal fun complete(id: Int, token: String): Boolean = withLock({ records ->
        val index = records.items.indexOfFirst { o ->
            o.id == id && o.tag == token && o.state == RecordState.PREPARING
        }
        // No match (wrong token, unknown id or a record not PREPARING) returns false, yet the
        // journal is still rewritten because persist is true.
        if (index < 0) return@withLock false
        val current = records.items[index]
        records.items[index] = current.withState(RecordState.TRANSFERRED)
        true
    }, true)

    /**
     * A missing journal counts as a fresh one with no records and next id 24_000, so the first
     * created record gets 24_001. An entry that is not a regular file, or whose size is outside 28
     * to 65,564 bytes, is rejected before reading; 65,564 is 28 more than the plaintext cap in
     * write.
     */
    internal fun read(): IndexedList {
        val file = File(dir, "records")
        if (!file.toPath().exists(LinkOption.NOFOLLOW_LINKS)) {
            return IndexedList(24_000, mutableListOf())
        }
        if (!Files.isRegularFile(file.toPath(), LinkOption.NOFOLLOW_LINKS) ||
            file.length() !in 28..65_564L
        ) {
            fail()
        }
        return try {
            parse(
                file.toPath().inputStream(StandardOpenOption.READ, LinkOption.NOFOLLOW_LINKS)
                    .use { it.readBytes() }
            )
        } catch (e: UploadStopException) {
            throw e
        } catch (_: Exception) {
            fail()
        }
    }

    /**
     * Validation is all or nothing: one bad field rejects the whole journal instead of dropping
     * that record.
     */
    private fun parse(raw: ByteArray): IndexedList {
        val root = JSONObject(String(cipher.decrypt(magic, raw), Charsets.UTF_8))
        if (JsonValues.intOrNull(root.opt("version")) != 1) fail()
        val next = JsonValues.intOrNull(root.opt("next_id"))
            ?.takeIf { it in 24_000 until Int.MAX_VALUE } ?: fail()
        val values = root.optJSONArray("records") ?: fail()
        if (values.length() > 64) fail()
        val ids = linkedSetOf<Int>()
        val tokens = linkedSetOf<String>()
        val records = (0 until values.length()).map {
            val value = values.optJSONObject(it) ?: fail()
            val id = JsonValues.intOrNull(value.opt("id"))
                ?.takeIf { id -> id in 24_001..next } ?: fail()
            val token = value.opt("token") as? String ?: fail()
            val owner = value.opt("owner") as? String ?: fail()
            val operation = value.opt("operation") as? String ?: fail()
            val kind = RecordKind.entries.singleOrNull { kind ->
                kind.name == value.opt("kind")
            } ?: fail()
            val state = RecordState.entries.singleOrNull { state ->
                state.name == value.opt("state")
            } ?: fail()
            val base = JsonValues.longOrNull(value.opt("created_at")) ?: fail()
            // execution and account_epoch may be absent, but when present they must be strings,
            // and they are checked as UUIDs below.
            val execution = when {
                !value.has("execution") -> null
                value.opt("execution") is String -> value.opt("execution") as String
                else -> fail()
            }
            val accountEpoch = when {
                !value.has("account_epoch") -> null
                value.opt("account_epoch") is String -> value.opt("account_epoch") as String
                else -> fail()
            }
            val attempt = JsonValues.intOrNull(value.opt("attempt"))
                ?.takeIf { attempt -> attempt in 0..8 } ?: fail()
            // Duplicate ids or tokens reject the file; tokens and any present UUID fields must be
            // canonical, owner and operation must be 64 lowercase hex characters, and created_at
            // must be positive.
            if (!ids.add(id)) fail()
            if (!tokens.add(token) || !isUuid(token) || !isHexDigest(owner) ||
                !isHexDigest(operation) || (execution != null && !isUuid(execution)) ||
                (accountEpoch != null && !isUuid(accountEpoch)) || base <= 0
            ) {
                fail()
            }
            // account_epoch is stored as remoteId, and write puts it back under the same key.
            UploadTransferRecord(
                id,
                token,
                owner,
                operation,
                kind,
                state,
                base,
                execution,
                attempt,
                remoteId = accountEpoch
            )
        }.toMutableList()
        // More than four queued records is invalid, the same limit createRecord enforces.
        if (records.count { o -> o.isQueued } > 4) fail()
        return IndexedList(next, records)
    }

    /**
     * Serializes under the same keys parse reads, leaving out execution and account_epoch when
     * null.
     */
    private fun write(records: IndexedList) {
        val values = JSONArray(records.items.map { o ->
            JSONObject().put("id", o.id).put("token", o.tag).put("owner", o.owner)
                .put("operation", o.operation).put("kind", o.kind.name).put("state", o.state.name)
                .put("created_at", o.timestampMs).put("attempt", o.retryCount).apply {
                    o.detail?.let { put("execution", it) }
                    o.remoteId?.let { put("account_epoch", it) }
                }
        })
        val root = JSONObject()
            .put("version", 1)
            .put("next_id", records.index)
            .put("records", values)
        val raw = root.toString().toByteArray(Charsets.UTF_8)
        // The cap applies to the plaintext before encryption.
        if (raw.size > 65_536) fail()

        val temporary = File(dir, "records.partial")
        // A leftover partial file from an interrupted write is removed only if it is a regular
        // file; a symlink or directory there stops the write.
        if (temporary.toPath().exists(LinkOption.NOFOLLOW_LINKS)) {
            if (!Files.isRegularFile(temporary.toPath(), LinkOption.NOFOLLOW_LINKS)) {
                fail()
            }
            Files.delete(temporary.toPath())
        }
        // CREATE_NEW with NOFOLLOW_LINKS fails instead of writing through anything that reappeared
        // at the path, and the file is created owner-only.
        FileChannel.open(
            temporary.toPath(),
            setOf<OpenOption>(
                StandardOpenOption.CREATE_NEW,
                StandardOpenOption.WRITE,
                LinkOption.NOFOLLOW_LINKS
            ),
            PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------"))
        ).use { channel ->
            val buffer = ByteBuffer.wrap(cipher.encrypt(magic, raw))
            // One write call may not drain the buffer, hence the loop; force makes the bytes
            // durable before the rename.
            while (buffer.hasRemaining()) channel.write(buffer)
            channel.force(true)
        }
        // ATOMIC_MOVE means readers see either the old journal or the complete new one, never a
        // half-written file.
        Files.move(
            temporary.toPath(),
            File(dir, "records").toPath(),
            StandardCopyOption.ATOMIC_MOVE,
            StandardCopyOption.REPLACE_EXISTING
        )
        // Syncing the directory makes the rename itself durable.
        FileChannel.open(dir.toPath(), StandardOpenOption.READ).use { it.force(true) }
    }

    internal fun isLive(record: UploadTransferRecord): Boolean {
        val now = clock()
        // Live means queued and aged from zero up to, but not including, 90 minutes, so a
        // timestamp ahead of the clock is not live. Example: created at t, the record is still
        // live at t+89m59s and no longer at t+90m.
        return record.isQueued && now >= record.timestampMs && now - record.timestampMs < 90 * 60_000L
    }

    /**
     * Time left in the 90-minute window, clamped to 1..5,400,000 ms: 30 minutes old gives
     * 3,600,000, past 90 minutes gives 1, and a future timestamp gives 5,400,000.
     */
    internal fun remainingMillis(record: UploadTransferRecord): Long = (
        90 * 60_000L -
            (clock() - record.timestampMs)
        ).coerceIn(1, 90 * 60_000L)

    /**
     * Read-only check that some record with the same token is SCHEDULED; nothing is written.
     */
    internal fun claim(record: UploadTransferRecord): Boolean = withLock({ records ->
        records.items.any { current ->
            current.tag == record.tag && current.state == RecordState.SCHEDULED
        }
    }, false)

    /**
     * update runs on freshly read records, and they are written back only when persist is true and
     * update returns normally. An exception from read, update or write propagates after the lock
     * and channel close.
     */
    internal fun <T> withLock(update: (IndexedList) -> T, persist: Boolean): T {
        try {
            // An existing directory is accepted as is; only a new one gets owner-only permissions.
            Files.createDirectory(
                dir.toPath(),
                PosixFilePermissions.asFileAttribute(
                    PosixFilePermissions.fromString("rwx------")
                )
            )
        } catch (_: FileAlreadyExistsException) {
        }
        if (!dir.toPath().isDirectory(LinkOption.NOFOLLOW_LINKS)) {
            throw IOException("Private upload storage is unavailable.")
        }
        // Syncing the parent makes a newly created directory entry durable; a dir without a parent
        // makes requireNotNull throw.
        FileChannel.open(requireNotNull(dir.parentFile).toPath(), StandardOpenOption.READ)
            .use { it.force(true) }
        if (!dir.toPath().isDirectory(LinkOption.NOFOLLOW_LINKS)) fail()
        File(dir, "execution.lock").openPrivateFileChannel().use { channel ->
            // Poll for the inter-process lock for up to two seconds.
            val deadline = System.nanoTime() + 2_000_000_000L
            var lock: FileLock? = null
            while (lock == null) {
                // Interruption is checked on every pass, so a cancelled caller stops waiting
                // before the two-second deadline.
                if (Thread.currentThread().isInterrupted) {
                    throw CancellationException("Transfer journal interrupted")
                }
                // tryLock gives null while another process holds the lock and throws
                // OverlappingFileLockException while this JVM does, and both are retried every 10
                // ms. A nested withLock call on the same thread therefore ends in
                // recovery_record_busy.
                lock = try {
                    channel.tryLock()
                } catch (_: OverlappingFileLockException) {
                    null
                }
                if (lock == null) {
                    if (System.nanoTime() >= deadline) {
                        throw UploadStopException("recovery_record_busy", null)
                    }
                    Thread.sleep(10)
                }
            }
            lock.use {
                val records = read()
                // Set before update runs, so the helper lookups edit the same list that write
                // saves.
                locked = records
                val result = update(records)
                if (persist) {
                    write(records)
                }
                return result
            }
        }
    }

    /** The records of the withLock call under way, for the lookups its callers' blocks make. */
    @Volatile
    private var locked: IndexedList? = null

    /**
     * Throws IllegalStateException if no withLock call has stored records yet.
     */
    private fun lockedRecords(): IndexedList = checkNotNull(locked) { "The transfer journal is not locked." }

    /** Whether the record is still this transfer's own (SubtitleTransferElement.checkOwnership). */
    internal fun withLock(matcher: DownloadRecordMatcher, persist: Boolean): Boolean =
        withLock({ records -> matcher(records) as Boolean }, persist)

    /** The record with [source]'s fields and the given state, execution id and attempt. */
    internal fun copyRecord(
        source: UploadTransferRecord,
        state: RecordState = source.state,
        sessionId: String? = source.detail,
        retryCount: Int = source.retryCount,
    ): UploadTransferRecord = source.withState(state, sessionId, retryCount)

    /**
     * Under withLock: the record of job [transferId] and token [attemptKey] of that kind, as a new
     * attempt (a new execution id, one attempt more) while it is live and has attempts left; else null.
     */
    internal fun recordFor(kind: String, transferId: String, attemptKey: String): UploadTransferRecord? {
        val records = lockedRecords()
        // A non-numeric transferId, or no record with that id, token and kind wire value, gives
        // null before the updater runs.
        val id = transferId.toIntOrNull() ?: return null
        if (records.items.none { it.id == id && it.tag == attemptKey && it.kind.wireValue == kind }) return null
        return JobRetryUpdater(this, id, attemptKey, 1).invoke(records) as UploadTransferRecord?
    }

    /**
     * Under withLock (OwnerOperationLoader kind 0): the newest record of [operation] that is
     * [owner]'s or still live, of any account.
     */
    internal fun findRecord(owner: String?, operation: String): UploadTransferRecord? =
        lockedRecords().items.lastOrNull { it.operation == operation && (it.owner == owner || isLive(it)) }

    /**
     * Under withLock (OwnerOperationLoader kind 1): [owner]'s live record of [operation] and [kind],
     * or a new Registered one (createdNow) with the next id, a new token and [detail] as its
     * execution. Queued records older than 90 minutes fail first; at most four queued records and
     * 64 in all are kept, dropping the oldest that ended.
     */
    internal fun createRecord(owner: String?, operation: String, detail: String, kind: RecordKind): UploadTransferRecord {
        requireNotNull(owner) { "An upload needs an account." }
        val records = lockedRecords()
        // Expired queued records are marked Failed first, so they stop counting toward the
        // four-record limit below.
        for (index in records.items.indices) {
            val record = records.items[index]
            if (record.isQueued && !isLive(record)) records.items[index] = copyRecord(record, RecordState.Failed)
        }
        // A live record for the same owner, operation and kind is reused, so a repeated call adds
        // nothing.
        return records.items.lastOrNull {
            it.owner == owner && it.operation == operation && it.kind == kind && isLive(it)
        } ?: run {
            if (records.items.count { it.isQueued } >= 4) throw UploadStopException("transfer_limit", null)
            // Drops the oldest non-queued records until there is room; with fewer than four
            // queued, a list of 64 always has one to remove.
            while (records.items.size >= 64) {
                records.items.removeAt(records.items.indexOfFirst { !it.isQueued })
            }
            // Incremented before use, so index always equals the newest id, as parse requires.
            records.index += 1
            UploadTransferRecord(
                records.index, UUID.randomUUID().toString(), owner, operation, kind, RecordState.Registered,
                System.currentTimeMillis(), detail, 0, true, null,
            ).also { records.items.add(it) }
        }
    }

    /** Under withLock: sets the state of [attempt]'s record while it is queued. */
    internal fun completeCloudAudioAttempt(attempt: UploadTransferRecord, state: RecordState): Boolean =
        RecordStateUpdate(2, attempt, state, this).invoke(lockedRecords()) as Boolean

    @JvmName("isUuidValue")
    private fun isUuid(value: String): Boolean = value.isUuid()

    @JvmName("isHexDigestValue")
    private fun isHexDigest(value: String): Boolean = value.isHexDigest()

    private fun String.isUuid(): Boolean = runCatching {
        // The round trip accepts only the canonical lowercase form: uppercase input or 1-2-3-4-5
        // fails, and parse errors give false.
        UUID.fromString(this).toString() == this
    }.getOrDefault(false)

    /**
     * Exactly 64 lowercase hex characters; uppercase fails.
     */
    private fun String.isHexDigest(): Boolean = Pattern.compile("[a-f0-9]{64}").matcher(this).matches()

    companion object {
        // Keeps id, token, owner, operation, kind, creation time and remoteId, so only state,
        // detail and attempt count can change.
        private fun UploadTransferRecord.withState(
            state: RecordState = this.state,
            detail: String? = this.detail,
            attempt: Int = retryCount
        ): UploadTransferRecord {
            return UploadTransferRecord(
                id,
                tag,
                owner,
                operation,
                kind,
                state,
                timestampMs,
                detail,
                attempt,
                remoteId = remoteId
            )
        }

        // Shared by the validation checks, which all give the same recovery_record_invalid code.
        private fun fail(): Nothing = throw UploadStopException("recovery_record_invalid", null)
    }
}
