/*
 * Pairs an HLS key URL with an optional IV, overriding equality and hashing so that instances
 * holding identical IV bytes match.
 */
package app.media2

data class HlsEncryption(
    val keyUrl: String,
    val iv: ByteArray?
) {
    // The IV is compared by content, not by reference.
    override fun equals(other: Any?): Boolean {
        if (other is HlsEncryption) {
            val otherIv = other.iv
            if (keyUrl == other.keyUrl) {
                val ownIv = iv
                // Two null IVs match; a null IV never matches a non-null one.
                if (ownIv == null && otherIv == null || ownIv != null && otherIv != null && ownIv.contentEquals(otherIv)) {
                    return true
                }
            }
        }
        return false
    }

    override fun hashCode(): Int = keyUrl.hashCode() * 31 + (iv?.contentHashCode() ?: 0)
}
