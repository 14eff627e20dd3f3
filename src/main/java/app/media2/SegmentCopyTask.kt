package app.media2

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * Copies one segment that HlsRecorder.enqueueSegment opened into the recording folder under its
 * recorded name, on the recorder's disk thread. The same job stands as the save-video kind of
 * RecordingSaveTask, which R8 merged with Sentry's session-replay segment capture and which is not
 * built; this class does that job under the names HlsRecorder calls.
 */
internal class SegmentCopyTask(
    private val recording: HlsRecorder,
    private val fileName: String,
    private val stream: FileInputStream,
    private val length: Long,
) : Runnable {
    override fun run() {
        val output = File(recording.folder, fileName)
        try {
            try {
                stream.use {
                    // After an earlier write error the segment is not written, but the stream is
                    // still closed and the counts below still drop.
                    if (recording.writeError == null) {
                        recording.listener.invoke()
                        FileOutputStream(output).use { fos ->
                            var remaining = length
                            val buffer = ByteArray(65536)
                            // Copies exactly length bytes in chunks of up to 64 KiB; free space is
                            // checked before every chunk.
                            while (remaining > 0) {
                                // Stop once less than 64 MiB stay free on the device.
                                if (recording.freeSpaceProvider.invoke(recording.folder) < 67108864L) {
                                    throw IOException("Recording stopped because this device is low on storage.")
                                }
                                val read = stream.read(buffer, 0, minOf(remaining, buffer.size.toLong()).toInt())
                                // A read of 0 or -1 before length bytes arrive means the source
                                // was shorter than announced.
                                if (read <= 0) {
                                    throw IOException("A channel recording segment ended unexpectedly.")
                                }
                                fos.write(buffer, 0, read)
                                remaining -= read.toLong()
                            }
                            // The source must end exactly at length; one more byte means it grew
                            // during the copy.
                            if (stream.read() != -1) {
                                throw IOException("A channel recording segment changed while it was being saved.")
                            }
                            // Flushes the data to the device before the stream closes.
                            fos.fd.sync()
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure removes the partial file. Only the first error is kept, and the
                // recording is stopped while its lock is held.
                output.delete()
                synchronized(recording) {
                    if (recording.writeError == null) {
                        recording.writeError = IOException(
                            "Recording could not be saved. Check this device\u2019s available storage and try again.",
                            e,
                        )
                    }
                    recording.stop()
                }
            }
        } finally {
            // Runs on success, failure or skipped write, so openSegments drops by one and
            // inFlightBytes by this segment's length every time.
            synchronized(recording) {
                recording.openSegments--
                recording.inFlightBytes -= length
            }
        }
    }
}
