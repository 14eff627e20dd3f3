package app.media2

import android.graphics.Bitmap
import android.text.Layout
import android.util.Log
import androidx.media3.common.text.Cue
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

/*
 * The names TrackSwitcher (the player's DASH sidecar subtitle tracks) and DashSidecarState use,
 * which the first commit lacks, and TrackSwitcher's loader (moved here from SuspendWorker.kt).
 */

/** One sidecar subtitle track TrackSwitcher can switch to. */
typealias SubtitleConfig = DashSidecarTrack

/** TrackSwitcher's state: the chosen track's key and, once loaded, its transcript. */
typealias PlaybackSettings = DashSidecarState

/** Loads a sidecar track's transcript (SubtitleLoader2 in the player). */
typealias SidecarTrackLoader = suspend (DashSidecarTrack) -> TranscriptBuilder

/** One interval of a transcript that a position falls in, as DashSidecarState draws it. */
typealias RemoteFileNode = SidecarInterval2

/** TrackSwitcher's load of [track] for the switch numbered [seq]. */
@Suppress("UNUSED_PARAMETER")
internal fun TrackLoadTask(switcher: TrackSwitcher, track: DashSidecarTrack, seq: Long, completion: Any?, label: Int): suspend CoroutineScope.() -> Unit =
    { switcher.loadTrack(track, seq) }

/** Switches to the track [id] (BackgroundWorker kind 3's name for selectTrack: the track "generated"). */
internal fun TrackSwitcher.select(id: String?) = selectTrack(id)

/** Where TrackSwitcher reports a track that failed to load: the log, under the switcher's tag. */
class TrackCache(private val kind: Int) : (SubtitleLoadException) -> Unit {
    override fun invoke(error: SubtitleLoadException) {
        Log.w("TrackSwitcher", "sidecar subtitle track failed ($kind): ${error.message}", error)
    }
}

/** The intervals of the transcript (its segments, in file order). */
val TranscriptBuilder.intervals: List<SidecarInterval2>
    @Suppress("UNCHECKED_CAST") get() = segments as List<SidecarInterval2>

/**
 * Publishes the result only if the switcher is still open and the generation is unchanged, so
 * superseded loads are dropped.
 */
internal suspend fun TrackSwitcher.loadTrack(track: DashSidecarTrack, expectedGeneration: Long) {
    val trackId = track.trackId
    try {
        val transcript = lifecycle(track)
        // A cancellation that arrives after loading finishes still stops the publish.
        currentCoroutineContext().ensureActive()
        if (!closed && generation == expectedGeneration) {
            state.value = DashSidecarState(trackId = trackId, transcript = transcript)
        }
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        // Same guard as the success path; failures from superseded loads change nothing.
        if (!closed && generation == expectedGeneration) {
            state.value = DashSidecarState(trackId = trackId, transcript = null)
            // A failure while caching the error is swallowed, so the null transcript state stays
            // published.
            runCatching {
                // Errors that are not SubtitleLoadException are wrapped as kind Load with no
                // detail.
                cache(error as? SubtitleLoadException ?: SubtitleLoadException(SubtitleErrorKind.Load, null, null))
            }
        }
    }
}


/**
 * media3's Cue from all of its fields, as SubtitleStyler builds one (the constructor is private in
 * media3; its Builder takes the same values).
 */
internal fun Cue(
    text: CharSequence?, textAlignment: Layout.Alignment?, multiRowAlignment: Layout.Alignment?, bitmap: Bitmap?,
    line: Float, lineType: Int, lineAnchor: Int, position: Float, positionAnchor: Int, textSizeType: Int,
    textSize: Float, size: Float, bitmapHeight: Float, windowColorSet: Boolean, windowColor: Int,
    verticalType: Int, shearDegrees: Float, zIndex: Int,
): Cue {
    val builder = Cue.Builder().setTextAlignment(textAlignment).setMultiRowAlignment(multiRowAlignment)
        .setLine(line, lineType).setLineAnchor(lineAnchor).setPosition(position).setPositionAnchor(positionAnchor)
        .setTextSize(textSize, textSizeType).setSize(size).setBitmapHeight(bitmapHeight)
        .setVerticalType(verticalType).setShearDegrees(shearDegrees).setZIndex(zIndex)
    if (text != null) builder.setText(text)
    if (bitmap != null) builder.setBitmap(bitmap)
    if (windowColorSet) builder.setWindowColor(windowColor)
    return builder.build()
}
