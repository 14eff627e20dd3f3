package app.media2


/**
 * What a record stands for: the audio of a cloud subtitle job in the transfer journal, and the
 * routes of a channel source's parts (a stream, a playlist address or an uploaded playlist).
 */
enum class RecordKind(val wireValue: String) {
    CloudAudio("cloud_audio"),
    Stream("stream"),
    PlaylistUrl("playlist_url"),
    PlaylistUpload("playlist_upload");

    /** The route's type as the service's source creation acknowledgement names it. */
    fun getType(): String = wireValue
}

/**
 * A transfer record's state. Registered and Ready are queued: Registered until the transfer's
 * upload session is ready, Ready while it can be resumed; Completed, Cancelled and Failed end it.
 * The journal's own names for the same states stand in the companion.
 */
enum class RecordState {
    Registered,
    Ready,
    Completed,
    Cancelled,
    Failed;

    companion object {
        /** A transfer under way (TransferJournal.complete ends it). */
        @JvmField val PREPARING = Ready

        @JvmField val TRANSFERRED = Completed

        /** A record that a retry may still claim. */
        @JvmField val SCHEDULED = Ready
    }
}

/** The kind of upload a request asks for (UploadNotifications.startTransfer's name). */
typealias UploadKind = RecordKind

/** A record's state under the name the transfer starter reads it by. */
typealias TransferStatus = RecordState

/** The journal's records as the record matchers read them. */
typealias EntityDatabase = IndexedList

/** The journal under the name the retry and cancel updater calls it. */
typealias UploadTransferManager = TransferJournal

/** Retries (kind 1) or cancels (kind 0) the record of one transfer id and token. */
typealias JournalQuery = JobRetryUpdater

/** A transfer's claim on its journal record, as the foreground and job services name it. */
typealias UploadOwner = SubtitleTransferElement
typealias CloudAudioTransferSession = SubtitleTransferElement

/** Why a transfer was stopped (ManagedJob's signals fail with it). */
typealias StopException = UploadStopException

/** An upload that could not go on; its message depends on its code. */
typealias UploadException = UploadIncompleteException

/** The [UploadException] of a request whose audio source is not a valid cloud audio reference. */
@Suppress("UNUSED_PARAMETER")
fun UploadException(count: Int?, reason: Int): UploadIncompleteException =
    UploadIncompleteException(count, "source_changed", null)

/** The transfer's token, its owner (the account's key) and its state under the starter's names. */
val UploadTransferRecord.token: String? get() = tag
val UploadTransferRecord.account: String get() = owner
val UploadTransferRecord.status: RecordState get() = state

/** True for a record that the journal made for this request, false for one that stood already. */
val UploadTransferRecord.createdNow: Boolean get() = enabled

fun UploadTransferRecord.isActive(): Boolean = isQueued

/** The journal that the claim belongs to, and the record it claims. */
val SubtitleTransferElement.journal: TransferJournal get() = owner
val SubtitleTransferElement.attempt: UploadTransferRecord get() = record

/**
 * Sets the state of one record (kind 2), matched by id, token and attempt, while it is queued.
 * Answers whether it was changed.
 */
class RecordStateUpdate(
    private val kind: Int,
    private val record: UploadTransferRecord,
    private val state: RecordState,
    private val journal: TransferJournal,
) : (IndexedList) -> Any? {
    override fun invoke(records: IndexedList): Any? {
        val index = records.items.indexOfFirst {
            it.id == record.id && it.tag == record.tag && it.detail == record.detail && it.isQueued
        }
        if (index < 0) return false
        records.items[index] = journal.copyRecord(records.items[index], state)
        return true
    }
}

