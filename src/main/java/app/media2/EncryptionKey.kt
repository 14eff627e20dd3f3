/*
 * Holds a key URI and an optional IV; equality, hashing and toString use the IV's bytes rather
 * than the array reference, so keys with equal contents match in maps and sets.
 */
package app.media2

class EncryptionKey(val uri: String, val iv: ByteArray?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EncryptionKey) return false

        if (uri != other.uri) return false
        if (!iv.contentEquals(other.iv)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = uri.hashCode()
        result = 31 * result + (iv?.contentHashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Key(uri=$uri, iv=${iv.contentToString()})"
    }
}
