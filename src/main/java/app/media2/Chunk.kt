/*
 * Wraps a byte array with a count, and compares and hashes the array by content rather than by
 * reference.
 */
package app.media2

import java.util.Arrays

class Chunk(val bytes: ByteArray, val count: Int) {
    override fun equals(other: Any?): Boolean = this === other || other is Chunk && bytes.contentEquals(other.bytes) && count == other.count
    override fun hashCode(): Int = bytes.contentHashCode() * 31 + count
    override fun toString(): String = "Chunk(bytes=${Arrays.toString(bytes)}, count=$count)"
}
