package app.media2

data class RayChannelPreferenceMutation(
    val requestId: String,
    val scope: String,
    val backendId: String? = null,
    val normalizedAddressKey: String? = null,
    val groupKey: String? = null,
    val hidden: Boolean? = null,
    val order: Int? = null,
    val parentalLocked: Boolean? = null,
    val queueId: String? = null,
    val expectedRevision: Int? = null,
) {
    /**
     * Without a queueId each mutation queues alone, keyed by its own requestId.
     */
    fun resolveQueueId(): String = queueId ?: requestId

    // Group mutations are keyed by group; channel mutations by backend id, else by address.
    fun streamKey(): String = if (scope == "group") "group:${normalizeKeywords(groupKey.orEmpty())}" else backendId?.let { "channel-id:$it" } ?: "channel-address:${normalizedAddressKey.orEmpty()}"
}
