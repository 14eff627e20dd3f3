package app.media2

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.GeneralSecurityException
import javax.crypto.Cipher

/** A segment's byte range (none for null), as SegmentDownloader and CacheCleanupWorker name it. */
internal typealias SegmentKey = ByteRange?

/** A segment's AES-128 key with its IV resolved, as CacheCleanupWorker hands it to createCipher. */
internal typealias SegmentFormat = HlsEncryption

/** Copies an HLS segment's response into its file: its byte range cut out, then decrypted. */
internal object HlsByteRangeReader {
    /**
     * Copies [length] bytes from [offset] of the resource (all of it for no offset) from [input]
     * to [output], through [cipher] when there is one. The stream starts at [bytesOffset] of the
     * resource when a partial response arrived ([allowFullAfterPartial]), else at its start.
     * [yieldInvoker] is told of each piece written (its start in the resource and its size).
     */
    fun copyHlsByteRange(
        input: InputStream,
        output: OutputStream,
        bytesOffset: Long,
        offset: Long?,
        length: Long?,
        allowFullAfterPartial: Boolean,
        cipher: Cipher?,
        yieldInvoker: (Any?, Any?) -> Any?,
    ) {
        var position = if (allowFullAfterPartial) bytesOffset else 0L
        val start = offset ?: position
        if (start < position) throw IOException("The channel provider did not honor the HLS byte range.")
        val end = if (length != null) start + length else Long.MAX_VALUE
        val buffer = ByteArray(65_536)
        try {
            while (position < end) {
                val count = input.read(buffer)
                if (count < 0) break
                // The part of this piece that lies inside the range.
                val from = (start - position).coerceIn(0L, count.toLong()).toInt()
                val to = (end - position).coerceIn(0L, count.toLong()).toInt()
                if (to > from) {
                    output.write(if (cipher == null) buffer.copyOfRange(from, to) else cipher.update(buffer, from, to - from) ?: ByteArray(0))
                    yieldInvoker(position + from, to - from)
                }
                position += count
            }
            if (length != null && position < end) throw IOException("The channel's segment is shorter than its byte range.")
            if (cipher != null) output.write(cipher.doFinal())
        } catch (e: GeneralSecurityException) {
            throw IOException("This channel's encrypted media could not be read.", e)
        }
    }
}
