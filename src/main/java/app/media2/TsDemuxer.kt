/*
 * Cuts a byte stream into 188-byte MPEG-TS packets, checks each header, and feeds the payloads of
 * PID 0 and of the PIDs listed in metadata's values into one AdtsFrameAssembler per PID. feed
 * accepts chunks of any size; a partial packet waits in packetBuffer across calls, with packetFill
 * counting its bytes. Continuity counters, discontinuity flags and pointer fields decide where a
 * section starts or resumes. Malformed headers, lost sync and gaps inside a section throw, through
 * audioTrackUnavailable or as an ErrorWithDetails that carries an audio.selection.reason.
 */
package app.media2

import app.codec.SwitchFunction
import kotlin.math.min

/** Reads MPEG-TS packets and reassembles the PSI sections carried on the PAT and programme PIDs. */
class TsDemuxer {
    val packetBuffer = ByteArray(188)
    val patAssembler = AdtsFrameAssembler()
    val sectionAssemblers = linkedMapOf<Int, AdtsFrameAssembler>()
    var packetFill = 0
    var hasSynced = false
    var junkByteCount = 0
    var timeBase: ProgramTableSections? = null
    var programNumber: Int? = null
    var selectedPid: Int? = null
    var trackPid: Int? = null
    var pendingBytes: ByteArray? = null

    /**
     * Its values are the PIDs accepted besides 0, and its keys are not read here. While it is
     * empty, every packet other than PID 0 is dropped.
     */
    var metadata: Map<Int, Int> = emptyMap()

    private fun audioTrackUnavailable(): Nothing = TsStreamUtils.throwAudioTrackUnavailable()

    fun feed(bytes: ByteArray, offset: Int, length: Int) {
        // Checking offset <= size - length instead of offset + length <= size keeps the bounds
        // check from overflowing.
        require(offset >= 0 && length >= 0 && offset <= bytes.size - length)
        var readIndex = offset
        val endIndex = offset + length
        while (readIndex < endIndex) {
            if (packetFill == 0 && bytes[readIndex] != 0x47.toByte()) {
                // A lost sync byte is fatal once synced; before that, leading junk is skipped up to a limit.
                if (hasSynced) audioTrackUnavailable()
                junkByteCount += 1
                if (junkByteCount > 8 * 1024) audioTrackUnavailable()
                readIndex += 1
                continue
            }

            // Copies only what completes the packet. For example, with packetFill 100 and 500
            // bytes left, 88 bytes are copied and the rest waits for the next pass of the loop.
            val packetBytesToCopy = min(188 - packetFill, endIndex - readIndex)
            bytes.copyInto(packetBuffer, packetFill, readIndex, readIndex + packetBytesToCopy)
            packetFill += packetBytesToCopy
            readIndex += packetBytesToCopy
            if (packetFill != 188) continue

            packetFill = 0
            // The PID is the low 5 bits of byte 1 followed by byte 2. For example, bytes 0x41,
            // 0x00 give PID 0x100.
            val pid = (packetBuffer[1].toInt() and 0x1F shl 8) or (packetBuffer[2].toInt() and 0xFF)
            run packet@{
                val assembler = if (pid == 0) {
                    patAssembler
                } else {
                    val selected = selectedPid
                    // && binds tighter than ||, so the packet is dropped if another PID is
                    // selected or if this PID is not among metadata's values.
                    if (selected != null && pid != selected || !metadata.values.contains(pid)) return@packet
                    sectionAssemblers.getOrPut(pid) { AdtsFrameAssembler() }
                }
                val transportError = packetBuffer[1].toInt()
                val adaptationAndControl = packetBuffer[3].toInt()
                // Bit 0x80 of byte 1 is the transport error flag and bits 0xC0 of byte 3 are the
                // scrambling control. Either one being set rejects the packet.
                if (transportError and 0x80 != 0 || adaptationAndControl and 0xC0 != 0) audioTrackUnavailable()

                val adaptationControl = adaptationAndControl ushr 4 and 0x03
                // Adaptation field control 0 is rejected. Otherwise 1 means payload only, 2 means
                // adaptation field only, and 3 means both.
                if (adaptationControl and 0x03 == 0) audioTrackUnavailable()

                var payloadOffset = 4
                var discontinuity = false
                if (adaptationControl and 0x02 != 0) {
                    val adaptationLength = packetBuffer[payloadOffset].toInt() and 0xFF
                    if (adaptationLength > 183) audioTrackUnavailable()
                    if (adaptationLength > 0) {
                        discontinuity = packetBuffer[payloadOffset + 1].toInt() and 0x80 != 0
                    }
                    payloadOffset += 1 + adaptationLength
                }
                if (adaptationControl and 0x01 != 0) {
                    if (payloadOffset >= 188) audioTrackUnavailable()
                    val continuityCounter = adaptationAndControl and 0x0F
                    val payloadUnitStart = transportError and 0x40 != 0
                    val sectionCallback = SwitchFunction(pid, this, 2)
                    if (discontinuity) {
                        // A flagged discontinuity drops any partial section and forgets the last
                        // counter, so the counter check below is skipped for this packet.
                        assembler.writePosition = 0
                        assembler.frameLength = -1
                        assembler.trackIndex = null
                    }
                    val expectedCounter = assembler.trackIndex
                    if (expectedCounter != null) {
                        // A repeated counter with identical content is a duplicate packet.
                        if (continuityCounter == expectedCounter && assembler.codecSpecificData?.contentEquals(
                                packetBuffer
                            ) == true) return@packet
                        // trackIndex holds the previous counter, which must advance by one modulo
                        // 16; for example, 0 follows 15. A gap is accepted only when a new section
                        // starts right at a zero pointer field. In that case the partial section
                        // is discarded and timestampUs goes up by one.
                        if (continuityCounter != (expectedCounter + 1) and 0x0F) {
                            if (!payloadUnitStart || packetBuffer[payloadOffset].toInt() and 0xFF != 0) {
                                throw ErrorWithDetails(
                                    "The selected audio track is no longer available. Choose an audio track and try again.",
                                    mapOf(Pair("audio.selection.reason", "psi_continuity_gap_inside_section"))
                                )
                            }
                            assembler.writePosition = 0
                            assembler.frameLength = -1
                            assembler.timestampUs += 1L
                        }
                    }
                    assembler.trackIndex = continuityCounter
                    assembler.codecSpecificData = packetBuffer.copyOf()
                    if (payloadUnitStart) {
                        val pointerFieldOffset = payloadOffset
                        payloadOffset += 1
                        val sectionPointer = packetBuffer[pointerFieldOffset].toInt() and 0xFF
                        // The pointer can reach at most the last byte of the packet. For example,
                        // if the pointer field sits at offset 4, payloadOffset is 5 and the
                        // pointer may be at most 183.
                        if (sectionPointer > 188 - payloadOffset) {
                            throw ErrorWithDetails(
                                "The selected audio track is no longer available. Choose an audio track and try again.",
                                mapOf(Pair("audio.selection.reason", "invalid_programme_table"))
                            )
                        }
                        payloadOffset += sectionPointer
                        // Bytes before the pointer target finish the section already in progress.
                        if (assembler.writePosition > 0) {
                            // Bytes are fed only while writePosition stays above 0. A section that
                            // is still unfinished when the pointer target is reached gets
                            // rejected.
                            var index = pointerFieldOffset + 1
                            while (index < payloadOffset && assembler.writePosition > 0) {
                                assembler.appendByte(packetBuffer[index], sectionCallback)
                                index += 1
                            }
                            if (assembler.writePosition > 0) {
                                throw ErrorWithDetails(
                                    "The selected audio track is no longer available. Choose an audio track and try again.",
                                    mapOf(Pair("audio.selection.reason", "invalid_programme_table"))
                                )
                            }
                        }
                    } else if (assembler.writePosition == 0) {
                        // Without a payload unit start and with no section in progress, this
                        // payload would continue a section that was never begun, so the packet is
                        // ignored.
                        return@packet
                    }
                    // Stuffing bytes (0xFF) end the payload when no section is in progress.
                    while (payloadOffset < 188 && (assembler.writePosition != 0 || packetBuffer[payloadOffset] != 0xFF.toByte())) {
                        assembler.appendByte(packetBuffer[payloadOffset], sectionCallback)
                        payloadOffset += 1
                    }
                }
            }
            // This is set after any complete packet, including dropped or duplicate ones. From
            // then on, a missing sync byte throws instead of being skipped.
            hasSynced = true
        }
    }
}

/**
 * The programme association table's sections seen so far ([TsDemuxer.timeBase]): the transport
 * stream id [b], version [c] and last section number [d] they belong to, and each section's
 * programmes by section number [e]. A section of another stream, version or count starts anew.
 */
class ProgramTableSections(@JvmField val b: Int, @JvmField val c: Int, @JvmField val d: Int) {
    @JvmField val e = LinkedHashMap<Int, Map<Int, Int>>()
}
