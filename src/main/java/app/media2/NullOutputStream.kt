package app.media2

import java.io.OutputStream

/** [java.io.OutputStream] class that ignores all bytes written to it. */
class NullOutputStream(@JvmField val mode: Int) : OutputStream() {
    private fun acceptIndex(index: Int) {
    }

    private fun acceptOffset(offset: Int) {
    }

    private fun acceptLength(length: Int) {
    }

    // Modes 1 and 2 describe themselves as ByteStreams.nullOutputStream(); mode 2 also validates ranges
    override fun toString(): String {
        return when (mode) {
            1 -> "ByteStreams.nullOutputStream()"
            2 -> "ByteStreams.nullOutputStream()"
            else -> super.toString()
        }
    }

    override fun write(b: Int) {
    }

    /**
     * In mode 0, OutputStream.write(b) forwards to write(b, 0, b.size).
     */
    override fun write(b: ByteArray) {
        when (mode) {
            1, 2 -> return
            else -> super.write(b)
        }
    }

    /**
     * Modes 0 and 1 discard silently. Other modes pass the range to
     * RangeChecks.checkPositionIndexes and still write nothing.
     */
    override fun write(b: ByteArray, off: Int, len: Int) {
        when (mode) {
            0, 1 -> return
            else -> AbstractList.checkRangeIndexes(off, off + len, b.size)
        }
    }
}
