/*
 * Holds one HLS rendition's name, URL, MIME type and codecs, all nullable, as a value compared
 * field by field.
 */
package app.media2

class HlsRendition(
    val name: String?,
    val url: String?,
    val mimeType: String?,
    val codecs: String?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HlsRendition) return false
        if (name != other.name) return false
        if (url != other.url) return false
        if (mimeType != other.mimeType) return false
        if (codecs != other.codecs) return false
        return true
    }
    /**
     * Folds the four field hashes with multiplier 31, counting null as 0, so instances that are
     * equal hash alike.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (mimeType?.hashCode() ?: 0)
        result = 31 * result + (codecs?.hashCode() ?: 0)
        return result
    }
    /**
     * The text is fixed, so no field, including the URL, shows up in the string.
     */
    override fun toString(): String = "RayPlayerHlsRendition([redacted])"
}
