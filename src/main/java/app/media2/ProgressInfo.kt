package app.media2

/**
 * Where a video was left: the first commit's PlaybackProgress (position and duration in
 * milliseconds, and when it was saved), under the name its Kotlin callers give it.
 */
typealias ProgressInfo = PlaybackProgress

/** The part watched, from 0 to 1 (PlaybackProgress.getProgress): 0 when the duration is unknown. */
val PlaybackProgress.progressFraction: Float get() = progress
