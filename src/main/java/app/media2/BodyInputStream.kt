/*
 * Wraps a stream so both read overloads pass data through unchanged, but any IOException raised
 * while reading is passed to throwInvalidInput with MediaPhase.Body and whatever it returns is
 * thrown instead.
 */
package app.media2

import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream

class BodyInputStream(stream: InputStream) : FilterInputStream(stream) {
    @Throws(MediaReadException::class)
    override fun read(): Int {
        try {
            return super.read()
        } catch (exception: IOException) {
            throw exception.throwInvalidInput(MediaPhase.Body)
        }
    }

    @Throws(MediaReadException::class)
    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        try {
            return super.read(buffer, offset, length)
        } catch (exception: IOException) {
            throw exception.throwInvalidInput(MediaPhase.Body)
        }
    }
}
