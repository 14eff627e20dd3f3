/*
 * Records a live MPEG-2 transport stream into numbered segment files and passes each finished
 * segment to a caller-supplied suspend task. recordTransport first probes the stream start to find
 * the packet framing. It then reads packets one at a time, follows the PAT to a PMT to pick one
 * audio PID, and reads that PID's PTS timestamps. Output goes to a .part file that opens with the
 * latest PAT and PMT sections. The file is renamed and handed on once about four seconds of ticks
 * have built up, at a timing jump, or at end of stream; a finally block closes and deletes any
 * part left unfinished.
 */
package app.media2

import androidx.lifecycle.k_2
import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.io.PushbackInputStream
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

/**
 * directory receives the .part and finished .ts files. progressCallback gets the current part's
 * byte total just before each write.
 */
class TransportRecorder(
    @JvmField val directory: File,
    @JvmField val progressCallback: ListenerFactory
) {
    /**
     * task is awaited inside the read loop, so no packets are read while a segment is being
     * handled. Cancellation is checked around every read.
     */
    internal suspend fun recordTransport(input: PushbackInputStream, task: suspend (Segment2) -> Unit) {
        val reader = BufferedInputStream(input, IO_BUFFER_SIZE)
        // The mark lets reset() rewind, so the probed bytes are read again as ordinary packets and
        // none are lost.
        reader.mark(STREAM_PROBE_BYTES)
        val probe = ByteArray(STREAM_PROBE_BYTES)
        var probeSize = 0
        while (probeSize < probe.size) {
            coroutineContext.ensureActive()
            val count = try {
                reader.read(probe, probeSize, probe.size - probeSize)
            } catch (e: IOException) {
                // Checking after an IOException means a read broken by cancellation surfaces as
                // cancellation, not as an I/O error.
                coroutineContext.ensureActive()
                throw e
            }
            coroutineContext.ensureActive()
            if (count < 0) break
            // A read that returns zero bytes made no progress, so it is treated as a stream error
            // instead of being retried forever.
            if (count == 0) {
                throw TransportStreamException(probeSize)
            }
            probeSize += count
        }
        reader.reset()
        // If no framing is detected, the stream is read as plain 188-byte packets starting at
        // offset 0.
        val framing = detectPacketFraming(probe.copyOf(probeSize)) ?: PacketFraming(bytes = 188, offset = 0)
        val packetBlock = ByteArray(framing.bytes)
        // A framed block may be larger than one packet; framing.offset locates the 188-byte packet
        // inside it.
        val packet = ByteArray(188)
        var patAssembler = PsiSectionAssembler(0)
        var pmtAssembler: PsiSectionAssembler? = null
        var outputIndex = 0L
        var outputStream: OutputStream? = null
        var activePart: File? = null
        var outputBytes = 0L
        var tickRemainder = 0L
        var nextDiscontinuity = false
        var selectedAudioPid: Int? = null
        var previousPts: Long? = null
        // Set once timed output is running; cleared after a timing discontinuity
        var chunkStartPts: Long? = null
        var chunkTicks = 0L
        // This is the length credited to the last packet when a chunk closes at end of stream or
        // at a timing jump. Each later forward PTS step replaces it.
        var chunkDurationTicks = TYPICAL_PACKET_TICKS
        // Counts bytes dropped before any output file is open, so a stream with no usable audio
        // cannot be read forever.
        var streamBytes = 0L
        var packetsRead = 0L

        // outputBytes is reset for each new part, so the cap applies per segment. Callers must
        // have opened outputStream first.
        fun writeChunkBytes(bytes: ByteArray) {
            val nextSize = outputBytes + bytes.size
            if (nextSize > MAX_LIVE_OUTPUT_BYTES) {
                throw IOException(
                    "This channel did not provide a usable audio timing boundary. Retry or choose another channel."
                )
            }
            progressCallback.invoke(nextSize)
            outputStream!!.write(bytes)
            outputBytes = nextSize
        }

        // Starts the next .part file and writes the stored PAT and PMT sections first, so each
        // segment carries its own tables.
        fun writeBufferedPackets() {
            val part = File(directory, "transport-$outputIndex.ts.part")
            activePart = part
            outputStream = part.outputStream().buffered(IO_BUFFER_SIZE)
            outputBytes = 0L
            patAssembler.tables.forEach { writeChunkBytes(it) }
            pmtAssembler?.tables?.forEach { writeChunkBytes(it) }
        }

        // Does nothing if no part is open. Otherwise it closes, renames and numbers the part, then
        // awaits task.
        suspend fun rotateChunk(durationTicks: Long) {
            coroutineContext.ensureActive()
            val part = activePart ?: return
            outputStream?.close()
            outputStream = null
            val finalFile = File(directory, "transport-$outputIndex.ts")
            outputIndex += 1
            if (!part.renameTo(finalFile)) {
                throw IOException("Ray could not save the live channel buffer.")
            }
            activePart = finalFile
            // 90 kHz ticks to milliseconds, carrying the leftover ticks into the next segment
            val durationIncludingRemainder = durationTicks + tickRemainder
            // Example: 360045 ticks with no remainder gives 4000 ms and carries 45 ticks forward.
            // A result of zero is raised to 1 ms.
            val durationMs = (durationIncludingRemainder / 90L).coerceAtLeast(1L)
            tickRemainder = durationIncludingRemainder % 90L
            coroutineContext.ensureActive()
            // Cleared before task runs, so the finally block never deletes a file that was already
            // handed on.
            activePart = null
            task.invoke(
                Segment2(
                    file = finalFile,
                    durationMs = durationMs,
                    discontinuity = nextDiscontinuity
                )
            )
        }

        try {
            while (true) {
                coroutineContext.ensureActive()
                var bytesRead = 0
                while (bytesRead < packetBlock.size) {
                    val count = try {
                        reader.read(packetBlock, bytesRead, packetBlock.size - bytesRead)
                    } catch (e: IOException) {
                        coroutineContext.ensureActive()
                        throw e
                    }
                    coroutineContext.ensureActive()
                    if (count < 0) {
                        break
                    }
                    if (count == 0) {
                        throw TransportStreamException(bytesRead, packetBlock.size, packetsRead, true)
                    }
                    bytesRead += count
                }
                // A clean end of stream. The open chunk is closed, with one extra packet duration
                // added for its final frame.
                if (bytesRead == 0) {
                    if (previousPts == null) {
                        throw IOException(
                            "The channel ended before usable audio arrived. Retry the channel."
                        )
                    }
                    if (outputStream != null) {
                        rotateChunk(durationTicks = chunkTicks + chunkDurationTicks)
                    }
                    break
                }
                // The block must be complete and must hold the 0x47 sync byte at the framing
                // offset.
                if (bytesRead != packetBlock.size || packetBlock[framing.offset] != 0x47.toByte()) {
                    throw TransportStreamException(
                        bytesRead,
                        packetBlock.size,
                        packetsRead,
                        bytesRead != packetBlock.size
                    )
                }
                System.arraycopy(packetBlock, framing.offset, packet, 0, packet.size)
                packetsRead += 1
                // Packets flagged with a transport error, or with non-zero scrambling bits, end
                // the recording.
                if (packet[1].toInt() and 0x80 != 0) throw IOException("The channel provider sent damaged media. Retry the channel.")
                if (packet[3].toInt() and 0xC0 != 0) throw IOException("This channel uses scrambled media that Ray cannot process.")
                // The 13-bit PID is taken from the low 5 bits of byte 1 and all of byte 2.
                val pid = ((packet[1].toInt() and 0x1F) shl 8) or (packet[2].toInt() and 0xFF)
                val pat = patAssembler
                if (pid == 0 && pat.addPacket(packet)) {
                    val table = pat.table
                    // Program entries start after the 8-byte section header and stop before the
                    // trailing 4-byte CRC. Program 0 is skipped, and the first other program's PMT
                    // PID is used.
                    var offset = 8
                    while (offset + 4 <= table.size - 4) {
                        val program = table.readUint16(offset)
                        if (program != 0) {
                            val candidate = table.readUint16(offset + 2) and 0x1FFF
                            // The assembler is replaced only when the PMT PID changes, so repeated
                            // identical PATs keep a PMT already in progress.
                            if (pmtAssembler?.pid != candidate) {
                                pmtAssembler = PsiSectionAssembler(candidate)
                            }
                            break
                        }
                        offset += 4
                    }
                }
                var pidAvailable = selectedAudioPid
                val pmt = pmtAssembler
                if (pmt != null && pid == pmt.pid && pmt.addPacket(packet)) {
                    val table = pmt.table
                    if (table.size >= 16) {
                        // Elementary stream entries begin after the program info descriptors. Each
                        // entry is 5 bytes plus its own descriptor length.
                        val programInfoLength = table.readUint16(10) and 0x0FFF
                        var offset = 12 + programInfoLength
                        var detectedAudioPid: Int?
                        while (true) {
                            // Reaching the CRC without a match means this PMT names no audio
                            // stream; the previously chosen PID then stays in use.
                            if (offset + 5 > table.size - 4) {
                                detectedAudioPid = null
                                break
                            }
                            val type = table[offset].toInt() and 0xFF
                            val elementaryInfoLength = table.readUint16(offset + 3) and 0x0FFF
                            val descriptorStart = offset + 5
                            val descriptorEnd = descriptorStart + elementaryInfoLength
                            if (descriptorEnd > table.size - 4) {
                                throw IOException(
                                    "The channel sent an incomplete audio programme table. Retry the channel."
                                )
                            }
                            if (hasAudioDescriptor(type, table, descriptorStart, descriptorEnd)) {
                                detectedAudioPid = table.readUint16(offset + 1) and 0x1FFF
                                break
                            }
                            offset += 5 + elementaryInfoLength
                        }
                        // Once a PID is chosen, a later PMT naming a different audio PID stops the
                        // recording rather than mixing two tracks.
                        if (selectedAudioPid != null && detectedAudioPid != null && detectedAudioPid != selectedAudioPid) {
                            throw IOException(
                                "This channel changed its audio track. Restart live subtitles to continue safely."
                            )
                        }
                        pidAvailable = detectedAudioPid ?: selectedAudioPid
                    }
                    // The first output part opens as soon as an audio PID is known. continue skips
                    // writing this PMT packet, because its section was just written by
                    // writeBufferedPackets.
                    if (pidAvailable != null && outputStream == null && chunkStartPts == null) {
                        writeBufferedPackets()
                        selectedAudioPid = pidAvailable
                        continue
                    }
                }
                selectedAudioPid = pidAvailable
                // A PTS is looked for only on the audio PID, and only in packets that start a
                // payload unit.
                val pts = if (pidAvailable != null && pid == pidAvailable && (packet[1].toInt() and 0x40) != 0) {
                    packet.readAdaptationLength()?.let { adaptationEnd ->
                        if (adaptationEnd + 14 <= packet.size &&
                            packet[adaptationEnd] == 0.toByte() &&
                            packet[adaptationEnd + 1] == 0.toByte() &&
                            packet[adaptationEnd + 2] == 1.toByte() &&
                            packet[adaptationEnd + 7].toInt() and 0x80 != 0
                        ) {
                            // The five masked bytes drop the marker bits and join into a 33-bit
                            // PTS. pts0 supplies bits 30 to 32.
                            val pts0 = packet[adaptationEnd + 9].toLong() and 0x0E
                            val pts1 = packet[adaptationEnd + 10].toLong().and(0xFF)
                            val pts2 = packet[adaptationEnd + 11].toLong().and(0xFE)
                            val pts3 = packet[adaptationEnd + 12].toLong().and(0xFF)
                            val pts4 = packet[adaptationEnd + 13].toLong().and(0xFE)
                            (pts0 shl 29) or (pts1 shl 22) or (pts2 shl 14) or (pts3 shl 7) or (pts4 shr 1)
                        } else {
                            null
                        }
                    }
                } else {
                    null
                }
                if (pts != null) {
                    val last = previousPts
                    if (last != null) {
                        // Signed difference of two 33-bit PTS values
                        val delta = ((pts - last + (1L shl 32)) and ((1L shl 33) - 1L)) - (1L shl 32)
                        // A backward step, or a gap over 30 s, closes the current chunk and flags
                        // the next segment as discontinuous. Timing then restarts at the next PTS.
                        if (delta < 0L || delta / 90L > MAX_PTS_GAP_MS) {
                            if (outputStream != null) {
                                rotateChunk(chunkTicks + chunkDurationTicks)
                            }
                            nextDiscontinuity = true
                            chunkTicks = 0L
                            chunkStartPts = null
                        } else if (delta > 0L) {
                            chunkTicks += delta
                            // The step is clamped between 90 and 90000 ticks, which is 1 ms to 1
                            // s.
                            chunkDurationTicks = delta.coerceIn(90L, 90_000L)
                        }
                    }
                    if (chunkStartPts != null) {
                        // Rotation happens on whole elapsed milliseconds, for example at 360000
                        // ticks. The discontinuity flag applies only to the segment written first
                        // after a jump.
                        if (chunkTicks / 90L >= SEGMENT_TARGET_MS) {
                            rotateChunk(chunkTicks)
                            nextDiscontinuity = false
                            writeBufferedPackets()
                            chunkTicks = 0L
                            chunkStartPts = pts
                        }
                    } else {
                        // A part may already be open from the PMT step; in that case only the
                        // chunk start is recorded.
                        if (outputStream == null) {
                            writeBufferedPackets()
                        }
                        chunkStartPts = pts
                    }
                    previousPts = pts
                }
                // Until output opens, packets are dropped and only counted against the byte cap.
                if (outputStream != null) {
                    writeChunkBytes(packet)
                } else {
                    streamBytes += packet.size
                    if (streamBytes > MAX_LIVE_OUTPUT_BYTES) {
                        throw IOException(
                            "Ray could not find a supported audio track in this channel. Try another channel."
                        )
                    }
                }
            }
            // Reaching end of stream without renaming any segment counts as a failure.
            if (outputIndex == 0L) {
                throw IOException(
                    "The channel ended before usable audio arrived. Retry the channel."
                )
            }
        } finally {
            // On any exit, the stream is closed and an unfinished part is deleted.
            outputStream?.close()
            activePart?.delete()
        }
    }

    companion object {
        @JvmField
        val audioStreamTypes: Set<Int> = setOf(3, 4, 15, 17, 129, 135)

        @JvmField
        val dolbyStreamTypes: Set<Int> = setOf(106, 122, 123, 124)

        @JvmField
        val audioCodecNames: Set<String> = setOf("AC-3", "EAC3", "DTS1", "DTS2", "DTS3")

        private const val IO_BUFFER_SIZE = 65536
        private const val STREAM_PROBE_BYTES = 612
        /**
         * 32 MiB. This caps each output part, and separately the bytes dropped before output
         * starts.
         */
        private const val MAX_LIVE_OUTPUT_BYTES = 33_554_432L
        private const val TYPICAL_PACKET_TICKS = 1800L
        /**
         * A forward PTS jump longer than this is handled like a backward one.
         */
        private const val MAX_PTS_GAP_MS = 30_000L
        /**
         * Chunks rotate once they hold at least this much PTS time.
         */
        private const val SEGMENT_TARGET_MS = 4000L
    }
}
