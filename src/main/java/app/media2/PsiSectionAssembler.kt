/*
 * Reassembles one PSI section of an MPEG transport stream from 188-byte packets. Feed addPacket
 * its packets in arrival order. A packet with the payload-start bit discards any partial section.
 * Once the full section length is buffered, addPacket returns true, leaving the section in table
 * and copies of its packets in tables.
 */
package app.media2

import java.io.ByteArrayOutputStream
import java.io.IOException

class PsiSectionAssembler(val pid: Int) {
    var collecting = false
    var tables = emptyList<ByteArray>()
    var table = ByteArray(0)
    val buffer = ByteArrayOutputStream(1024)
    val packets = ArrayList<ByteArray>()

    @Throws(IOException::class)
    fun addPacket(packet: ByteArray): Boolean {
        val length = readAdaptationLength(packet) ?: return false
        var payloadOffset = length
        val payloadStart = packet[1].toInt() and 0x40

        if (payloadStart != 0) {
            // A new section starts here: skip the pointer field and drop any partial section.
            payloadOffset += (packet[payloadOffset].toInt() and 0xff) + 1
            buffer.reset()
            packets.clear()
            collecting = payloadOffset < 188
        }

        if (!collecting || payloadOffset >= 188) return false
        packets += packet.copyOf()
        buffer.write(packet, payloadOffset, 188 - payloadOffset)
        val bytes = buffer.toByteArray()
        if (bytes.size < 3) return false
        // The low 12 bits read from offset 1, plus the 3 leading bytes, give the full size, so a
        // masked value of 13 means 16 bytes.
        val sectionLength = (bytes.readUint16(1) and 0x0fff) + 3
        if (sectionLength > 1024) throw IOException("The channel sent an invalid programme table.")
        if (bytes.size < sectionLength) return false
        table = bytes.copyOf(sectionLength)
        tables = packets.toList()
        collecting = false
        return true
    }
}
