/*
 * Describes a channel source and turns its raw status, type, name and error fields into the text
 * its card shows. A name falls back to the URL host and then to a type label. An error message
 * takes precedence over any status text.
 */
package app.media2

import java.net.URI

data class RayChannelSource(
    val id: String,
    val type: String,
    val status: String,
    val name: String?,
    val sourceUrl: String?,
    val discovered: Int,
    val imported: Int,
    val lastError: String?,
    val reasonCode: String? = null,
    val updatedAtMs: Long = 0L,
    val revision: Int = 0,
    val backendSourceIds: List<String> = emptyList(),
    val channelAddressKeys: List<String> = emptyList(),
    val pendingNovelAddressKeys: List<String> = emptyList(),
    val missingBackendSourceIds: List<String> = emptyList(),
    val actionOwner: UiActionOwnerMarker = defaultActionOwner,
    val creationAddressKeys: List<String> = emptyList(),
    // Reading: where a started upload of its channels stands (cleared once the upload is found complete).
    val uploadCursor: String? = null,
) {
    /**
     * A blank name falls back to the URL host. A URL that cannot be parsed, or one without a host,
     * falls through to typeLabel.
     */
    fun displayName(): String = name?.trim()?.takeIf { it.isNotBlank() }
        ?: sourceUrl?.let { url -> runCatching { URI(url).host }.getOrNull() }
        ?: typeLabel()

    /**
     * Status strings must match exactly. Any other value, such as "Local", gives the
     * stays-on-device message.
     */
    fun statusMessage(): String = lastError?.trim()?.takeIf { it.isNotBlank() } ?: when (status) {
        "Synced" -> "Your other signed-in Ray devices can use these channels."
        "Sync failed" -> "Ray could not sync this source. Retry."
        "Syncing" -> "Ray is saving this source to your account."
        "Offline" -> "Its channels still play here and will sync when the service is available."
        else -> "This source stays on this device."
    }

    /** The card's title: its display name. */
    fun title(): String = displayName()

    /** The channels imported from it. */
    val channelCount: Int get() = imported

    /** Its last error, when it has one. */
    val issueText: String? get() = lastError?.trim()?.takeIf { it.isNotBlank() }

    /**
     * Returns the raw status string, not the sentence from statusMessage.
     */
    fun statusLabel(): String = status

    val kind: String get() = type

    /**
     * Any type code not listed here gets the generic label "Source".
     */
    fun typeLabel(): String = when (type) {
        "playlist_url" -> "M3U playlist"
        "playlist_upload" -> "Uploaded playlist"
        "epg_url" -> "TV guide"
        "xtream" -> "Xtream"
        "stalker" -> "Stalker portal"
        "stream" -> "Stream"
        "account" -> "Ray account"
        else -> "Source"
    }
}
