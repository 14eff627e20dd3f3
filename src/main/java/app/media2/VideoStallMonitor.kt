/*
 * Provides two suspend blocks meant to be run inside a coroutine scope. openVideoFragment checks a
 * fragmented MP4 file's size and box structure, then opens a reader that closes when the scope is
 * cancelled. It attaches an ExtractorOutputTrack to a FragmentedMp4Extractor and hands all three
 * to the caller's block, releasing them afterwards. monitorVideoStall samples an ExoPlayer every
 * 250 ms and builds up buffering, no-picture and frozen time in a shared StallTracker. It turns
 * the first failure into either a one-time restart request or a failed state, and reports through
 * the MutableState arguments, player.pause, a Diagnostics breadcrumb and onError.
 */
package app.media2

import androidx.media3.extractor.text.DefaultSubtitleParserFactory
import android.os.SystemClock
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.extractor.DefaultExtractorInput
import androidx.media3.extractor.mp4.FragmentedMp4Extractor
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

// Checks that the fragmented MP4 holds both an initialization and a media part, then runs
// [block] with an extractor, a reader over the file and the extractor's output. The reader,
// the extractor and the closing job are released whether the block completes or fails.
internal fun <T> openVideoFragment(
    segment: File,
    formatSelector: ((List<androidx.media3.common.Format>) -> Int)?,
    strictTimeline: Boolean,
    timelineOnly: Boolean,
    block: suspend (FragmentedMp4Extractor, DefaultExtractorInput, ExtractorOutputTrack) -> T,
): suspend CoroutineScope.() -> T = {
    val context = currentCoroutineContext()
    val length = segment.length()
    if (8L > length || length >= 268435457L) {
        // This is reached when the file is shorter than 8 bytes or longer than 268435456 bytes
        // (256 MiB). A 268435457-byte file, for example, fails here.
        throw IOException("The video fragment is too large or invalid.")
    }
    RandomAccessFile(segment, "r").use { probe ->
        val boxCount = Ref.IntRef()
        val lastBoxEnd = Ref.LongRef()
        val sawInitialization = Ref.BooleanRef()
        val sawMedia = Ref.BooleanRef()
        // The scan covers offset 0 to the file's length and is handed context::ensureActive. Only
        // the two flags are read afterwards.
        FormatCompat.parseBoxes(context::ensureActive, boxCount, probe, sawInitialization, sawMedia, lastBoxEnd, 0L, probe.length(), 0, false, false)
        if (!sawInitialization.element || !sawMedia.element) {
            throw IOException("The video fragment is missing its initialization or media.")
        }
    }
    val input = RandomAccessFile(segment, "r")
    // Closes the reader once this scope is cancelled.
    val closer = launch(start = CoroutineStart.UNDISPATCHED) {
        try {
            awaitCancellation()
        } finally {
            input.close()
        }
    }
    val extractor = FragmentedMp4Extractor(DefaultSubtitleParserFactory(), 0, null, null, emptyList(), null)
    val output = ExtractorOutputTrack(formatSelector, strictTimeline, timelineOnly)
    val reader = DefaultExtractorInput(
        { buffer: ByteArray, offset: Int, size: Int ->
            context.ensureActive()
            // Every read first checks the captured context, so a cancelled caller ends extraction
            // with a CancellationException instead of reading on.
            input.read(buffer, offset, size)
        },
        0L,
        segment.length(),
    )
    try {
        // The output has to be attached through init before block starts feeding the reader to the
        // extractor.
        extractor.init(output)
        block(extractor, reader, output)
    } finally {
        closer.cancel()
        // The closer may not have run its finally yet, so the reader is closed here directly.
        // runCatching keeps a failing close from replacing the block's result or exception.
        runCatching { input.close() }
        extractor.release()
    }
}

// Polls the player every 250 ms and reports the first detected failure: either restarts a
// multiview player once after a stall, or marks the video as failed and reports error 4003.
internal fun monitorVideoStall(
    enabled: Boolean,
    player: ExoPlayer,
    tracker: StallTracker,
    lifecycle: Lifecycle,
    autoRestart: Boolean,
    failed: MutableState<Boolean>,
    restartCount: MutableState<Int>,
    restarting: MutableState<Boolean>,
    onError: MutableState<((Int) -> Unit)?>,
): suspend CoroutineScope.() -> Unit = monitor@{
    // There is nothing to watch when monitoring is disabled or the video was already marked
    // failed.
    if (!enabled || failed.value) return@monitor
    // The first sample comes 250 ms after start, and later samples are 250 ms apart.
    delay(250L)
    while (true) {
        val tracks = player.currentTracks
        val unsupportedVideo = tracks.containsType(C.TRACK_TYPE_VIDEO) && !tracks.isTypeSupported(C.TRACK_TYPE_VIDEO)
        // Refreshing the counters first makes renderedOutputBufferCount match the decoder's
        // current count.
        player.videoDecoderCounters?.ensureUpdated()
        val now = SystemClock.elapsedRealtime()
        val playing = player.isPlaying
        val buffering = player.playWhenReady && player.playbackState == Player.STATE_BUFFERING
        val ended = player.playWhenReady && player.playbackState == Player.STATE_ENDED
        val resumed = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        val renderedFrames = player.videoDecoderCounters?.renderedOutputBufferCount
        val position = player.currentPosition

        // Once this tracker has reported a failure, detection is skipped and failure stays null on
        // every later poll.
        val failure: VideoFailure? = if (!tracker.reported) {
            val lastTick = tracker.lastTickAt
            // Time since the previous poll, capped at one second.
            val elapsed = if (lastTick != null) (now - lastTick).coerceIn(0L, 1000L) else 0L
            // For example, polls at 10000 and 10250 give 250, and a 5000 ms gap counts as only
            // 1000. The very first poll counts 0.
            tracker.lastTickAt = now
            if (resumed) {
                // Branch order sets precedence: an unsupported video track wins over ended, ended
                // over buffering, and buffering over playing.
                val detected = when {
                    unsupportedVideo -> VideoFailure.UnsupportedVideo
                    ended -> VideoFailure.Ended
                    buffering -> {
                        // The first buffering poll starts the count at 0, and later polls add
                        // elapsed. At 250 ms steps, Buffering is reported after 120 more polls, or
                        // 30 s.
                        tracker.bufferingMs = if (tracker.buffering) tracker.bufferingMs + elapsed else 0L
                        tracker.buffering = true
                        tracker.wasPlaying = false
                        if (tracker.bufferingMs >= 30000L) VideoFailure.Buffering else null
                    }
                    playing -> {
                        tracker.buffering = false
                        tracker.bufferingMs = 0L
                        if (!tracker.hasRenderedFrame) {
                            // The first playing poll adds nothing, since only time between two
                            // consecutive playing polls counts. noPictureMs is cleared only when
                            // the lifecycle drops below RESUMED.
                            if (tracker.wasPlaying) {
                                tracker.noPictureMs += elapsed
                            }
                            if (tracker.noPictureMs >= 15000L) VideoFailure.NoPicture else null
                        } else {
                            val lastFrames = tracker.lastRenderedFrames
                            // Frames advance only when both the current and previous counts exist
                            // and differ. Position stands in only when the counters are missing.
                            val framesAdvanced = renderedFrames != null && lastFrames != null && renderedFrames != lastFrames
                            val lastPosition = tracker.lastPosition
                            val positionAdvanced = renderedFrames == null && lastPosition != null && position > lastPosition
                            // For example, counts of 480 and then 480 on two playing polls add 250
                            // ms. Sixty such polls reach 15000 ms and report FrozenPicture.
                            tracker.frozenMs =
                                if (tracker.wasPlaying && !framesAdvanced && !positionAdvanced) tracker.frozenMs + elapsed else 0L
                            if (tracker.frozenMs >= 15000L) VideoFailure.FrozenPicture else null
                        }
                    }
                    else -> {
                        // When paused or idle while resumed, the stall timers restart, but
                        // noPictureMs keeps its value.
                        tracker.wasPlaying = false
                        tracker.buffering = false
                        tracker.frozenMs = 0L
                        tracker.bufferingMs = 0L
                        null
                    }
                }
                // The unsupported and ended branches leave this flag untouched, so it is cleared
                // here for every sample that is not buffering.
                if (!buffering) {
                    tracker.buffering = false
                }
                tracker.wasPlaying = playing
                // The current frame count and position become the baseline for the next poll's
                // frozen check.
                tracker.lastRenderedFrames = renderedFrames
                tracker.lastPosition = position
                // Latching reported makes each tracker yield at most one failure.
                if (detected != null) {
                    tracker.reported = true
                }
                detected
            } else {
                // Below RESUMED every timer is cleared. The baseline frames and position are still
                // refreshed, so the frozen check resumes from current values.
                tracker.wasPlaying = false
                tracker.buffering = false
                tracker.noPictureMs = 0L
                tracker.frozenMs = 0L
                tracker.bufferingMs = 0L
                tracker.lastRenderedFrames = renderedFrames
                tracker.lastPosition = position
                null
            }
        } else {
            null
        }

        if (failure != null) {
            val restarts = restartCount.value
            // Only a FrozenPicture or Buffering failure, with autoRestart set and no earlier
            // restart, takes this path. Every other failure goes to the failed path.
            if (autoRestart && restarts == 0 &&
                (failure == VideoFailure.FrozenPicture || failure == VideoFailure.Buffering)
            ) {
                restarting.value = true
                player.pause()
                Diagnostics.breadcrumb(
                    "Multiview player restarting after stall",
                    mapOf(
                        "video.failure" to failure.name,
                        "player.state" to player.playbackState,
                    ),
                )
                // The loop exits without setting failed or calling onError, and tracker.reported
                // stays true.
                restartCount.value = restartCount.value + 1
                break
            }
            failed.value = true
            player.pause()
            Diagnostics.breadcrumb(
                "Multiview video unavailable",
                mapOf(
                    "video.failure" to failure.name,
                    "video.unsupported" to unsupportedVideo,
                    "player.state" to player.playbackState,
                    "video.decoder" to player.videoDecoderCounters?.decoderInitCount,
                ),
            )
            // A null callback skips the report.
            onError.value?.invoke(4003)
        }
        // Ends the loop after a reported failure, or when failed was set elsewhere between polls.
        if (failed.value) break
        delay(250L)
    }
}
