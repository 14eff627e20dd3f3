/*
 * Writes one HLS media segment response to outFile and then checks that the written bytes look
 * like media. Status codes are checked first. The copy is handed to HlsByteRangeReader with the
 * optional byte range and cipher, and the file's first bytes are then read back. Empty output,
 * text pages, playlists and JSON are rejected, and when validatePlaylist is set, so is anything
 * isTransportStream refuses.
 */
package app.media2

import app.dispatch2.SwitchingInvoker
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import javax.crypto.Cipher

internal class SegmentDownloader(
    private val byteRange: SegmentKey?,
    private val outFile: File,
    private val validatePlaylist: Boolean,
    private val cipher: Cipher?,
    private val reporter: ChannelRecorder,
) {
    @Suppress("SameParameterValue")
    suspend fun download(stream: InputStream, responseCode: Int, label: String, bytesOffset: Long) {
        if (byteRange == null && responseCode == 206) {
            throw IOException("The channel provider returned only part of an HLS media segment.")
        }

        // With a requested range, only 200 and 206 pass; any other status, including another 2xx,
        // fails.
        if (
            byteRange != null &&
            responseCode !in setOf(200, 206)
        ) {
            throw IOException("The channel provider did not honor the HLS byte range.")
        }

        FileOutputStream(outFile).use { output ->
            HlsByteRangeReader.copyHlsByteRange(
                input = stream,
                output = output,
                bytesOffset = bytesOffset,
                offset = byteRange?.offset,
                length = byteRange?.length,
                allowFullAfterPartial = responseCode == 206,
                cipher = cipher,
                yieldInvoker = SwitchingInvoker(11, reporter),
            )
        }

        // Reads up to 612 bytes back from the written file, looping because a single read may
        // return fewer. count is smaller when the file is shorter.
        val prefix = ByteArray(612)

        val count = BufferedInputStream(FileInputStream(outFile)).use { input ->
            var total = 0
            while (total < prefix.size) {
                val read = input.read(prefix, total, prefix.size - total)
                if (read <= 0) {
                    break
                }
                total += read
            }
            total
        }

        // Trimmed to the bytes actually read, so a zero-byte file throws InvalidMediaException.
        @Suppress("LocalVariableName") val normalized2 = prefix.copyOf(count)
        if (normalized2.isEmpty()) {
            throw InvalidMediaException()
        }

        // Only the first 64 bytes are decoded. The BOM, spaces and line breaks are trimmed and the
        // text is lowercased so that HTML, XML, playlist or JSON replies served in place of media
        // are caught.
        val normalized = normalized2
            .decodeToString(0, minOf(normalized2.size, 64))
            .trim('\uFEFF', ' ', '\t', '\r', '\n')
            .lowercase(Locale.ROOT)

        if (
            normalized.startsWith("<!doctype") ||
            normalized.startsWith("<html") ||
            normalized.startsWith("<?xml") ||
            normalized.startsWith("#extm3u") ||
            normalized.startsWith("{\"") ||
            normalized.startsWith("[{\"")
        ) {
            throw InvalidMediaException()
        }

        // isTransportStream gets the raw prefix of up to 612 bytes, not the trimmed text.
        if (validatePlaylist && !isTransportStream(normalized2)) {
            throw InvalidMediaException()
        }
    }
}
