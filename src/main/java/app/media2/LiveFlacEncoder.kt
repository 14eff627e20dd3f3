/*
 * Cuts buffered mono 48 kHz PCM into live audio pieces and encodes each one as a standalone FLAC
 * stream. drainSegments reads the first pendingSamples samples of pcmBuffer and picks a cut point:
 * a pause long enough after the target length, a forced cut at maxPieceMs, or a flush of the
 * remainder. It wraps each piece in a LiveAudioChunk together with the current discontinuity,
 * nextCause and pendingTags, which reset after the first chunk they are attached to.
 * samplesEmitted and nextSegmentIndex keep timestamps and indexes continuous across calls.
 */
package app.media2

import java.io.ByteArrayOutputStream
import kotlin.math.abs

internal class LiveFlacEncoder(
    val pieceDurationMs: Int,
    val shortPauseMs: Int,
    val longPauseThresholdMs: Int,
    val longPauseMs: Int,
    val maxPieceMs: Int,
) {
    var discontinuity = false

    /**
     * Holds 96000 samples, two seconds at 48 kHz. Pending audio starts at index 0 because
     * drainSegments shifts leftovers down after every cut.
     */
    var pcmBuffer = ShortArray(96000)
    var pendingSamples = 0
    /**
     * Running total of emitted samples that drainSegments only adds to, and the source of each
     * chunk's startMs and endMs.
     */
    var samplesEmitted = 0L
    /**
     * Indexes count up from 1 and rise by one per emitted chunk.
     */
    var nextSegmentIndex = 1
    /**
     * Copied unchanged into every chunk; drainSegments does not change it.
     */
    var segmentSerial = 0
    /**
     * Boundary cause of the last emitted chunk, which starts as tune_start for the first one.
     */
    var previousCause = "tune_start"
    var nextCause = "stream_restart"
    val pendingTags = mutableListOf<String>()

    /**
     * Returns every piece that can be cut now. Without flush it stops once less than
     * pieceDurationMs is buffered or no cut qualifies, and with flush it also emits the shorter
     * remainder.
     */
    fun drainSegments(flush: Boolean): ArrayList<LiveAudioChunk> {
        val result = ArrayList<LiveAudioChunk>()
        while (true) {
            // Sample counts at 48 kHz, for example pieceDurationMs 1500 gives 72000. The product
            // is an Int, so it stays exact only up to 44739 ms.
            val pieceSamples = pieceDurationMs * 48_000 / 1_000
            val maxSamples = maxPieceMs * 48_000 / 1_000
            val selected = when {
                pendingSamples >= pieceSamples || flush -> {
                    when {
                        // A remainder shorter than one piece is emitted only when flushing, and
                        // then whole, without a pause search.
                        flush && pendingSamples > 0 && pendingSamples < pieceSamples -> {
                            AudioCut(pendingSamples, 0, "flush")
                        }
                        else -> {
                            val limit = minOf(pendingSamples, maxSamples)
                            var silent = 0
                            var pause: AudioCut? = null

                            // Walks whole 960-sample (20 ms) blocks up to limit while tracking the
                            // run of silence ending at each block. A trailing partial block is not
                            // examined.
                            for (index in 0..(limit - 960) step 960) {
                                val end = index + 960
                                if (isSilent(pcmBuffer, index, end)) {
                                    silent += 960
                                } else {
                                    silent = 0
                                }

                                // Cuts are allowed only once the piece reaches the target length,
                                // and the silence needed grows to longPauseMs past
                                // longPauseThresholdMs. For example, with shortPauseMs 300 and
                                // 1500 ms below the threshold, a block ending at sample 72000
                                // after 15 silent blocks (14400 samples, 300 ms) cuts there.
                                if (end >= pieceSamples) {
                                    val requiredPause =
                                        if (end * 1_000 / 48_000 >= longPauseThresholdMs) {
                                            longPauseMs
                                        } else {
                                            shortPauseMs
                                        }

                                    val silentMs = silent * 1_000 / 48_000
                                    if (silentMs >= requiredPause) {
                                        // The boundary sits at the end of the silent run, so the
                                        // silence stays in this piece.
                                        pause = AudioCut(end, silentMs, "pause")
                                        break
                                    }
                                }
                            }

                            // Without a qualifying pause, a buffer at or above maxPieceMs is cut
                            // at exactly maxSamples. Otherwise only a flush takes everything, and
                            // an ordinary call waits for more audio.
                            pause ?: when {
                                pendingSamples >= maxSamples ->
                                    AudioCut(maxSamples, 0, "forced")
                                flush && pendingSamples > 0 ->
                                    AudioCut(pendingSamples, 0, "flush")
                                else -> break
                            }
                        }
                    }
                }
                else -> break
            }

            val boundary = selected.boundary
            val cut = selected.samples
            // Copies the piece out before the buffer is shifted below.
            val pcm = pcmBuffer.copyOfRange(0, cut)
            val startSamples = samplesEmitted
            // Both times come from the running sample count, so rounding never drifts: each
            // chunk's endMs equals the next chunk's startMs.
            val startMs = startSamples * 1_000 / 48_000
            samplesEmitted = startSamples + cut
            val endMs = samplesEmitted * 1_000 / 48_000
            val serial = nextSegmentIndex
            nextSegmentIndex += 1
            val segment = LiveAudioChunk(
                segmentIndex = serial,
                segmentSerial = segmentSerial,
                startMs = startMs,
                endMs = endMs,
                sourceStartMs = startMs,
                sourceEndMs = endMs,
                previousBoundaryCause = previousCause,
                boundaryCause = boundary,
                pauseMs = selected.pauseMs,
                voiceRatio = speechRatio(pcm),
                discontinuity = discontinuity,
                flacBytes = encodeFlac(pcm),
                metadataTags = pendingTags.toList(),
                nextBoundaryCause = nextCause,
            )

            result.add(segment)
            // These fields apply only to the chunk just built. nextCause falls back to
            // stream_restart unless it is set again before the next cut.
            discontinuity = false
            previousCause = boundary
            nextCause = "stream_restart"
            pendingTags.clear()
            // Moves the leftover samples to index 0 so the next pause search and copy start at the
            // front of the buffer.
            val remaining = pendingSamples - cut
            if (remaining > 0) {
                System.arraycopy(pcmBuffer, cut, pcmBuffer, 0, remaining)
            }
            pendingSamples = remaining
        }
        return result
    }

    /** Share of 960-sample chunks that are not silent. */
    private fun speechRatio(pcm: ShortArray): Double {
        var voiced = 0
        var chunks = 0
        var start = 0
        // The final chunk may be shorter than 960 samples but counts the same as a full one, and
        // an empty array gives 0.0 instead of dividing by zero.
        while (start < pcm.size) {
            val end = minOf(pcm.size, start + 960)
            if (!isSilent(pcm, start, end)) {
                voiced++
            }
            chunks++
            start = end
        }
        return if (chunks == 0) 0.0 else voiced.toDouble() / chunks
    }

    /** Encodes mono 16-bit 48 kHz PCM as a FLAC stream made of verbatim frames. */
    private fun encodeFlac(pcm: ShortArray): ByteArray {
        if (pcm.isEmpty()) {
            throw IllegalArgumentException("A live FLAC piece cannot be empty.")
        }
        // Capacity estimate: 2 bytes per sample, about 12 bytes of overhead per full frame, and 42
        // for the marker plus the STREAMINFO header and body.
        val output = ByteArrayOutputStream(pcm.size / 4096 * 12 + pcm.size * 2 + 42)
        // Stream marker bytes that open the output.
        output.write(byteArrayOf(102, 76, 97, 67))
        val length = pcm.size

        // Last metadata block: STREAMINFO, 34 bytes long
        output.write(128)
        output.write(0)
        output.write(0)
        output.write(34)

        val remainder = length % 4096
        // Every frame holds 4096 samples except the last, which a fixed block size stream leaves
        // out of the minimum. For example, 10000 samples gives 4096, 4096 and 1808, so the minimum is 4096.
        val minBlockSize = if (remainder == 0) {
            minOf(4096, length)
        } else {
            minOf(4096, length)
        }
        // Block sizes are written as 16-bit big-endian values.
        output.write(minBlockSize ushr 8 and 0xFF)
        output.write(minBlockSize and 0xFF)
        // A piece under 4096 samples has a single frame, so both the minimum and the maximum equal
        // its length.
        val maxBlockSize = minOf(4096, length)
        output.write(maxBlockSize ushr 8 and 0xFF)
        output.write(maxBlockSize and 0xFF)
        // Six zero bytes leave the minimum and maximum frame sizes unspecified.
        repeat(6) {
            output.write(0)
        }

        // Sample rate, channels, bits per sample and total sample count
        val streamInfo = length.toLong() and 0xFFFFFFFFFL or 0x0BB800F000000000L
        for (shift in 56 downTo 0 step 8) {
            output.write((streamInfo ushr shift and 0xFFL).toInt())
        }
        // Sixteen zero bytes fill the MD5 signature, which marks it as not computed.
        repeat(16) {
            output.write(0)
        }

        var frameIndex = 0
        var offset = 0
        while (offset < pcm.size) {
            val blockSize = minOf(4096, pcm.size - offset)
            val frame = ByteArrayOutputStream(blockSize * 2 + 16)
            // Frame sync bytes that start every frame header.
            frame.write(255)
            frame.write(248)
            // Code 12 stands for 4096 samples. Code 7 means the size follows the frame number as a
            // 16-bit value minus one.
            val blockSizeCode = if (blockSize == 4096) 12 else 7
            frame.write(blockSizeCode shl 4 or 0xA)
            frame.write(8)

            // Frame number in UTF-8 style coding
            if (frameIndex < 128) {
                frame.write(frameIndex)
            } else if (frameIndex < 2048) {
                frame.write(frameIndex ushr 6 or 0xC0)
                frame.write(frameIndex and 0x3F or 0x80)
            } else if (frameIndex < 65536) {
                frame.write(frameIndex ushr 12 or 0xE0)
                frame.write(frameIndex ushr 6 and 0x3F or 0x80)
                frame.write(frameIndex and 0x3F or 0x80)
            } else {
                frame.write(frameIndex ushr 18 or 0xF0)
                frame.write(frameIndex ushr 12 and 0x3F or 0x80)
                frame.write(frameIndex ushr 6 and 0x3F or 0x80)
                frame.write(frameIndex and 0x3F or 0x80)
            }

            // For example, a 1808-sample tail writes 1807.
            if (blockSizeCode == 7) {
                val lastIndex = blockSize - 1
                frame.write(lastIndex ushr 8 and 0xFF)
                frame.write(lastIndex and 0xFF)
            }

            // CRC-8 of the frame header
            val header = frame.toByteArray()
            var crc8 = 0
            for (byte in header) {
                crc8 = crc8 xor (byte.toInt() and 0xFF)
                repeat(8) {
                    crc8 = (if ((crc8 and 0x80) != 0) (crc8 shl 1) xor 7 else crc8 shl 1) and 0xFF
                }
            }
            // The CRC-8 covers every header byte written so far, including the frame number and
            // the size field, so it has to come after them.
            frame.write(crc8)

            // Verbatim subframe
            frame.write(2)
            val end = offset + blockSize
            for (index in offset until end) {
                // Each sample goes out as the two big-endian bytes of its 16-bit two's complement
                // value, so -2 becomes 0xFF 0xFE.
                val sample = pcm[index].toInt()
                frame.write((sample and 0xFFFF) ushr 8 and 0xFF)
                frame.write(sample and 0xFF)
            }
            offset = end

            // CRC-16 of the whole frame
            val body = frame.toByteArray()
            var crc16 = 0
            for (byte in body) {
                crc16 = crc16 xor ((byte.toInt() and 0xFF) shl 8)
                repeat(8) {
                    var next = crc16 shl 1
                    if ((crc16 and 0x8000) != 0) {
                        next = next xor 0x8005
                    }
                    crc16 = next and 0xFFFF
                }
            }
            // Appended high byte first; it covers the header, its CRC-8 and all sample bytes.
            frame.write(crc16 ushr 8 and 0xFF)
            frame.write(crc16 and 0xFF)
            output.write(frame.toByteArray())
            frameIndex++
        }
        return output.toByteArray()
    }

    /**
     * A range is silent when its mean absolute sample value is below 360. An empty range averages
     * to 0 and so counts as silent.
     */
    fun isSilent(samples: ShortArray, start: Int, end: Int): Boolean {
        var total = 0L
        for (index in start until end) {
            total += abs(samples[index].toInt())
        }
        val average = total / maxOf(1, end - start)
        return average < 360
    }
}
