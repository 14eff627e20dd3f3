/*
 * Polls a video HLS playlist and an audio HLS playlist, each pass downloading the segments newer
 * than the last ones handled, video first and then audio. After each segment it updates the
 * fetcher's buffer and live window and reports state through onState, until both playlists report
 * ended. The mutable sequence and last-segment fields carry progress from one pass to the next.
 * When startBlock is given, it runs concurrently in the caller's scope on the IO dispatcher with
 * the same onState callback. syncFinished is set however the loop exits.
 */
package app.media2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlin.coroutines.coroutineContext
import kotlin.math.max

/**
 * A null videoSequence or audioSequence means that track has no baseline yet, so the first pass
 * lets the manager choose the pending segments instead of filtering by sequence.
 */
internal class PlaylistSyncCoroutine2(
    private val startBlock: (suspend (suspend (SubtitleUpdate) -> Unit) -> Unit)?,
    var videoDone: Boolean,
    var audioDone: Boolean,
    private val manager: PlaylistFetcher,
    private val videoUrl: String,
    private val audioUrl: String,
    var targetDuration: Double,
    var videoSequence: Long?,
    var audioSequence: Long?,
    var lastVideoSegment: RayRemoteSegment?,
    var lastAudioSegment: RayRemoteSegment?,
    private val timeoutMs: Long,
    private val onState: suspend (SubtitleUpdate) -> Unit
) {

    suspend fun run(scope: CoroutineScope) {
        // The launched job is a child of the given scope, so startBlock runs alongside the polling
        // loop rather than before it.
        val job = if (startBlock != null) {
            scope.launch(Dispatchers.IO) {
                startBlock.invoke(onState)
            }
        } else {
            null
        }

        try {
            // Poll both playlists until video and audio have both ended
            while (!(videoDone && audioDone)) {
                // Throws CancellationException once the coroutine is cancelled; the finally block
                // still marks the sync as finished.
                coroutineContext.ensureActive()

                // The cast throws ClassCastException if fetch returns anything other than a
                // RayRemotePlaylist.
                val video = manager.fetch(
                    "playlist",
                    SuspendTask(manager, videoUrl, "playlist", HlsPlaylistLoader(manager, 0))
                ) as RayRemotePlaylist

                val audio = manager.fetch(
                    "playlist",
                    SuspendTask(manager, audioUrl, "playlist", HlsPlaylistLoader(manager, 0))
                ) as RayRemotePlaylist

                val rawDuration = max(video.maxSegmentDuration, audio.maxSegmentDuration)
                // Floors the duration at one second: a longest segment of 0.4 s gives 1.0, while
                // 6.0 stays 6.0 and is published as 6000 ms.
                targetDuration = if (rawDuration < 1.0) 1.0 else rawDuration
                manager.targetDurationMs.set((targetDuration * 1000).toLong())

                // A track is behind when its newest sequence is lower than the last one processed
                val videoBehind = videoSequence != null &&
                    (video.segments.lastOrNull()?.sequence ?: videoSequence!!) < videoSequence!!
                // An empty playlist falls back to the stored sequence, so it compares equal and
                // never counts as behind; stored 120 with a newest sequence of 5 counts as behind.
                val audioBehind = audioSequence != null &&
                    (audio.segments.lastOrNull()?.sequence ?: audioSequence!!) < audioSequence!!

                val videoPending: List<RayRemoteSegment>
                val audioPending: List<RayRemoteSegment>
                // The returned pair is copied into lists, so later steps do not depend on the
                // manager's collections.
                if (videoSequence == null || audioSequence == null) {
                    // Without both previous sequences the manager decides which segments are pending
                    val filteredAndDiscDetected = manager.splitPendingSegments(
                        video.segments,
                        audio.segments
                    )
                    videoPending = filteredAndDiscDetected.first.toList()
                    audioPending = filteredAndDiscDetected.second.toList()
                } else {
                    // Keep only newer sequences unless the track was reset; a reset marks its first segment as a discontinuity
                    val rawVideoSegments = if (videoBehind) video.segments else video.segments.filter { it.sequence > videoSequence!! }
                    // With stored 120 and a playlist of 118..122, only 121 and 122 remain; if the
                    // track is behind with 3..7, all five are kept and sequence 3 is flagged as a
                    // discontinuity.
                    videoPending = rawVideoSegments.mapIndexed { index, segment ->
                        val isDiscontinuity = segment.discontinuity || (videoBehind && index == 0)
                        segment.withDiscontinuity(isDiscontinuity)
                    }

                    val rawAudioSegments = if (audioBehind) audio.segments else audio.segments.filter { it.sequence > audioSequence!! }
                    audioPending = rawAudioSegments.mapIndexed { index, segment ->
                        val isDiscontinuity = segment.discontinuity || (audioBehind && index == 0)
                        segment.withDiscontinuity(isDiscontinuity)
                    }
                }

                if (manager.liveLoggingEnabled || manager.sequenceDebugEnabled) {
                    if (videoBehind) {
                        // Cannot fail here, because a track only counts as behind when its stored
                        // sequence is non-null.
                        val previous = requireNotNull(videoSequence)
                        val last = lastVideoSegment
                        logSequenceReset(
                            previous,
                            last?.programDateTime,
                            ((last?.duration ?: 0.0) * 1000).toLong(),
                            videoPending.map { SegmentTiming(it.sequence, it.programDateTime, (it.duration * 1000).toLong()) },
                            "video"
                        )
                    } else {
                        // The previous sequence may still be null on the first pass.
                        logSequenceAdvance(videoSequence, videoPending.map { it.sequence }, "video")
                    }

                    if (audioBehind) {
                        val previous = requireNotNull(audioSequence)
                        val last = lastAudioSegment
                        logSequenceReset(
                            previous,
                            last?.programDateTime,
                            ((last?.duration ?: 0.0) * 1000).toLong(),
                            audioPending.map { SegmentTiming(it.sequence, it.programDateTime, (it.duration * 1000).toLong()) },
                            "audio"
                        )
                    } else {
                        logSequenceAdvance(audioSequence, audioPending.map { it.sequence }, "audio")
                    }

                    if (videoBehind || audioBehind) {
                        val track = if (videoBehind && audioBehind) {
                            "video_audio"
                        } else if (videoBehind) {
                            "video"
                        } else {
                            "audio"
                        }
                        // Runs only on a detected reset; track names whichever of the two tracks
                        // went backwards.
                        manager.diagnostics(
                            "Ray live HLS sequence reset verified",
                            mapOf(
                                "provider.timeline_track" to track,
                                "provider.previous_video_sequence" to videoSequence,
                                "provider.previous_audio_sequence" to audioSequence,
                                "provider.next_video_sequence" to videoPending.firstOrNull()?.sequence,
                                "provider.next_audio_sequence" to audioPending.firstOrNull()?.sequence
                            )
                        )
                    }
                }

                // Progress is saved after each downloaded segment, so a cancellation partway
                // through leaves the fields pointing at the last completed one.
                for (segment in videoPending) {
                    coroutineContext.ensureActive()
                    val result = manager.downloadSegment(segment, false)
                    manager.handleVideoSegmentResult(result)
                    videoSequence = segment.sequence
                    lastVideoSegment = segment
                    manager.refreshBufferState()
                    manager.updateLiveWindow(false, false, targetDuration, timeoutMs)
                    onState(manager.buildState(false))
                }

                for (segment in audioPending) {
                    coroutineContext.ensureActive()
                    val result = manager.downloadSegment(segment, true)
                    // Audio results go through the generic handler with the audio flag set, while
                    // video uses its own handler.
                    manager.handleSegmentResult(result, true)
                    audioSequence = segment.sequence
                    lastAudioSegment = segment
                    manager.refreshBufferState()
                    manager.updateLiveWindow(false, false, targetDuration, timeoutMs)
                    onState(manager.buildState(false))
                }

                // These flags come from the playlists fetched at the start of this pass and are
                // applied only after all pending segments are processed.
                videoDone = video.ended
                audioDone = audio.ended

                // After this, the loop waits half the target duration, clamped to 1000 to 6000 ms:
                // 6.0 s waits 3000 ms, 1.0 s waits 1000 ms and 20 s waits 6000 ms.
                when {
                    videoDone && audioDone -> {
                        // The final window update passes true for both flags and emits a final
                        // state; break skips the poll delay.
                        manager.updateLiveWindow(true, true, targetDuration, timeoutMs)
                        onState(manager.buildState(true))
                        break
                    }
                    // A pass with nothing new still emits a non-final state.
                    videoPending.isEmpty() && audioPending.isEmpty() -> {
                        onState(manager.buildState(false))
                    }
                }

                // Wait half a target duration, kept between one and six seconds
                manager.pollDelay((targetDuration * 500).toLong().coerceIn(1000L, 6000L))
            }
        } finally {
            // Runs on normal exit, error or cancellation, always before the startBlock job is
            // joined.
            manager.syncFinished.set(true)
        }

        // Reached only when the loop ends without an exception; it waits for startBlock to finish.
        job?.join()
    }
}
