/*
 * Reads a whole provider response through the recorder and wraps it with its kind as
 * ProviderBytes.
 */
package app.media2

import java.io.EOFException
import java.io.InputStream

internal class ChannelBytesReader(private val channelType: String, private val reader: ChannelRecorder) {
    suspend fun read(input: InputStream, kind: String, expectedBytes: Long): ProviderBytes {
        // Playlist channels pass 2 shl 20 (2,097,152) to readAll; every other channel type passes
        // 1024.
        val bytes = reader.readAll(input, if (channelType == "playlist") 2 shl 20 else 1024)
        // A negative expectedBytes turns off the length check.
        if (expectedBytes >= 0L && bytes.size.toLong() != expectedBytes) {
            throw EOFException("The channel provider response ended before all bytes arrived.")
        }
        return ProviderBytes(bytes, kind)
    }
}
