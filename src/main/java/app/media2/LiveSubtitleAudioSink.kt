/*
 * Collects sample bytes from an extractor into one growing buffer and turns each finished sample
 * into a queued AudioFrame, which a consumer drains with pollFrame. The sampleData overloads
 * append bytes at writeOffset. sampleMetadata then finds the sample from its size and its offset
 * from the buffer end. It checks encryption, bounds and the optional supplemental Opus layout,
 * copies the payload out and compacts the buffer. format must arrive before the first
 * sampleMetadata, and sawProtectedData carries supplemental-part state from validateEncryption
 * into sampleMetadata.
 */
package app.media2

import androidx.media3.common.C
import androidx.media3.common.DataReader
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.extractor.TrackOutput
import androidx.media3.extractor.TrackOutput.CryptoData
import java.io.EOFException
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays
import androidx.media3.extractor.OpusUtil

class LiveSubtitleAudioSink(
    private val allowProtectedOpus: Boolean,
) : TrackOutput {
    /**
     * Finished frames waiting for pollFrame, oldest first, capped at MAX_FRAMES. pendingBytes
     * holds the sum of their payload sizes, checked against MAX_PENDING_BYTES.
     */
    internal val frames: ArrayDeque<AudioFrame> = ArrayDeque()
    internal var pendingBytes = 0
    /**
     * Set when a supplemental part arrives for Opus, and a sample without the supplemental flag is
     * then rejected. It survives a sample only while it was already set and later bytes (offset >
     * 0) remain in the buffer.
     */
    internal var sawProtectedData = false
    internal var format: Format? = null
    /**
     * Bytes not yet claimed by sampleMetadata lie in 0 until writeOffset; ensureCapacity grows the
     * buffer up to MAX_COMPONENT_BYTES.
     */
    internal var buffer = ByteArray(8192)
    internal var writeOffset = 0

    override fun sampleData(input: ParsableByteArray, length: Int, sampleDataPart: Int) {
        validateEncryption(sampleDataPart)
        ensureCapacity(length)
        input.readBytes(buffer, writeOffset, length)
        writeOffset += length
    }

    override fun sampleData(input: DataReader, length: Int, allowEndOfInput: Boolean, sampleDataPart: Int): Int {
        validateEncryption(sampleDataPart)
        // Each call reads at most 16384 bytes, so a larger length arrives over several calls, and
        // the returned count tells the caller how much was taken.
        val readLength = minOf(length, 16384)
        ensureCapacity(readLength)
        val bytesRead = input.read(buffer, writeOffset, readLength)
        when {
            // A negative count marks end of input: with allowEndOfInput it is returned and nothing
            // is appended, otherwise EOFException is thrown. A count of zero appends nothing.
            bytesRead >= 0 -> writeOffset += bytesRead
            !allowEndOfInput -> throw EOFException()
        }
        return bytesRead
    }

    override fun sampleMetadata(
        timeUs: Long,
        flags: Int,
        size: Int,
        offset: Int,
        cryptoData: CryptoData?,
    ) {
        if (cryptoData != null || flags and C.BUFFER_FLAG_ENCRYPTED != 0) {
            throw ConfigIoException("This channel's protected audio cannot be used for live subtitles.")
        }
        if (
            timeUs == C.TIME_UNSET ||
            size <= 0 ||
            size > MAX_COMPONENT_BYTES ||
            offset < 0 ||
            size + offset > writeOffset
        ) {
            throw IOException("The channel sent an invalid audio frame or timestamp. Retry live subtitles.")
        }
        // These limits count only frames not yet drained by pollFrame, so if the consumer stops
        // polling, later samples fail here.
        if (frames.size >= MAX_FRAMES || pendingBytes + size > MAX_PENDING_BYTES) {
            throw IOException("The channel produced too much audio at once. Retry live subtitles.")
        }

        // offset counts bytes written after this sample, so with writeOffset 100, size 60 and
        // offset 10 the sample spans 30 until 90.
        val start = writeOffset - size - offset
        val payloadStart: Int
        val payloadSize: Int
        val packetDurationMs: Long
        if (flags and C.BUFFER_FLAG_HAS_SUPPLEMENTAL_DATA != 0) {
            if (!allowProtectedOpus) {
                throw IOException("The video audio format is not supported.")
            }
            if (format?.sampleMimeType != MimeTypes.AUDIO_OPUS || size < Int.SIZE_BYTES) {
                throw IOException("The video audio format is not supported.")
            }
            // Big-endian payload size, the payload, then an optional little-endian duration.
            payloadSize = ByteBuffer.wrap(buffer, start, Int.SIZE_BYTES).int
            if (payloadSize <= 0 || payloadSize > size - Int.SIZE_BYTES) {
                throw IOException("The video audio format is not supported.")
            }
            payloadStart = start + Int.SIZE_BYTES
            // Whatever follows the payload must be exactly eight bytes or nothing. Size 112 with
            // payloadSize 100 leaves 8 and reads a duration, while a remainder of 3 is rejected
            // below.
            val durationSize = size - Int.SIZE_BYTES - payloadSize
            packetDurationMs =
                if (durationSize == Long.SIZE_BYTES) {
                    ByteBuffer.wrap(buffer, payloadStart + payloadSize, Long.SIZE_BYTES)
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .long
                } else {
                    0L
                }
            if (durationSize !in setOf(0, Long.SIZE_BYTES) ||
                packetDurationMs !in 0L..MAX_PACKET_DURATION_MS
            ) {
                throw IOException("The video audio format is not supported.")
            }
        } else {
            if (sawProtectedData) {
                throw IOException("The video audio format is not supported.")
            }
            payloadStart = start
            payloadSize = size
            packetDurationMs = 0L
        }

        val data = buffer.copyOfRange(payloadStart, payloadStart + payloadSize)
        if (packetDurationMs > 0L) {
            // A declared duration must not exceed 1000 times the value OpusUtil.getPacketDurationUs returns for the
            // first two payload bytes, and that value must lie in 2_500..120_000. A one-byte
            // payload pads with zero.
            val headerDuration =
                runCatching { OpusUtil.getPacketDurationUs(data) }.getOrNull()
            if (headerDuration == null ||
                headerDuration !in 2_500L..120_000L ||
                packetDurationMs > headerDuration * 1_000
            ) {
                throw IOException("The video audio format is not supported.")
            }
        }
        frames += AudioFrame(
            data = data,
            timeUs = timeUs,
            flags = flags and C.BUFFER_FLAG_HAS_SUPPLEMENTAL_DATA.inv(),
            format = format ?: throw IOException("The channel's audio format is missing."),
            packetDurationMs = packetDurationMs,
        )
        pendingBytes += payloadSize
        // Keeps only the bytes written after this sample by moving them to the front. In the
        // example above, bytes 90 until 100 become 0 until 10, and everything before the sample
        // start is discarded.
        buffer.copyInto(buffer, 0, writeOffset - offset, writeOffset)
        writeOffset = offset
        sawProtectedData = sawProtectedData && offset > 0
    }

    override fun format(format: Format) {
        this.format = format
    }

    /**
     * On an empty queue removeFirst throws NoSuchElementException; otherwise the frame's bytes are
     * released from pendingBytes.
     */
    fun pollFrame(): AudioFrame = frames.removeFirst().also {
        pendingBytes -= it.data.size
    }

    private fun validateEncryption(encryption: Int) {
        // A supplemental part is accepted only for Opus with allowProtectedOpus. Any other
        // non-main part, including a refused supplemental part, throws before bytes are read.
        when {
            encryption == TrackOutput.SAMPLE_DATA_PART_SUPPLEMENTAL &&
                allowProtectedOpus &&
                format?.sampleMimeType == MimeTypes.AUDIO_OPUS -> sawProtectedData = true
            encryption != TrackOutput.SAMPLE_DATA_PART_MAIN -> throw ConfigIoException(
                "The channel's audio contains unsupported protected data.",
            )
        }
    }

    private fun ensureCapacity(additional: Int) {
        // Caps the unclaimed bytes at MAX_COMPONENT_BYTES in total and rejects a negative length.
        if (additional < 0 || additional > MAX_COMPONENT_BYTES - writeOffset) {
            throw IOException("The channel sent an oversized audio frame.")
        }
        if (writeOffset + additional > buffer.size) {
            // Capacity doubles, capped at MAX_COMPONENT_BYTES, or becomes the exact need when that
            // is larger. Size 8192, writeOffset 8000 and additional 500 give 16384.
            buffer = Arrays.copyOf(buffer, maxOf(writeOffset + additional, minOf(MAX_COMPONENT_BYTES, buffer.size * 2)))
        }
    }

    private companion object {
        const val MAX_COMPONENT_BYTES = 262_144
        const val MAX_FRAMES = 4_096
        const val MAX_PENDING_BYTES = 1_048_576
        const val MAX_PACKET_DURATION_MS = 120_000_000L
    }
}
