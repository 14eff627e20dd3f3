/*
 * Immutable snapshot of timeshift playback and recording; the defaults describe an Off stage with
 * nothing buffered or recorded.
 */
package app.media2

import app.media2.TimeshiftStatus as PlaybackStatus

data class RayLiveTimeshiftState(
    @JvmField val stage: PlaybackStatus = PlaybackStatus.Off,
    @JvmField val playlistUri: String? = null,
    val bufferedMs: Long = 0,
    val message: String = "",
    val recording: Boolean = false,
    val savedRecordingPath: String? = null,
    val mediaBitrateBps: Long? = null,
    val recordingAvailable: Boolean = false,
    val recordingError: String? = null,
    val audioSelection: AudioTrackSelection? = null
)
