/*
 * Holds the stored preference for one channel or group and builds the key it is filed under.
 */
package app.media2

data class RayChannelPreference(
    val scope: String,
    val backendId: String?,
    val normalizedAddressKey: String?,
    val groupKey: String?,
    val hidden: Boolean,
    val order: Int,
    val parentalLocked: Boolean,
    val revision: Int,
    val updatedAt: String?
) {
    /**
     * With group scope the key is the normalized group name. Otherwise the backend id decides, as
     * in backendId "7" giving "channel-id:7", and a null id falls back to the address key.
     */
    fun preferenceKey(): String = if (scope == "group") {
        "group:${NetworkStats.normalizeKeywords(groupKey.orEmpty())}"
    } else {
        backendId?.let { "channel-id:$it" } ?: "channel-address:${normalizedAddressKey.orEmpty()}"
    }
}
