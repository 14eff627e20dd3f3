package app.media2

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateListOf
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
 * The player's sidecar subtitles: a DASH video's subtitle files (the player does not load them,
 * toMediaItem) and the subtitles made for the video (the cloud job's or the Nearby PC's SRT, the
 * track "generated"); [switcher] (TrackSwitcher) loads the chosen one through SubtitleLoader2 and
 * SubtitleStyler draws its cues. [tracks] are their rows in the Subtitles panel, [files] the
 * switcher's tracks.
 */
internal class PlayerSidecars(
    val switcher: TrackSwitcher,
    val tracks: MutableList<TvPlayerTrack>,
    val files: MutableList<DashSidecarTrack>,
    /** The panel's sidecar pick (DispatchLambda kind 13): the video's suppression, then the switcher. */
    val pick: (Any?) -> Any?,
)

/** The id of the track made for the video, which BackgroundWorker kind 3 and DispatchLambda kind 13 name. */
internal const val GENERATED_TRACK = "generated"

/** The sidecars of each player on the screen (main thread), for the subtitles made for its video and the phone sheet's Off. */
internal val playerSidecars = java.util.WeakHashMap<Player, PlayerSidecars>()

/**
 * Hands [srtFile], the subtitles made for the playing video, to its TrackSwitcher as the track
 * "generated" (a row labelled [label], else by [language]; an earlier one replaced) and selects it,
 * as BackgroundWorker kind 3 does; false when the player has no sidecars.
 */
internal fun selectGeneratedSubtitle(player: Player, srtFile: java.io.File, language: String?, label: String?): Boolean {
    val sidecars = playerSidecars[player] ?: return false
    sidecars.files.removeAll { it.trackId == GENERATED_TRACK }
    sidecars.files += DashSidecarTrack(GENERATED_TRACK, android.net.Uri.fromFile(srtFile).toString(), true)
    sidecars.tracks.removeAll { it.sidecarId == GENERATED_TRACK }
    val name = label ?: language?.let { java.util.Locale.forLanguageTag(it).displayLanguage }?.takeIf { it.isNotBlank() } ?: "Generated subtitles"
    sidecars.tracks += TvPlayerTrack(GENERATED_TRACK, name, null, sidecars.tracks.size, false, language, GENERATED_TRACK)
    sidecars.switcher.select(GENERATED_TRACK)
    return true
}

/** Selects the subtitles made for the video [player] plays when they are in [language]; false without. */
internal fun selectGeneratedSubtitle(player: Player, language: String): Boolean {
    val sidecars = playerSidecars[player] ?: return false
    val track = sidecars.tracks.firstOrNull { it.sidecarId == GENERATED_TRACK } ?: return false
    if (track.languageCode?.let { java.util.Locale.forLanguageTag(it).language } != language) return false
    sidecars.switcher.select(GENERATED_TRACK)
    return true
}

/** The file of the subtitles made for the video [player] plays, when there are any. */
internal fun generatedSubtitleUri(player: Player): android.net.Uri? =
    playerSidecars[player]?.files?.firstOrNull { it.trackId == GENERATED_TRACK }?.uri?.let(android.net.Uri::parse)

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

/** The player's sidecar subtitles for [media] (the subtitles made for it join them later), closed with the player. */
@Composable
internal fun rememberPlayerSidecars(context: Context, player: ExoPlayer, media: MediaItem, scope: CoroutineScope): PlayerSidecars? {
    val sidecars = remember(player) {
        val tracks = media.dashSidecarTracks().toMutableList()
        val switcher = TrackSwitcher(player, tracks, scope, { SubtitleLoader2(it, media.videoSourceRequest(), context).load() })
        PlayerSidecars(
            switcher,
            tracks.mapIndexedTo(mutableStateListOf()) { index, track ->
                TvPlayerTrack(track.trackId, media.externalSubtitles[index].title, null, index, false, media.externalSubtitles[index].language, track.trackId)
            },
            tracks,
            app.dispatch2.DispatchLambda(13, context, media, switcher),
        ).also { playerSidecars[player] = it }
    }
    DisposableEffect(sidecars) { onDispose { playerSidecars.remove(player); sidecars.switcher.close() } }
    return sidecars
}

/** The panel's pick: a sidecar goes to the switcher; any other track, or Off, leaves the sidecar and goes to the player. */
internal fun pickSubtitleTrack(player: Player, type: Int, track: TvPlayerTrack?, sidecars: PlayerSidecars?) {
    if (track?.sidecarId != null) {
        // The generated subtitles lift the video's suppression, any other sidecar sets it.
        sidecars?.pick?.invoke(track.sidecarId)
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
        SubtitleStyler(0.08f, state, null, style.textSize, style.color, style.hue, style.brightness, style.opacity, style.background, style.font, position)
    }
    // The view is the first commit's subtitle view of the player (SubtitleLambdas kind 15).
    AndroidView(factory = { SubtitleLambdas(15)(it) as SubtitleView }, modifier, update = { styler(it) })
}
