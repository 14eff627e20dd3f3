package app.media2

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.SubtitleView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * A DASH video's sidecar subtitles (the subtitle files given with it): the player does not load
 * them (toMediaItem); [switcher] (TrackSwitcher) loads the chosen one through SubtitleLoader2 and
 * SubtitleStyler draws its cues. [tracks] are their rows in the Subtitles panel.
 */
internal class PlayerSidecars(val switcher: TrackSwitcher, val tracks: List<TvPlayerTrack>)

/** The item's sidecar subtitle files when it plays from a DASH manifest, else none. */
internal fun MediaItem.dashSidecarTracks(): List<DashSidecarTrack> =
    if (externalSource?.mimeType != DASH_MIME_TYPE) emptyList()
    else externalSubtitles.mapIndexed { index, subtitle -> DashSidecarTrack("sidecar-$index", subtitle.url, index == 0) }

/**
 * The video source that the item's subtitle files are read for (SourceRequests forwards its headers
 * to a file of the same origin): its address and the headers it plays with.
 */
internal fun MediaItem.videoSourceRequest(): VideoSourceRequest =
    VideoSourceRequest(externalSource?.url ?: uri, externalSource?.playbackHeaders ?: streamHeaders)

internal const val DASH_MIME_TYPE = "application/dash+xml"

/** The player's sidecar subtitles for [media], closed with the player; null without any. */
@Composable
internal fun rememberPlayerSidecars(context: Context, player: ExoPlayer, media: MediaItem, scope: CoroutineScope): PlayerSidecars? {
    val sidecars = remember(player) {
        val tracks = media.dashSidecarTracks()
        if (tracks.isEmpty()) null
        else PlayerSidecars(
            TrackSwitcher(player, tracks, scope, { SubtitleLoader2(it, media.videoSourceRequest(), context).load() }),
            tracks.mapIndexed { index, track ->
                TvPlayerTrack(track.trackId, media.externalSubtitles[index].title, null, index, false, media.externalSubtitles[index].language, track.trackId)
            },
        )
    } ?: return null
    DisposableEffect(sidecars) { onDispose { sidecars.switcher.close() } }
    return sidecars
}

/** The panel's pick: a sidecar goes to the switcher; any other track, or Off, leaves the sidecar and goes to the player. */
internal fun pickSubtitleTrack(player: Player, type: Int, track: TvPlayerTrack?, sidecars: PlayerSidecars?) {
    if (track?.sidecarId != null) {
        sidecars?.switcher?.selectTrack(track.sidecarId)
    } else {
        sidecars?.switcher?.selectTrack(null)
        applyTrackSelection(player, type, track)
    }
}

/**
 * The chosen sidecar's cues at the player's position, in the subtitle [style] (SubtitleStyler on a
 * SubtitleView over the video); nothing while no sidecar is chosen.
 */
@Composable
internal fun SidecarSubtitles(sidecars: PlayerSidecars, player: Player, style: PhoneSubtitleStyle, modifier: Modifier) {
    val state = sidecars.switcher.stateView.collectAsState().value
    if (state.key == null) return
    val position = remember { mutableLongStateOf(player.currentPosition) }
    LaunchedEffect(player) {
        while (true) {
            position.longValue = player.currentPosition
            delay(100)
        }
    }
    val styler = remember(state, style) {
        SubtitleStyler(0.08f, state, null, style.textSize, style.color, style.red, style.green, style.blue, style.background, style.font, position)
    }
    AndroidView(factory = { SubtitleView(it) }, modifier, update = { styler(it) })
}
