package app.media2

/** Resume point for paging through a provider's rows. */
internal data class RayStalkerPageCheckpoint(
    val nextPage: Int,
    val seenRows: Int,
    val total: Int?,
    val pageSize: Int?,
    val lastFingerprint: String?,
    val complete: Boolean,
)
