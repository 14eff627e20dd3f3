/*
 * Holds one media sample: its bytes, timestamp in microseconds, flags, Media3 format and discard
 * padding, with hand-written equality, hashing and a string form.
 */
package app.media2

import java.util.Arrays
import androidx.media3.common.Format

/**
 * Because data is a mutable array, a sample's hash can change if its bytes are modified after
 * construction.
 */
class MediaSample(
    val data: ByteArray,
    val timeUs: Long,
    val flags: Int,
    val format: Format,
    val discardPaddingNs: Long,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaSample) return false
        // The sample data is compared by reference, while the hash uses its contents.
        if (data != other.data) return false
        if (timeUs != other.timeUs) return false
        if (flags != other.flags) return false
        if (format != other.format) return false
        return discardPaddingNs == other.discardPaddingNs
    }

    override fun hashCode(): Int {
        // The hash starts from the array contents and folds in each later field with the usual
        // multiplier 31.
        var result = Arrays.hashCode(data)
        result = 31 * result + timeUs.hashCode()
        result = 31 * result + flags
        result = 31 * result + format.hashCode()
        result = 31 * result + discardPaddingNs.hashCode()
        return result
    }

    override fun toString(): String {
        // Every byte is printed through Arrays.toString, so the string grows with the sample size.
        // The prefix is "Sample(", not the class name.
        return "Sample(data=" +
            Arrays.toString(data) +
            ", timeUs=" +
            timeUs +
            ", flags=" +
            flags +
            ", format=" +
            format +
            ", discardPaddingNs=" +
            discardPaddingNs +
            ")"
    }
}
