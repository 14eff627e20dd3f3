package app.media2

/**
 * Where a video was left: the first commit's PlaybackProgress (position and duration in
 * milliseconds, and when it was saved), under the name its Kotlin callers give it.
 */
typealias ProgressInfo = PlaybackProgress

/** The part watched, from 0 to 1 (PlaybackProgress.getProgress): 0 when the duration is unknown. */
val PlaybackProgress.progressFraction: Float get() = progress

/**
 * Where playback resumes from this progress: past the first 15 s and not within the last 10 s (a
 * duration of 0 or less skips the end check), else null. For example, 60,000 of 3,600,000 ms
 * resumes, 3,595,000 does not, and 12,000 never does.
 */
val PlaybackProgress.resumePositionMs: Long? get() = positionMs.takeIf { it > 15000 && !(durationMs > 0 && it >= durationMs - 10000) }
