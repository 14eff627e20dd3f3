/*
 * Runs a start or stop recording action against a PauseRewindController's session and publishes
 * the outcome into the host's mutable state. Starting takes the session lock, snapshots buffered
 * segments under the segment lock, creates an HlsRecorder and seeds it with already buffered
 * segments. Stopping asks the session for its recorded file. Both skip the state update when the
 * host's session changed while they ran.
 */
package app.media2

import kotlinx.coroutines.CoroutineScope
import app.media2.TimeshiftStatus as PlaybackStatus

// Variant 0 starts a recording and returns whether it started; any other variant stops it and returns the saved path.
internal class PauseRewindController2(
    private val host: PauseRewindController,
    private val variant: Int,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? { return when (variant) {
        0 -> {
            // Start returns false without touching state when there is no session or playback is
            // not Ready.
            val recording = host.session ?: return false
            if (host.mutableState.value.status != PlaybackStatus.Ready) return false
            val directory = host.context.filesDir.resolve("channel-recordings")
            // Millisecond precision keeps two recordings started within the same second from
            // sharing a title.
            val timestamp = java.time.LocalDateTime.now()
                .format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss-SSS"))
            // Each run of characters outside letters, digits, dot, underscore, space and hyphen
            // becomes one hyphen, then the edges are trimmed and the result is capped at 80
            // characters. For example, "News: 24/7" becomes "News- 24-7".
            val rawChannelName = java.util.regex.Pattern.compile("[^A-Za-z0-9._ -]+")
                .matcher(host.channel.name)
                .replaceAll("-")
                .trim(' ', '-', '.')
                .take(80)
            val channelName = rawChannelName.ifBlank { "Channel" }
            val title = "$channelName-$timestamp"
            var started = false
            synchronized(recording.lock) {
                // An existing recorder ends the call early: if it still accepts segments, start
                // reports success without creating a new one, otherwise an error is stored.
                if (recording.activeRecording != null) {
                    if (!recording.activeRecording!!.canAcceptSegments()) {
                        recording.lastError = "The previous recording is still finishing. Try again in a moment."
                    } else started = true
                    return@synchronized
                }
                // A stopped session never records; the message then falls back to any earlier
                // lastError or the generic text.
                if (recording.stopped) return@synchronized
                recording.lastError = null
                recording.savedPath = null
                recording.startedMs = -1L
                recording.stoppedMs = -1L
                try {
                    // Copying under segmentLock gives a stable snapshot while segments keep
                    // arriving.
                    val (videoList, audioList) = synchronized(recording.segmentLock) {
                        recording.videoSegments.toList() to recording.audioSegments.toList()
                    }
                    recording.canAlign = recording.separateAudio &&
                        videoList.isNotEmpty() &&
                        audioList.isNotEmpty() &&
                        videoList.all { it.programDateTimeMs != null } &&
                        audioList.all { it.programDateTimeMs != null }
                    // Overlap is computed only for separate audio; without a complete overlap
                    // nothing is created.
                    val overlap = if (recording.separateAudio) {
                        MediaUtils.findOverlapRange(
                            videoList.map(recording::toSegmentSource),
                            audioList.map(recording::toSegmentSource),
                        )
                    } else {
                        null
                    }
                    if (recording.separateAudio && overlap == null) {
                        recording.lastError = "Recording is waiting for a complete audio and video segment. Try again in a moment."
                        return@synchronized
                    }
                    // The completion callback compares against fileRef so it clears
                    // activeRecording only while that slot still holds this recorder, not a later
                    // one. It re-enters recording.lock, which JVM monitors allow on the same
                    // thread.
                    var fileRef: HlsRecorder? = null
                    val created = HlsRecorder(
                        directory,
                        title,
                        recording.separateAudio,
                    ) { _, _ ->
                        synchronized(recording.lock) {
                            if (recording.activeRecording === fileRef) {
                                recording.activeRecording = null
                            }
                        }
                    }
                    fileRef = created
                    recording.activeRecording = created
                    if (overlap != null) {
                        // overlap.first and overlap.second are counts from the start of each list.
                        // For example, (3, 2) appends three video segments, then two audio
                        // segments.
                        videoList.take(overlap.first).forEach { recording.appendSegment(it, false) }
                        audioList.take(overlap.second).forEach { recording.appendSegment(it, true) }
                    } else {
                        // Without separate audio, only the earliest buffered video segment seeds
                        // the file.
                        videoList.firstOrNull()?.let { recording.appendSegment(it, false) }
                    }
                    // Success means the recorder still accepts segments after seeding.
                    started = recording.activeRecording?.canAcceptSegments() == true
                } catch (_: Exception) {
                    recording.lastError = "Recording could not start. Check this device’s available storage and try again."
                    recording.activeRecording?.stop()
                }
            }
            // A replaced session leaves state alone and reports false.
            if (host.session !== recording) return false
            host.mutableState.value = if (started) {
                host.mutableState.value.copy(
                    message = "Recording ${host.channel.name}…",
                    recording = true,
                    savedRecordingPath = null,
                    recordingError = null,
                )
            } else {
                host.mutableState.value.copy(
                    message = recording.lastError
                        ?: "Recording could not start. Try again after this channel has buffered.",
                )
            }
            started
        }
        else -> {
            val recording = host.session ?: return null
            val saved = recording.recordedFile()
            // The path is still returned when the session was replaced, but the state is left
            // unchanged.
            if (host.session !== recording) return saved?.absolutePath
            // recordingError carries the session's lastError, so an earlier start failure remains
            // visible after stopping.
            host.mutableState.value = host.mutableState.value.copy(
                message = if (saved != null) "Recording saved in Ray’s channel recordings." else "No channel media was recorded.",
                recording = false,
                savedRecordingPath = saved?.absolutePath,
                recordingError = recording.lastError,
            )
            saved?.absolutePath
        }
    }
}
}
