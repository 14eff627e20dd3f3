package app.media2

import okhttp3.Response

/**
 * Reads the total length of a file from the answer to a one-byte ranged GET ("bytes 0-0"). Only
 * a 206 answer proves that the server can seek.
 */
internal class ResponseLengthParser : (Response) -> Long {
    override fun invoke(response: Response): Long {
        if (response.code != 206) {
            throw UserFacingException("This server does not support seekable playback.", response.code)
        }
        return parseContentRange(0L, response.header("Content-Range")).second
    }
}
