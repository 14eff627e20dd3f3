package app.media2

import java.io.File
import java.io.IOException
import java.io.InputStream

/**
 * Copies one segment that HlsRecorder.enqueueSegment opened into the recording folder under its
 * recorded name, on the recorder's disk thread. The first failure is kept in writeError, so the
 * next segment and the finish task report it. The open-copy counters are lowered whatever happens.
 */
internal class SegmentCopyTask(
    private val recorder: HlsRecorder,
    private val name: String,
    private val source: InputStream,
    private val length: Long,
) : Runnable {
    override fun run() {
        try {
            source.use { input ->
                File(recorder.folder, name).outputStream().use { output ->
                    input.copyTo(output)
                    output.fd.sync()
                }
            }
        } catch (error: IOException) {
            if (recorder.writeError == null) {
                recorder.writeError = IOException("A channel recording segment could not be saved.", error)
            }
        } finally {
            synchronized(recorder) {
                recorder.openSegments -= 1
                recorder.inFlightBytes -= length
            }
        }
    }
}
