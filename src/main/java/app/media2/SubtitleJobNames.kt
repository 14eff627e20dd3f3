package app.media2

import java.util.Base64

// Names the files of the subtitle jobs (part subtitles-2) call that no other file of the first
// commit holds, written from their calls, or joined to the class that stands under another name.

/** A finished remote job as the completed-DASH result and the job rows hold it (status, cues). */
typealias ProgressInfo2 = RayRemoteSubtitleJob

/** Standard Base64 of the bytes, with padding (ResumableUploadCredentials' encoded credentials). */
fun ByteArray.encodeBase64(): String = Base64.getEncoder().encodeToString(this)

/** A subtitle transfer record's state change under the journal's lock (SubtitleTransferAction). */
typealias RecordStatusUpdate = RecordStateUpdate

/** The JSON settings a job's status update is read with: the defaults (ProcessingStatusUpdate). */
object JsonConfig {
    val defaults: JsonConfig get() = this
}

/** Where a step of a subtitle request stands: working, or ended as ready, failed or stopped. */
enum class SubtitleStatus { Working, Complete, Failed, Stopped }
