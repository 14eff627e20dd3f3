package app.media2

import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.runtime.remember
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.focusable
import androidx.compose.foundation.clickable
import androidx.compose.foundation.background
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.Player
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import android.content.Context
import kotlinx.coroutines.CoroutineScope

// The first commit's cinema TV player screen (CinemaTvPlayerScreenKt) is in none of its files;
// its pieces that are built call these of its members: the accessors of the screen's
// `var x by mutableStateOf(false)` flags (a switch taken, a reload pending, a request busy).

fun getEnabled(state: MutableState<Boolean>): Boolean = state.value

fun getBusy(state: MutableState<Boolean>): Boolean = state.value

fun setPending(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun setFinished(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun isPlayWhenReady(state: MutableState<Boolean>): Boolean = state.value

// SubtitleOverlay reads these flags of the screen the same way (its subtitle run failed, its
// failure shown as an inline banner, its subtitles ready) and the screen's animated scale.
fun isSubtitleFailed(state: MutableState<Any?>): Boolean = state.value as Boolean

fun isInlineError(state: MutableState<Any?>): Boolean = state.value as Boolean

fun isSubtitleReady(state: MutableState<Any?>): Boolean = state.value as Boolean

// Reading: `val scale by animateFloatAsState(...)`'s accessor, the animated progress as a Float.
fun getScale(state: State<Any?>): Float = (state.value as Number).toFloat()

/**
 * Shows [action] (an icon and a label, "Playing" or "Paused") as the player's status
 * (PlayerStateAction): it becomes [status]'s value, and [shown] counts one more showing.
 */
internal fun updateState(status: MutableState<Any?>, shown: MutableIntState, action: TvPlaybackAction) {
    status.value = action
    shown.intValue += 1
}

/**
 * The cinema player's track and playback states after a track change or once it is ready
 * (CinemaPlayerListener2), or a decoder change (PlayerDisposableEffect2's CodecChangeHandler):
 * whether it plays when ready, buffered position, duration, whether it can seek, mute, speed,
 * repeat mode, and the selected audio (as the subtitle jobs describe it) and text tracks. A
 * subtitle chosen over the player's ([subtitleOverride]), the transcript kept, the live pause and
 * rewind ([rewind]) and the second job ([secondJob]), which PlayerDisposable ends with the player,
 * stay as they are.
 */
@Suppress("UNUSED_PARAMETER")
internal fun updateAudioTrack(
    player: ExoPlayer,
    item: MediaItem,
    history: SnapshotStateList<TvTranscriptLine>,
    historyList: SnapshotStateList<Any?>,
    session: MutableState<LiveSubtitlePipeline?>,
    rewind: MutableState<Any?>,
    playWhenReady: MutableState<Boolean>,
    buffered: MutableState<Any?>,
    duration: MutableState<Any?>,
    seekable: MutableState<Any?>,
    secondJob: MutableState<Any?>,
    muted: MutableState<Any?>,
    speed: MutableState<Any?>,
    repeat: MutableState<Any?>,
    subtitleOverride: MutableState<Any?>,
    selectedAudio: MutableState<Any?>,
    selectedText: MutableState<Any?>,
) {
    playWhenReady.value = player.playWhenReady
    buffered.value = player.bufferedPosition.coerceAtLeast(0L)
    duration.value = player.duration.takeIf { it > 0L }
    seekable.value = player.isCurrentMediaItemSeekable
    muted.value = player.volume == 0f
    speed.value = player.playbackParameters.speed
    repeat.value = player.repeatMode
    selectedAudio.value = SyncUtils.buildTrackInfo(player)
    selectedText.value = PlaybackPanels.tracksOf(player.currentTracks, C.TRACK_TYPE_TEXT).firstOrNull { it.selected }
}

/**
 * The cinema player's subtitles stopped: the live pipeline running in [subtitleManager] is reset
 * (its session ended, its buffer dropped) and let go. The screen's cancel (CinemaCancelSubtitlesAction,
 * which calls it cancelRemoteSubtitles), its subtitle track click (DashCompletionHandler, only while a
 * pipeline runs) and its close (MultiActionTask kind 1) call it with the same eighteen values; no file
 * shows what it does with the other states, so they are unused.
 */
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
internal fun stopSubtitles(
    player: ExoPlayer,
    subtitleScope: CoroutineScope,
    subtitleManager: MutableState<*>,
    currentTrack: MutableState<*>,
    errorMessage: MutableState<*>,
    stream: MutableState<*>,
    isLoading: MutableState<*>,
    currentPosition: MutableState<*>,
    session: MediaItem,
    context: Context,
    cacheManager: MutableState<*>,
    language: MutableState<*>,
    renditionId: MutableState<*>,
    mediaTitle: MutableState<*>,
    tvPlayerTrack: MutableState<*>,
    authToken: MutableState<*>,
    retryCount: MutableState<*>,
    progress: MutableState<*>,
) {
    (subtitleManager.value as? LiveSubtitlePipeline)?.reset()
    (subtitleManager as MutableState<Any?>).value = null
}

/**
 * Applies the track picked in the TV player's track panel (SubtitlesAudioAction): [kind] Subtitles
 * or Audio; the panel on top of [panels] closes, the pick ([selected]: a TvPlayerTrack, or null for
 * Off) is selected in the player ([player], the [track] state's), its label shows ([label]) and the
 * panel's row ([index]) is kept; a pending pick ([pending]) is done.
 */
@Suppress("UNCHECKED_CAST")
fun applySubtitleTrack(
    panels: kotlin.collections.ArrayDeque<*>,
    selected: MutableState<*>,
    track: MutableState<*>,
    pending: MutableState<*>,
    label: MutableState<*>,
    index: MutableIntState,
    kind: ContentKind,
) {
    val pick = selected.value as? TvPlayerTrack
    val player = track.value as? Player
    if (player != null) {
        applyTrackSelection(player, if (kind == ContentKind.Audio) C.TRACK_TYPE_AUDIO else C.TRACK_TYPE_TEXT, pick)
    }
    (label as MutableState<Any?>).value = pick?.label ?: "Off"
    (pending as MutableState<Any?>).value = null
    if (index.intValue < 0) index.intValue = 0
    panels.removeLastOrNull()
}

/**
 * Plays the channel before ([direction] -1) or after (1) the one playing (PlayerRouteAction):
 * [onPrevious] and [onNext] are the player's; while it is locked ([locked]) or without that way
 * nothing happens. The switch waits ([pending] holds it, a PendingAction, until the screen plays
 * the new channel) and the channel's overlay restarts ([overlayRestart]) with the player paused in
 * between.
 */
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
fun navigate(
    locked: Boolean,
    onPrevious: ((Any?) -> Any?)?,
    onNext: ((Any?) -> Any?)?,
    live: Boolean,
    hasNeighbours: Boolean,
    player: ExoPlayer,
    pending: MutableState<*>,
    overlayRestart: MutableState<*>,
    direction: Int,
) {
    if (locked) return
    val go = if (direction < 0) onPrevious else onNext
    go ?: return
    player.pause()
    (pending as MutableState<Any?>).value = PendingAction(direction)
    (overlayRestart as MutableState<Any?>).value = direction
    go(direction)
}

/**
 * The cinema TV player's search field (ScreenContentLambda2 restarts it): [query] typed from the
 * remote (VolumeGesture's text form: printable keys add, Delete removes, Enter and Back close
 * through [onClose]) goes to [onQuery]; [hint] shows while it is empty. [queryWeight] and
 * [closeWeight] share the row between the text and the close mark.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun SearchField(
    query: String,
    onQuery: (Any?) -> Any?,
    onClose: () -> Any?,
    focusRequester: FocusRequester?,
    modifier: Modifier?,
    hint: String,
    queryWeight: Float,
    closeWeight: Float,
    composer: Composer,
    changed: Int,
    default: Int,
) {
    val restart = composer.startRestartGroup(-705_448_190)
    val body: @Composable () -> Unit = {
        val keys = remember(query, onQuery, onClose) { VolumeGesture(query, onQuery, onClose, onClose, 1) }
        Row(
            (modifier ?: Modifier).let { if (focusRequester != null) it.focusRequester(focusRequester) else it }
                .focusable().onPreviewKeyEvent { keys(it) as Boolean }
                .background(Color(0x33FFFFFF), RoundedCornerShape(12.dp)).padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(query.ifEmpty { hint }, Modifier.weight(queryWeight), color = if (query.isEmpty()) Color.Gray else Color.White, fontSize = 16.sp, maxLines = 1)
            Text("✕", Modifier.weight(closeWeight), color = Color.White, fontSize = 16.sp)
        }
    }
    composeRestartable(restart, body, ScreenContentLambda2(query, onQuery, onClose, focusRequester, modifier, hint, queryWeight, closeWeight, changed, default))
}

/**
 * The watched time over a video's card, "0:20 / 1:00" ([positionMs] of [durationMs]; the position
 * alone while the duration is unknown). ResumeOverlay draws it; it recomposes through
 * DispatchAction (variant 1), the arguments one for one. [item] is the card's video.
 */
@Suppress("UNUSED_PARAMETER")
fun DurationLabel(item: MediaItem, durationMs: Long?, positionMs: Long, modifier: Modifier, composer: Composer, changed: Int) {
    val restart = composer.startRestartGroup(-1_208_373_411)
    val body: @Composable () -> Unit = {
        Text(
            formatPlaybackTime(positionMs) + (durationMs?.takeIf { it > 0 }?.let { " / " + formatPlaybackTime(it) } ?: ""),
            modifier.background(Color.Black.copy(alpha = 0.55f), RoundedCornerShape(6.dp)).padding(horizontal = 8.dp, vertical = 3.dp),
            color = Color.White, fontSize = 12.sp,
        )
    }
    composeRestartable(restart, body, DispatchAction(item, durationMs, positionMs, modifier, changed, 1))
}

/**
 * The cinema TV player's track selection sheet in its compiled form (ComposeScreenInvoker restarts
 * it; SubtitleListContent2, which nothing makes yet, draws the header and each additional track
 * with it, null for the actions a panel has none of). A reading from that restart's 25 values alone:
 * the sheet's [title] over its [status] line; the other values are carried unread.
 */
@Suppress("UNUSED_PARAMETER")
fun TrackSelectionSheet(
    title: String, subtitleOptions: List<*>?, highRes: Boolean, apiClient: RayApiClient?, isSelected: Boolean,
    language: String?, subtitleJob: RayRemoteSubtitleJob?, status: String?, onTrackSelected: Function2<*, *, *>?,
    onSettingsClick: () -> Any?, onLanguageSelected: Function1<*, *>?, onDismiss: () -> Any?, session: FocusRequester?,
    showOpen: Boolean, showClose: Boolean, selected: Boolean, pictureInPicture: Boolean,
    chromeState: androidx.compose.runtime.State<*>?, onRetry: Function2<*, *, *>?, onItemSelected: Function1<*, *>?,
    onRefreshClick: (() -> Any?)?, onCloseClick: (() -> Any?)?, onBackSelected: (() -> Any?)?, showLabels: Boolean,
    onColorChange: Function1<*, *>?, composer: Composer, changed: Int, changed1: Int, default: Int,
) {
    val restart = composer.startRestartGroup(1_517_203_466)
    val body: @Composable () -> Unit = {
        androidx.compose.foundation.layout.Column(
            Modifier.background(Color(0xE6101114), RoundedCornerShape(12.dp)).padding(16.dp),
        ) {
            Text(title, color = Color.White, fontSize = 18.sp)
            status?.let { Text(it, color = Color.White.copy(alpha = 0.7f), fontSize = 14.sp) }
        }
    }
    composeRestartable(
        restart, body,
        ComposeScreenInvoker(
            title, subtitleOptions, highRes, apiClient, isSelected, language, subtitleJob, status, onTrackSelected,
            onSettingsClick, onLanguageSelected, onDismiss, session, showOpen, showClose, selected, pictureInPicture,
            chromeState, onRetry, onItemSelected, onRefreshClick, onCloseClick, onBackSelected, showLabels, onColorChange,
            changed, changed1, default,
        ),
    )
}

/**
 * A row of the cinema TV player's settings (ContentLambda8 kind 2 restarts it): the [iconRes]
 * drawable (none when null), [title] over [subtitle], and [value] at its end; a tap runs [onClick]
 * while [enabled] (dimmed otherwise), [selected] puts a check before the title, [highlighted] lights
 * the row, and [showChevron] ends it with a chevron.
 */
// Reading: the two texts as title and subtitle, the Integer as a drawable id, the last text as the row's current value, the four flags as enabled, selected, highlighted and the chevron, in that order.
@Suppress("UNUSED_PARAMETER")
fun DrawSettingRow(
    title: String,
    subtitle: String,
    iconRes: Int?,
    modifier: Modifier?,
    enabled: Boolean,
    selected: Boolean,
    highlighted: Boolean,
    showChevron: Boolean,
    value: String,
    onClick: () -> Unit,
    composer: Composer,
    changed: Int,
    default: Int,
) {
    val restart = composer.startRestartGroup(-1_683_204_517)
    val body: @Composable () -> Unit = {
        val alpha = if (enabled) 1f else 0.45f
        Row(
            (modifier ?: Modifier)
                .background(if (highlighted) Color(0x33FFFFFF) else Color.Transparent, RoundedCornerShape(12.dp))
                .let { if (enabled) it.clickable(onClick = onClick) else it }
                .padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            iconRes?.let {
                androidx.compose.material3.Icon(
                    androidx.compose.ui.res.painterResource(it), null,
                    Modifier.padding(end = 12.dp), tint = Color.White.copy(alpha = alpha),
                )
            }
            androidx.compose.foundation.layout.Column(Modifier.weight(1f)) {
                Text((if (selected) "✓ " else "") + title, color = Color.White.copy(alpha = alpha), fontSize = 16.sp, maxLines = 1)
                if (subtitle.isNotEmpty()) Text(subtitle, color = Color.White.copy(alpha = 0.7f * alpha), fontSize = 13.sp, maxLines = 1)
            }
            if (value.isNotEmpty()) Text(value, Modifier.padding(start = 12.dp), color = Color.White.copy(alpha = 0.7f * alpha), fontSize = 14.sp, maxLines = 1)
            if (showChevron) Text("›", Modifier.padding(start = 8.dp), color = Color.White.copy(alpha = alpha), fontSize = 18.sp)
        }
    }
    composeRestartable(
        restart, body,
        ContentLambda8(title, subtitle, iconRes, modifier, enabled, selected, highlighted, showChevron, value, onClick, changed, default),
    )
}
