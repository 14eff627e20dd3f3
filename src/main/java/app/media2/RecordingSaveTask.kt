/*
 * Runs one of two background jobs, chosen by the constructor used. One copies an exact byte count
 * from a stream into a recording's folder. The other is a session replay tick that may cut a
 * segment and end the replay. The copy updates the recording's openSegments and inFlightBytes
 * under the recording's lock, keeps the first failure in writeError and stops the recording on any
 * failure. The tick hands the replay cache to its callback, then advances the strategy's segment
 * number and timestamp when a segment is created.
 */
package app.media2

import io.sentry.android.replay.ReplayCache
import io.sentry.android.replay.ScreenshotRecorderConfig
import io.sentry.android.replay.capture.CaptureStrategy
import io.sentry.android.replay.capture.SessionCaptureStrategy
import io.sentry.SentryLevel
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date

internal class RecordingSaveTask private constructor(
    private val kind: Int,
    private val recording: RrwebRecording?,
    private val fileName: String?,
    private val stream: FileInputStream?,
    private val length: Long,
    private val processor: SessionCaptureStrategy?,
    private val callback: ((ReplayCache, Long) -> Unit)?,
    private val config: ScreenshotRecorderConfig?,
) : Runnable {
    /**
     * Builds a save job that writes exactly length bytes from stream into fileName inside
     * recording.folder. The stream is closed by the job itself.
     */
    constructor(
        recording: RrwebRecording,
        fileName: String,
        stream: FileInputStream,
        length: Long,
    ) : this(SAVE_VIDEO, recording, fileName, stream, length, null, null, null)

    /**
     * Builds a replay tick. A null config still lets the cache reach callback, but the tick then
     * cuts no segment and skips the session deadline check.
     */
    constructor(
        processor: SessionCaptureStrategy,
        callback: (ReplayCache, Long) -> Unit,
        length: Long,
        config: ScreenshotRecorderConfig?,
    ) : this(CAPTURE_SEGMENT, null, null, null, length, processor, callback, config)

    /**
     * Each constructor fixes kind, so an instance only ever runs the one job it was built for.
     */
    override fun run() {
        when (kind) {
            SAVE_VIDEO -> saveVideo()
            CAPTURE_SEGMENT -> captureSegment()
        }
    }

    private fun saveVideo() {
        // These assertions hold because the save constructor always supplies recording, stream and
        // fileName.
        val recording = recording!!
        val stream = stream!!
        val output = File(recording.folder, fileName!!)
        try {
            try {
                stream.use {
                    // After an earlier failure nothing is written, but the stream is still closed
                    // and the counters are still released in the finally block.
                    if (recording.writeError == null) {
                        recording.beforeSegmentWrite.invoke()
                        FileOutputStream(output).use { fos ->
                            var remaining = length
                            // Copies in 64 KiB chunks and never asks for more than remains; for
                            // example, length 100000 reads 65536 and then 34464.
                            val buffer = ByteArray(65536)
                            while (remaining > 0) {
                                // Stop once less than 64 MiB stay free on the device.
                                if (recording.freeSpaceProvider.invoke(recording.folder) < 67108864L) {
                                    throw IOException("Recording stopped because this device is low on storage.")
                                }
                                val read = stream.read(buffer, 0, minOf(remaining, buffer.size.toLong()).toInt())
                                // End of stream before length bytes have arrived counts as a
                                // truncated segment.
                                if (read <= 0) {
                                    throw IOException("A channel recording segment ended unexpectedly.")
                                }
                                fos.write(buffer, 0, read)
                                remaining -= read.toLong()
                            }
                            // One more byte past length means the source grew during the copy.
                            if (stream.read() != -1) {
                                throw IOException("A channel recording segment changed while it was being saved.")
                            }
                            // Forces the written bytes to the storage device before the output
                            // stream closes.
                            fos.fd.sync()
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception from the hook, the storage check or the copy deletes the partial
                // output file.
                output.delete()
                synchronized(recording) {
                    // Only the first failure is kept in writeError, but every failing save still
                    // stops the recording.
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
            // Runs on success and failure alike, so each save that reaches the copy releases its
            // segment slot and its length from inFlightBytes exactly once.
            synchronized(recording) {
                recording.openSegments--
                recording.inFlightBytes -= length
            }
        }
    }

    private fun captureSegment() {
        // Always present, because only the replay constructor selects CAPTURE_SEGMENT.
        val processor = processor!!
        val frameData = processor.replayCache
        val options = processor.replayOptions
        // The cache goes to callback before any check, so it is delivered even when the tick then
        // returns early.
        if (frameData != null) {
            callback!!.invoke(frameData, length)
        }
        val capturedAt = processor.segmentTimestamp
        // Without a segment start time there is nothing to measure the elapsed time against.
        if (capturedAt == null) {
            options.logger.log(SentryLevel.DEBUG, "Segment timestamp is not set, not recording frame")
            return
        }
        if (processor.terminating.get()) {
            options.logger.log(
                SentryLevel.DEBUG,
                "Not capturing segment, because the app is terminating, will be captured on next launch",
            )
            return
        }
        val config = config
        if (config == null) {
            options.logger.log(SentryLevel.DEBUG, "Recorder config is not set, not capturing a segment")
            return
        }
        // A single clock reading serves both the segment check and the session deadline check, so
        // they agree on the time.
        val now = processor.replayDateProvider.currentTimeMillis
        // A segment is built only after sessionSegmentDuration ms since capturedAt; e.g. 5000,
        // captured at 10000, now 15000 builds one.
        if (now - capturedAt.time >= options.sessionReplay.sessionSegmentDuration) {
            val segment = processor.newSegment(
                options.sessionReplay.sessionSegmentDuration,
                capturedAt,
                processor.currentReplayId,
                processor.currentSegment,
                config.recordingHeight,
                config.recordingWidth,
                config.frameRate,
                config.bitRate,
            )
            // Only a created segment is passed on and moves the segment number up by one.
            if (segment is CaptureStrategy.ReplaySegment.Created) {
                segment.capture(processor.replayScopes)
                processor.currentSegment = processor.currentSegment + 1
                // The next segment is measured from the new replay's timestamp rather than from
                // now.
                processor.segmentTimestamp = segment.replay.timestamp
            }
        }
        // Checked on every run, even when no segment was built; reaching sessionDuration ms since
        // the replay started stops it.
        if (now - processor.startTimestamp.get() >= options.sessionReplay.sessionDuration) {
            options.replayController.stop()
            options.logger.log(
                SentryLevel.INFO,
                "Session replay deadline exceeded (1h), stopping recording",
            )
        }
    }

    companion object {
        /**
         * Kind tags for the two jobs; run does nothing for any other value.
         */
        private const val SAVE_VIDEO = 0
        private const val CAPTURE_SEGMENT = 1
    }
}
