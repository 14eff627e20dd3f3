package app.media2

import app.io.drainExactly
import java.io.BufferedInputStream
import java.io.InputStream

// Mode 0 expects the source to supply the whole limit and fails when it ends early;
// mode 1 caps reads at the limit and drains the rest of it on close.
internal class LimitedInputStream private constructor(
    private val source: InputStream,
    private val mode: Int,
    initialRemaining: Long,
) : InputStream() {
    private var remaining = initialRemaining

    constructor(input: InputStream, maxBytes: Long) : this(input, 0, maxBytes) {
        require(maxBytes > 0)
    }
    constructor(source: BufferedInputStream, maxBytes: Int) : this(source, 1, maxBytes.toLong())

    override fun available(): Int = when (mode) {
        0 -> minOf(source.available().toLong(), remaining).toInt()
        else -> minOf((source as BufferedInputStream).available(), remaining.toInt())
    }

    override fun close() {
        when (mode) {
            0 -> source.close()
            else -> {
                (source as BufferedInputStream).drainExactly(remaining)
                remaining = 0
            }
        }
    }

    override fun read(): Int = when (mode) {
        0 -> {
            if (remaining == 0L) {
                -1
            } else {
                source.read().also { value ->
                    if (value < 0) throw IncompleteRangeException()
                    remaining -= 1
                }
            }
        }
        else -> {
            if (remaining <= 0L) {
                -1
            } else {
                (source as BufferedInputStream).read().also { value -> if (value != -1) remaining -= 1 }
            }
        }
    }

    override fun read(bytes: ByteArray, offset: Int, length: Int): Int = when (mode) {
        0 -> {
            require(offset >= 0 && length >= 0 && offset <= bytes.size - length)
            if (length == 0) {
                0
            } else if (remaining == 0L) {
                -1
            } else {
                val limit = minOf(length.toLong(), remaining).toInt()
                source.read(bytes, offset, limit).also { count ->
                    if (count < 0) throw IncompleteRangeException()
                    remaining -= count
                }
            }
        }
        else -> {
            if (remaining <= 0L) {
                -1
            } else {
                (source as BufferedInputStream).read(bytes, offset, minOf(length, remaining.toInt())).also { count ->
                    if (count > 0) remaining -= count
                }
            }
        }
    }

    override fun skip(n: Long): Long = when (mode) {
        1 -> (source as BufferedInputStream).skip(minOf(n, remaining)).also { skipped -> remaining -= skipped }
        else -> super.skip(n)
    }
}
