package app.media2

import java.io.ByteArrayOutputStream
import java.io.InputStream

/*
 * The name NetworkRequest2.kt's send uses that no file holds: the bounded read of a Ray Cloud
 * answer's body.
 */

/**
 * [input] as UTF-8 text, at most [limit] bytes; a longer body is taken as an incomplete answer to
 * [operation] (the only exception of the code that carries a request type and says the answer was
 * incomplete; a reading of the call, since no file shows the body).
 */
fun MediaUtils.readLimitedText(input: InputStream, limit: Int, operation: RequestType): String {
    val output = ByteArrayOutputStream()
    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
    while (true) {
        val read = input.read(buffer)
        if (read < 0) break
        if (read > limit - output.size()) throw IncompleteSubtitleResponseException(operation)
        output.write(buffer, 0, read)
    }
    return output.toString(Charsets.UTF_8.name())
}
