package app.media2

import androidx.media3.common.Player

/**
 * The names the player's sync loop (runSyncLoop in LiveSubtitleSync.kt) calls: the item it plays
 * is the library's MediaItem (its explicit start position and live channel), the saved positions
 * are ResumeStore's, and a live subtitle controller hears each tick and may ask for a pause.
 */
typealias PlaybackItem = MediaItem

typealias TrackRegistry = ResumeStore

val MediaItem.resumePositionMs: Long? get() = externalStartPositionMs

val MediaItem.liveInfo: RayChannel? get() = liveChannel

fun ResumeStore.savedPositions(): Map<String, ProgressInfo> = loadAll()

/** Hears each tick of the sync loop before the player's state is read. */
fun interface PlayerTickListener {
    fun onTick(player: Player)
}

/** The player's state as the live subtitle controller hears it on each tick. */
enum class LivePlaybackStatus { Playing, Paused, Buffering, Waiting }

/** Keeps live subtitles in step with playback; its answer to a tick may be [PauseRequest]. */
fun interface SubtitleSyncController {
    fun onPlayerTick(positionMs: Long, status: LivePlaybackStatus): Any?
}

/** A controller's answer: pause the player until the subtitles catch up. */
object PauseRequest
