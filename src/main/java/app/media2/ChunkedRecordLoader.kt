/*
 * Runs against a SQLiteDatabase and picks its behaviour from kind. Both branches first load the
 * plan/attempt pair through repository.loadSnapshot and send a cancelled plan to
 * failWith(Cancelled). Kind 0 reassembles the attempt's payload from the ordered, encrypted rows
 * in the parts table. It then requires strict UTF-8, an exact JSON key set, canonical re-encoding
 * and a matching digest before it returns the RaySourceCreationRequest. Every other kind rewrites
 * the matching attempt when it is unacknowledged and undispatched, then returns Unit.
 */
package app.media2

import android.database.sqlite.SQLiteDatabase
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.charset.CodingErrorAction
import java.util.Arrays
import kotlin.collections.map
import org.json.JSONObject

class ChunkedRecordLoader(
    private val repository: PartsRepository,
    private val request: SourceCreationTicket,
    private val kind: Int
) : Function1<Any?, Any?> {
    /**
     * db is typed Any? but is cast directly; passing anything other than a SQLiteDatabase throws
     * ClassCastException.
     */
    override fun invoke(db: Any?): Any? {
        when (kind) {
            0 -> {
                val database = db as SQLiteDatabase
                val pair = repository.loadSnapshot(database, request)
                val plan = pair.first as RaySourceCreationPlan
                val attempt = pair.second as SourceCreationAttempt
                if (plan.cancelled) {
                    PartsRepository.failWith(FailureType.Cancelled)
                }
                val totalSize = attempt.bytes
                val selectionArgs = arrayOf(request.owner, request.wrapper, attempt.route.name)
                // totalSize is only the initial capacity; a negative value makes this constructor
                // throw IllegalArgumentException.
                val stream = ByteArrayOutputStream(totalSize)
                database.rawQuery("SELECT part,payload FROM parts WHERE owner=? AND wrapper=? AND route=? ORDER BY part", selectionArgs).use { cursor ->
                    var i = 0
                    while (cursor.moveToNext()) {
                        // Part must be an integer column (Cursor type 1) equal to the running
                        // index, so gaps, duplicates or a non-zero start fail. The payload must be
                        // a blob (type 4), and the row count cannot exceed ceil(totalSize/65536).
                        // For totalSize 150000, (65535+150000)/65536 = 3, so only parts 0, 1 and 2
                        // pass. For totalSize 0 the limit is 0, so any row fails.
                        if (cursor.getType(0) != 1 || cursor.getLong(0) != i.toLong() || cursor.getType(1) != 4 || i >= (65535 + totalSize) / 65536) {
                            PartsRepository.failCorrupt()
                        }
                        val owner = plan.owner
                        val wrapper = plan.wrapper
                        // The context string differs for each generation, attempt requestId and
                        // chunk index, so a blob is decrypted with the context of the slot it was
                        // read from.
                        val chunkContext = "${plan.generation}:${attempt.requestId}:$i"
                        val blob = cursor.getBlob(1)
                        val chunk = repository.decryptChunk(owner, wrapper, chunkContext, blob, 65536)
                        // Every chunk must be a full 65536 bytes except the last, which must be
                        // exactly the remainder: for 150000 that gives 65536, 65536, then 150000 -
                        // 131072 = 18928.
                        if (chunk.size != minOf(65536, totalSize - stream.size())) {
                            PartsRepository.failCorrupt()
                        }
                        stream.write(chunk)
                        i++
                    }
                }
                // This catches missing trailing rows, which the loop cannot see; for example, two
                // rows of a 150000-byte payload leave 131072 bytes.
                if (stream.size() != totalSize) {
                    PartsRepository.failCorrupt()
                }
                val payload = stream.toByteArray()
                val valueKey = attempt.route.jsonKey
                val parsed: RaySourceCreationRequest
                try {
                    // With REPORT, malformed or unmappable bytes throw instead of being replaced,
                    // and the generic catch below turns that into invalid input.
                    val decoder = Charsets.UTF_8.newDecoder()
                    val action = CodingErrorAction.REPORT
                    val json = decoder.onMalformedInput(action).onUnmappableCharacter(action).decode(ByteBuffer.wrap(payload)).toString()
                    val obj: JSONObject = SyncUtils.parseJsonObject(json)
                    // Only "name" and the route-specific value key are allowed; any extra key
                    // rejects the payload.
                    for (key in obj.keys().asSequence()) {
                        if (!setOf("name", valueKey).contains(key)) {
                            SyncUtils.throwInvalidInput()
                        }
                    }
                    val name: String?
                    if (obj.has("name")) {
                        // A JSON null is JSONObject.NULL, not a String, so a "name" key that is
                        // present but null is rejected rather than treated as absent.
                        name = obj.opt("name") as? String
                        if (name == null) {
                            SyncUtils.throwInvalidInput()
                        }
                    } else {
                        name = null
                    }
                    val value = obj.opt(valueKey) as? String
                    if (value == null) {
                        SyncUtils.throwInvalidInput()
                    }
                    val req = RaySourceCreationRequest(attempt.route, name, value)
                    parsed = req
                    // Re-encoding the parsed request must reproduce the stored bytes exactly, so a
                    // payload that differs from toPayloadBytes output only in whitespace or key
                    // order is still rejected.
                    if (!Arrays.equals(req.toPayloadBytes(), payload)) {
                        SyncUtils.throwInvalidInput()
                    }
                } catch (failure: StateException) {
                    throw failure
                } catch (e: Exception) {
                    SyncUtils.throwInvalidInput()
                }
                val req = parsed
                // Even a well-formed payload fails as corrupt if its key does not match the digest
                // recorded on the attempt.
                if (req.toKey() != attempt.digest) {
                    PartsRepository.failCorrupt()
                }
                return req
            }
            else -> {
                val database = db as SQLiteDatabase
                val pair = repository.loadSnapshot(database, request)
                val plan = pair.first as RaySourceCreationPlan
                val attempt = pair.second as SourceCreationAttempt
                if (plan.cancelled) {
                    PartsRepository.failWith(FailureType.Cancelled)
                }
                if (attempt.acknowledgement == null && !attempt.dispatched) {
                    // Attempts are matched by requestId; every other attempt is carried over
                    // unchanged into the saved plan copy.
                    val list = plan.attempts.map { if (it.requestId == attempt.requestId) it.copy(acknowledgement = null) else it }
                    repository.saveSnapshot(database, plan.copy(attempts = list), false)
                }
                return Unit
            }
        }
    }
}
