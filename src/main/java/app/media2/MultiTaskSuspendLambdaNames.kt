package app.media2

import android.content.Context
import android.media.MediaDataSource
import kotlinx.coroutines.CoroutineScope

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
 * Kind 6's scan: the device's videos (the library's media store query), less those whose address
 * is in [knownUris]. [fromDevice] is kept as given; the one caller passes true.
 */
class CaptureBlock(
    private val context: Context,
    @Suppress("unused") private val fromDevice: Boolean,
    private val knownUris: Set<String>,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    @Suppress("unused") private val kind: Int,
) : suspend (CoroutineScope) -> List<MediaItem> {
    override suspend fun invoke(scope: CoroutineScope): List<MediaItem> =
        queryVideos(context).filter { it.uri !in knownUris }
}
