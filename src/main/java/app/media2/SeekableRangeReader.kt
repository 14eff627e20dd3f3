/*
 * Reads one ranged HTTP response into the given buffer and returns how many bytes it wrote. Only
 * status 206 is accepted. The Content-Range total must equal totalLength and the range length must
 * not exceed maxLength, otherwise a ConnectionException is thrown.
 */
package app.media2

import okhttp3.Response

internal class SeekableRangeReader(
    private val startOffset: Long,
    private val totalLength: Long,
    private val maxLength: Int,
    private val buffer: ByteArray
) : (Response) -> Int {
    override fun invoke(response: Response): Int {
        // 206 Partial Content
        if (response.code != 206) {
            throw ConnectionException("The server stopped supporting seekable playback. Reconnect to the folder and try again.")
        }
        val range = parseContentRange(startOffset, response.header("Content-Range"))
        val length = range.first
        val total = range.second
        if (total != totalLength || length > maxLength) {
            throw ConnectionException("The media file changed during playback. Open it again.")
        }
        val input = response.body?.byteStream()
            ?: throw ConnectionException("The server returned no media data.")
        var read = 0
        // Reads in a loop because one read may return fewer bytes than asked, and the stream
        // ending before the length is reached throws.
        while (read < length) {
            val count = input.read(buffer, read, length - read)
            if (count < 0) throw ConnectionException("The network connection ended during playback. Try again.")
            read += count
        }
        return read
    }
}
