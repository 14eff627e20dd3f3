/*
 * Records one upload transfer's owner, operation, kind, state, time and detail.
 */
package app.media2

class UploadTransferRecord(
    @JvmField val id: Int,
    @JvmField val tag: String?,
    val owner: String,
    val operation: String,
    val kind: RecordKind,
    val state: RecordState,
    val timestampMs: Long,
    val detail: String?,
    val retryCount: Int = 0,
    val enabled: Boolean = false,
    val remoteId: String?
) {
    /**
     * True only in the Registered or Ready states; each read builds a new set.
     */
    val isQueued: Boolean get() = state in setOf(RecordState.Registered, RecordState.Ready)

    override fun toString(): String = "RayUploadTransferRecord(id=$id, state=$state)"
}
