/*
 * Loads or creates an UploadTransferRecord for the request's owner and operation inside
 * store.withLock. Kind 0 only looks up an existing record and passes false. Any other kind creates
 * a record from the request's detail and kind and passes true.
 */
package app.media2

class OwnerOperationLoader(
    private val store: TransferJournal,
    private val request: UploadRequest,
    private val kind: Int,
) {
    suspend fun load(): UploadTransferRecord? = when (kind) {
        0 -> {
            val owner = request.owner
            val operation = request.operation
            store.withLock({ store.findRecord(owner, operation) }, false) as UploadTransferRecord?
        }
        else -> {
            val owner = request.owner
            val operation = request.operation
            val recordKind = request.kind
            val detail = request.detail
            store.withLock({ store.createRecord(owner, operation, detail, recordKind) }, true) as UploadTransferRecord?
        }
    }
}
