/*
 * Assembles a byte stream into frames whose length is read from the first three bytes of each
 * frame. Bytes collect in a fixed 1024-byte buffer until the declared length is reached. A copy of
 * the frame then goes to the callback and the buffer resets. A length outside 8..1024, or a byte
 * with no room left in the buffer, throws AudioTrackUnavailableException.
 */
package app.media2

import app.codec.SwitchFunction

class AdtsFrameAssembler {

    val buffer = ByteArray(1024)

    var writePosition = 0

    var frameLength = -1

    var codecSpecificData: ByteArray? = null

    var trackIndex: Int? = null

    var timestampUs: Long = 0L

    @Throws(AudioTrackUnavailableException::class)
    fun appendByte(byte: Byte, callback: SwitchFunction) {
        if(writePosition < buffer.size) {
            buffer[writePosition++] = byte
            // For example, bytes 1-2 of 0x01 and 0x2C give (1 shl 8) or 44 = 300, so the frame is
            // 303 bytes.
            if(writePosition == 3) {
                // 12-bit section length from header bytes 1-2, plus the 3 header bytes
                frameLength = (((buffer[1].toInt() and 15) shl 8) or (buffer[2].toInt() and 255)) + 3
                // The lower bound of 8 keeps frameLength above 3, so the check below cannot fire
                // while the header is still being read.
                if(frameLength !in 8..1024) {
                    throw AudioTrackUnavailableException(
                        "The selected audio track is no longer available. Choose an audio track and try again.",
                        mapOf("audio.selection.reason" to "invalid_programme_table")
                    )
                }
            }
            if(writePosition == frameLength) {
                val frame = buffer.copyOf(writePosition)
                // The assembler resets before the callback runs, so it is already clear for the
                // next frame even if the callback throws.
                writePosition = 0
                frameLength = -1
                callback.invoke(frame)
            }
        } else {
            throw AudioTrackUnavailableException(
                "The selected audio track is no longer available. Choose an audio track and try again.",
                mapOf("audio.selection.reason" to "invalid_programme_table")
            )
        }
    }
}
