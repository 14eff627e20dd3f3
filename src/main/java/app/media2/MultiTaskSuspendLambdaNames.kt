package app.media2

import android.media.MediaDataSource

// Names MultiTaskSuspendLambda uses that no file holds, written from its calls (readings).

/**
 * Kinds 3 and 4's optional probe: when given, the timeline is read by AppTask kind 11, the probe
 * that takes a stream's info with the data source (a reading: the two take the same values).
 */
typealias DurationProbe = core.StreamInfo

/** Kind 4: opens the data source, runs [block] over it and closes it however the block ends. */
suspend fun <T> useMediaDataSource(open: () -> MediaDataSource, block: suspend (MediaDataSource) -> T): T =
    open().use { block(it) }

/**
 * Kind 6's scan: SubtitleTrackLoader variant 1, the library list (saved, network and, with the
 * flag, device videos; the set is its favourites' ids), of which kind 6 keeps the local videos.
 */
typealias CaptureBlock = SubtitleTrackLoader
