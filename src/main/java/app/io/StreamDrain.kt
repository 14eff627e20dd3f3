package app.io

import java.io.BufferedInputStream
import java.io.EOFException

/** Reads and drops exactly [count] bytes; the stream ending first is an [EOFException]. */
fun BufferedInputStream.drainExactly(count: Long) {
    var left = count
    while (left > 0) {
        val skipped = skip(left)
        if (skipped > 0) {
            left -= skipped
        } else if (read() == -1) {
            throw EOFException("Stream ended $left bytes early")
        } else {
            left--
        }
    }
}
