package app.media2


class DownloadRecordMatcher(
    val target: UploadTransferRecord,
    val policy: TransferJournal,
    val kind: Int
) : (EntityDatabase) -> Any {
    override fun invoke(db: EntityDatabase): Any {
        val items = db.items

        // Any mode other than 0: look for a live matching record that still has retries left
        if (kind != 0) {
            return items.any { record ->
                record.id == target.id &&
                    record.tag == target.tag &&
                    record.detail == target.detail &&
                    record.remoteId == target.remoteId &&
                    policy.isLive(record) &&
                    record.retryCount < 8
            }
        }

        // Mode 0: exactly one record must share id and tag with the target
        val sameLogicalItem = items.filter { it.id == target.id && it.tag == target.tag }.singleOrNull()
        // singleOrNull is null for zero or several matches, so duplicate id and tag pairs also
        // return false.
        if (sameLogicalItem == null) return false

        val hash = sameLogicalItem.detail
        val expectedHash = target.detail
        // A null detail never matches, even against a null target detail.
        if (hash != null && hash == expectedHash &&
            sameLogicalItem.owner == target.owner &&
            sameLogicalItem.operation == target.operation &&
            sameLogicalItem.kind == target.kind &&
            sameLogicalItem.remoteId == target.remoteId
        ) {
            // Completed records match even when the policy no longer reports them live.
            return policy.isLive(sameLogicalItem) || sameLogicalItem.state == RecordState.Completed
        }

        return false
    }
}
