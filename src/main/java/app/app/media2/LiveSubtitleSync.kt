/*
 * Drives live playback and live subtitle buffering with two polling loops. runSyncLoop seeks once
 * to a resume or saved position, then on every tick copies ExoPlayer state into Compose states,
 * works out a playback status for the subtitle controller, pauses when the controller asks, saves
 * progress and sleeps. LiveSubtitleSync repeatedly fetches an HLS playlist, picks segments newer
 * than the last sequence seen, downloads them into the session's work directory and registers them
 * under session.lock, emitting a state snapshot after each one. runSyncLoop never returns
 * normally, while the live loop also stops when the playlist ends.
 */
package app.media2

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import app.media2.LivePlaybackStatus as PlaybackStatus

/**
 * Loops until its coroutine is cancelled, which is why it returns Nothing; every state parameter
 * is written or read on each tick.
 */
internal suspend fun runSyncLoop(
    item: PlaybackItem,
    player: ExoPlayer,
    trackRegistry: TrackRegistry,
    tickListener: PlayerTickListener?,
    positionState: MutableLongState,
    bufferedState: MutableLongState,
    isLiveState: MutableState<Boolean>,
    isSeekableState: MutableState<Boolean>,
    durationState: MutableLongState,
    keepScreenOnState: MutableState<Boolean>,
    controllerState: MutableState<SubtitleSyncController?>,
    syncReadyState: MutableState<Boolean>,
    controlsVisibleState: MutableState<Boolean>,
    overlayState: MutableState<*>
): Nothing {
    // An explicit resume position always wins; a saved position counts only beyond 15 s, so a
    // saved 12_000 ms is ignored and playback starts where the player already is.
    val resumePositionMs = item.resumePositionMs
    if (resumePositionMs != null) {
        player.seekTo(resumePositionMs)
    } else {
        val saved = trackRegistry.savedPositions()[item.id]
        if (saved != null && saved.positionMs > 15_000L) {
            player.seekTo(saved.positionMs)
        }
    }
    // Baseline for the five-second save rule below.
    var previousPositionMs = player.currentPosition
    while (true) {
        tickListener?.onTick(player)
        positionState.longValue = player.currentPosition.coerceAtLeast(0L)
        bufferedState.longValue = player.bufferedPosition.coerceAtLeast(0L)
        // Treated as live as soon as the item carries liveInfo, even before the player reports a
        // live item.
        isLiveState.value = item.liveInfo != null || player.isCurrentMediaItemLive
        isSeekableState.value = player.isCurrentMediaItemSeekable
        // An unknown duration (TIME_UNSET) is shown as 0 rather than a negative value.
        durationState.longValue =
            player.contentDuration.takeIf { it != C.TIME_UNSET }?.coerceAtLeast(0L) ?: 0L
        keepScreenOnState.value = player.playWhenReady && player.playbackState != Player.STATE_ENDED
        val renderReady = player.playWhenReady
        val showBuffering = player.playbackState == Player.STATE_BUFFERING
        val playing = player.isPlaying
        // Order matters: playWhenReady while buffering is Buffering, then isPlaying is Playing,
        // then playWhenReady without playing is still Buffering, and everything else, such as
        // buffering with playWhenReady false, is Paused.
        var playbackStatus = when {
            renderReady && showBuffering -> PlaybackStatus.Buffering
            playing -> PlaybackStatus.Playing
            renderReady -> PlaybackStatus.Buffering
            else -> PlaybackStatus.Paused
        }
        // action stays null when no controller is attached.
        val action = controllerState.value?.let { controller ->
            val ready = syncReadyState.value
            var positionMs = positionState.longValue
            // Until sync is ready the controller sees position 0 and the Waiting status.
            if (!ready || positionMs < 0L) {
                positionMs = 0L
            }
            if (!syncReadyState.value) {
                playbackStatus = PlaybackStatus.Waiting
            }
            controller.onPlayerTick(positionMs, playbackStatus)
        }
        // The controller can stop playback, for example while subtitles catch up.
        if (action is PauseRequest) {
            player.pause()
        }
        // Persist the playback position after every five seconds of playback.
        if (player.isPlaying && positionState.longValue - previousPositionMs >= 5_000L) {
            // The baseline moves only when a save happens, so after a seek back from 60_000 to
            // 10_000 nothing is saved until playback reaches 65_000.
            previousPositionMs = positionState.longValue
            val savedPositionMs = previousPositionMs
            val bufferedMs = bufferedState.longValue
            // The registry write runs on the IO dispatcher and the loop waits for it before
            // sleeping.
            withContext(Dispatchers.IO) {
                trackRegistry.savePosition(item.id, savedPositionMs, bufferedMs)
            }
        }
        // Polls every 100 ms while a subtitle controller is attached, every 500 ms while playing
        // with controls or an overlay visible, and otherwise every second.
        delay(
            when {
                controllerState.value != null -> 100L
                player.isPlaying && (controlsVisibleState.value || overlayState.value != null) -> 500L
                else -> 1_000L
            }
        )
    }
}

/**
 * Holds the playlist cursor for one live session; the session owns the files, the segment list and
 * the lock shared with other readers.
 */
internal class LiveSubtitleSync(
    private val session: LiveSubtitleSession,
    private val playlistUrl: String,
    private val onSubtitle: (suspend (String) -> Unit)?,
    private val emitState: suspend (SubtitleSessionState) -> Unit
) {
    /**
     * Set from the playlist's endList flag and stops the fetch loop.
     */
    private var ended = false
    private var targetDurationSec = 1.0
    /**
     * lastSequence and lastSegment stay null until the first segment is stored.
     */
    private var lastSequence: Long? = null
    private var lastSegment: PlaylistSegment? = null

    /**
     * Transcript forwarding runs in parallel on IO and is joined after the fetch loop; the result
     * is null when no subtitle callback was given.
     */
    suspend fun runLiveSession(): Unit? = coroutineScope {
        val transcriptJob = if (onSubtitle != null) {
            launch(Dispatchers.IO) { session.forwardTranscripts(onSubtitle, emitState) }
        } else {
            null
        }
        try {
            while (!ended) {
                currentCoroutineContext().ensureActive()
                val playlist = session.withRetry("playlist") {
                    session.fetch(playlistUrl, "playlist") { session.parsePlaylist(it) }
                }
                // Clamped to at least 1 s and published in milliseconds through the session's
                // shared counter.
                targetDurationSec = playlist.targetDurationSec.coerceAtLeast(1.0)
                session.targetDurationMs.set((targetDurationSec * 1000).toLong())
                // A newest sequence below the last one seen means the server restarted its numbering.
                val sequenceReset = lastSequence != null &&
                    (playlist.segments.lastOrNull()?.sequence ?: lastSequence!!) < lastSequence!!
                // Normal case: only newer segments, so with lastSequence 41 and a playlist of
                // 40..45 the pending list is 42..45.
                val pending: List<PlaylistSegment> = if (lastSequence != null && !sequenceReset) {
                    playlist.segments.filter { it.sequence > lastSequence!! }
                } else {
                    // On a reset with timeline or recording every listed segment is kept, a first
                    // fetch of an ended playlist without either also takes all of them, and any
                    // other first fetch or reset joins at the newest segment only.
                    val candidates = if (sequenceReset && (session.timelineEnabled || session.recordingEnabled)) {
                        playlist.segments
                    } else if (lastSequence == null && playlist.endList &&
                        !session.timelineEnabled && !session.recordingEnabled
                    ) {
                        playlist.segments
                    } else {
                        playlist.segments.takeLast(1)
                    }
                    // After a reset the first kept segment is flagged as a discontinuity.
                    candidates.mapIndexed { index, segment ->
                        segment.copy(discontinuity = segment.discontinuity || sequenceReset && index == 0)
                    }
                }
                // Sequence checks run only when timeline or recording is on: a reset goes through
                // verifySequenceReset with the previous segment's programDateTime and duration in
                // milliseconds, otherwise the pending numbers go through verifySequenceContinuity
                // against lastSequence.
                if (session.timelineEnabled || session.recordingEnabled) {
                    if (sequenceReset) {
                        val previousSequence = requireNotNull(lastSequence)
                        val previous = lastSegment
                        verifySequenceReset(
                            previousSequence,
                            previous?.programDateTime,
                            ((previous?.durationSec ?: 0.0) * 1000).toLong(),
                            pending.map { SegmentTiming(it.sequence, it.programDateTime, (it.durationSec * 1000).toLong()) },
                            "muxed"
                        )
                    } else {
                        verifySequenceContinuity(lastSequence, pending.map { it.sequence }, "muxed")
                    }
                    if (sequenceReset) {
                        session.log(
                            "Ray live HLS sequence reset verified",
                            mapOf(
                                "provider.timeline_track" to "muxed",
                                "provider.previous_sequence" to lastSequence,
                                "provider.next_sequence" to pending.first().sequence,
                                "provider.reset_segment_count" to pending.size
                            )
                        )
                    }
                }
                for (segment in pending) {
                    currentCoroutineContext().ensureActive()
                    session.loadKey(segment.key, false)
                    val extension = LiveSubtitleSession.segmentExtension(segment.uri)
                    // Stored indexes count up from 0 and are read under the lock because other
                    // code shares session.segments.
                    val index = synchronized(session.lock) {
                        (session.segments.lastOrNull()?.index ?: -1L) + 1L
                    }
                    val file = File(session.workDir, "segment-$index.$extension")
                    val previousFile = synchronized(session.lock) {
                        session.segments.lastOrNull()?.file
                    }
                    // The first three 188-byte packets of the previous segment tell whether it is a transport stream.
                    var continuesTransportStream = false
                    // Skipped for discontinuities or a missing previous file, leaving
                    // continuesTransportStream false.
                    if (!segment.discontinuity && previousFile != null && previousFile.isFile) {
                        val header = FileInputStream(previousFile).use { stream ->
                            val buffer = ByteArray(564)
                            var filled = 0
                            // read may return fewer bytes than asked, so it loops; a shorter file
                            // yields a shorter header.
                            while (filled < 564) {
                                val read = stream.read(buffer, filled, 564 - filled)
                                if (read <= 0) {
                                    break
                                }
                                filled += read
                            }
                            buffer.copyOf(filled)
                        }
                        continuesTransportStream = isTransportStream(header)
                    }
                    session.downloadSegment(
                        segment.uri,
                        file,
                        segment.byteRange,
                        segment.initSection,
                        segment.sequence,
                        continuesTransportStream
                    )
                    // Byte and stats accounting happen under the lock; without an export target,
                    // going past the buffer limit throws and ends the session through the finally
                    // block.
                    synchronized(session.lock) {
                        session.bufferedBytes += file.length()
                        session.stats.record(file.length(), (segment.durationSec * 1000).toLong(), segment.discontinuity)
                        if (session.exportTarget == null && session.bufferedBytes > session.bufferLimitBytes()) {
                            throw IllegalStateException("This live subtitle session filled its temporary buffer. Restart subtitles to continue.")
                        }
                        session.segments.add(
                            StoredSegment(
                                index,
                                segment.playableDurationSec,
                                file,
                                segment.discontinuity,
                                segment.programDateTime,
                                session.timelineMs.toLong()
                            )
                        )
                        // The segment keeps the timeline offset from before this increment, so at
                        // 12_000 ms a 6.0 s segment is stored at 12_000 and the timeline moves to
                        // 18_000.
                        session.timelineMs += segment.playableDurationSec * 1000
                    }
                    session.trimSegments()
                    val stored = synchronized(session.lock) { session.segments.last() }
                    session.onSegmentStored(stored)
                    session.publishTimeline()
                    session.updatePlaylistState(false, targetDurationSec)
                    // Advanced for each stored segment, so the next fetch filters from here.
                    lastSequence = segment.lastMediaSequence
                    lastSegment = segment
                    emitState(session.snapshotState(false))
                }
                ended = playlist.endList
                if (ended) {
                    session.updatePlaylistState(true, targetDurationSec)
                    emitState(session.snapshotState(true))
                    break
                }
                if (pending.isEmpty()) {
                    emitState(session.snapshotState(false))
                }
                // Waits half the target duration, clamped to 1 to 6 s: a 4 s target sleeps 2_000
                // ms and a 20 s target sleeps 6_000 ms.
                session.sleep((targetDurationSec * 500).toLong().coerceIn(1000L, 6000L))
            }
        } finally {
            // Marks the session finished however the loop exits, whether by end of list,
            // cancellation or an exception.
            session.finished.set(true)
        }
        // Waits for transcript forwarding to finish after the fetch loop has stopped.
        transcriptJob?.join()
    }
}
