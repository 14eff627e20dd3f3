package app.media2

import java.util.UUID
import java.util.regex.Pattern

// Names DispatchLambda4 uses that no file holds, joined to the classes that stand under other
// names or written from its own calls.

/** Kind 2: a network folder whose entries are kept (a reading: not one browsed on demand). */
val ItemValue.isPrimary: Boolean get() = !browseOnly

/** Kind 6: what the TV player's selection state holds; the kind only stores it (no file names its type). */
typealias PlayerSelection = Any

/** Kind 8: the kind of track whose panel takes the focus order (only Video is read). */
enum class TrackKind { Video }

/**
 * Kind 7: an attempt's acknowledgement, and its state (a reading: the items the service imported,
 * 0 for a playlist address that brought nothing in, to which an upload may be added).
 */
val RaySourceCreationAttempt.details: RaySourceCreationAck? get() = acknowledgement
val RaySourceCreationAck.state: Int get() = imported

/** Kind 10: the transfer journal's record registration, over its locked records. */
typealias QueryHelper = TransferJournal
typealias RoomEntity = UploadTransferRecord

/** The owner and operation are hex digests and the execution a UUID, as the journal reads them back. */
fun TransferJournal.Companion.isValidId(value: String): Boolean = Pattern.compile("[a-f0-9]{64}").matcher(value).matches()
fun TransferJournal.Companion.isValidKey(value: String): Boolean =
    runCatching { UUID.fromString(value).toString() == value }.getOrDefault(false)
fun TransferJournal.Companion.throwInvalid(): Nothing = throw UploadStopException("recovery_record_invalid", null)

val UploadTransferRecord.ownerId: String get() = owner
val UploadTransferRecord.itemId: String get() = operation
val UploadTransferRecord.clientKey: String? get() = detail
val UploadTransferRecord.attempts: Int get() = retryCount
val UploadTransferRecord.timestamp: Long get() = timestampMs

/**
 * Calls [name] on [target] (null for a static), a member the served library keeps private or
 * protected (kinds 11-13 run library code R8 inlined into this class; StreamLoader's paging hint);
 * Kotlin can't reach it through an accessor of its own.
 */
internal fun hiddenCall(owner: Class<*>, target: Any?, name: String, vararg args: Any?): Any? =
    owner.declaredMethods.first { it.name == name && it.parameterCount == args.size }
        .apply { isAccessible = true }.invoke(target, *args)
