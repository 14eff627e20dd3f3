/*
 * Describes a fetched resource's type, lengths and cache validators.
 */
package app.media2

data class ResourceMetadata(
    val finalUri: String,
    val contentType: String?,
    val contentLength: Long?,
    @JvmField val resourceLength: Long?,
    val etag: String?,
    val lastModified: String?,
) {
    override fun toString(): String =
        "Metadata(finalUri=$finalUri, contentType=$contentType, contentLength=$contentLength, resourceLength=$resourceLength, etag=$etag, lastModified=$lastModified)"
}
