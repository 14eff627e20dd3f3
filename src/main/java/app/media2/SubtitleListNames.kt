@file:Suppress("UNCHECKED_CAST")

package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer

// The names SubtitleListContent (the phone track sheet's list) and its row, TrackRowContent, use
// that no other file holds, written from their calls.

/**
 * A ComposableLambda as the composable function type it stands for. The cast is unchecked: Kotlin's
 * checked cast to a function type reads a ComposableLambda's arity as 2 and fails for the others.
 */
fun <T> androidx.compose.runtime.internal.ComposableLambda.asFunction(): T = this as T

/** A list item's body as the Compose compiler hands it to `item` (scope, composer, changed). */
abstract class ListItemBody : (LazyItemScope, Composer, Int) -> Unit {
    abstract val body: @Composable LazyItemScope.() -> Unit

    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        (body as androidx.compose.runtime.internal.ComposableLambda).invoke(scope, composer, changed)
    }
}

/**
 * The subtitles tab's first item (R8 kind 4 of its class): "Off", ticked while none of the video's
 * subtitle tracks in [tracks] is selected; a tap lets the chosen sidecar go (its TrackSwitcher, as
 * the television panel's Off does), turns the player's text tracks off and [onClose]s.
 */
class TrackPanelContent(
    @JvmField val closeOnPick: Boolean,
    @JvmField val tracks: PhonePlayerTracks,
    @JvmField val onClose: () -> Unit,
    @JvmField val player: ExoPlayer?,
    @JvmField val kind: Int,
) : ListItemBody() {
    override val body: @Composable LazyItemScope.() -> Unit = {
        val off = tracks.subtitles.none { it.selected }
        trackItem("Off", "", off, null) {
            player?.let { pickSubtitleTrack(it, C.TRACK_TYPE_TEXT, null, playerSidecars[it]) }
            onClose()
        }
    }
}

/** The subtitles tab's second item, when the video can have them made nearby: "Nearby Ray PC subtitles", running [action]. */
class ActionContent(@JvmField val action: () -> Unit, @JvmField val kind: Int) : ListItemBody() {
    override val body: @Composable LazyItemScope.() -> Unit = {
        trackItem("Nearby Ray PC subtitles", "", false, null, action)
    }
}

/**
 * The subtitles tab's last item, while [show]: the cloud subtitles in the chosen language, running
 * [action]; under it the stage of the video's subtitle [job] while one is in progress.
 */
class FooterContent(
    @JvmField val show: Boolean,
    @JvmField val job: Placeholder,
    @JvmField val action: () -> Unit,
    @JvmField val kind: Int,
) : ListItemBody() {
    override val body: @Composable LazyItemScope.() -> Unit = {
        if (show) trackItem("Create subtitles", (job as? ItemOutcome)?.stage.orEmpty(), false, null, action)
    }
}

/** The sheet's job state while the video has no subtitle job (the player keeps a job's progress as its status text). */
data object NoSubtitleJob : Placeholder

/**
 * A track row's tap (TrackRowContent): the [track] goes to [onClick] (the player's pick of it), then
 * [onSelect] closes the sheet.
 */
class SubtitleTrackSelector(
    @JvmField val track: PhonePlayerTrack,
    @JvmField val onClick: (Any?) -> Unit,
    @JvmField val player: ExoPlayer?,
    @JvmField val selectable: Boolean,
    @JvmField val closeOnPick: Boolean,
    @JvmField val onSelect: () -> Unit,
    @JvmField val job: Placeholder,
    @JvmField val onRetry: () -> Unit,
    @JvmField val typeState: androidx.compose.runtime.MutableState<*>,
) : () -> Unit {
    override fun invoke() {
        onClick(track)
        onSelect()
    }
}

/** One row of the track sheet: its icon, [title] over [detail], ticked while [selected]; a tap runs [onClick]. */
@Composable
fun trackItem(title: String, detail: String, selected: Boolean, icon: ImageVector?, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().semantics { this.selected = selected }.clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) Icon(icon, null, Modifier.padding(end = 12.dp).size(20.dp), tint = Color.White)
        Column(Modifier.weight(1f)) {
            Text(translate(title), color = Color.White, fontSize = 14.sp)
            if (detail.isNotBlank()) Text(detail, color = Color(0xB3FFFFFF), fontSize = 12.sp)
        }
        if (selected) Text("✓", color = Color.White, fontSize = 14.sp)
    }
}

/**
 * The phone player's Audio and Subtitles sheet: PhonePlayerTrackSheet opened on the tab of [kind],
 * over the video's tracks (on the subtitles tab its sidecar files first, as the television's panel
 * lists them), those whose name holds the search text. A track picked, "Off", the [nearby] row or
 * the cloud subtitles in [language] ([onLanguage]) runs and the sheet closes ([onClose]); under the
 * subtitles tab's list stand the subtitle entries [extra] (style, text, editor).
 */
@Composable
internal fun PhoneTrackSheetPanel(
    player: ExoPlayer,
    kind: PlaybackState2,
    sidecars: PlayerSidecars?,
    nearby: (() -> Unit)?,
    language: SubtitleTarget?,
    onLanguage: (SubtitleTarget) -> Unit,
    extra: @Composable () -> Unit,
    onClose: () -> Unit,
) {
    androidx.activity.compose.BackHandler(onBack = onClose)
    val selectedType = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(if (kind == PlaybackState2.Audio) Filter.Audio else Filter.Subtitles) }
    val query = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf("") }
    val sidecar = sidecars?.switcher?.stateView?.collectAsState()?.value?.key
    // The tracks as the player hears them change (a sidecar file's track comes after the video's).
    val tracksState = androidx.compose.runtime.remember(player) { androidx.compose.runtime.mutableStateOf(player.currentTracks) }
    androidx.compose.runtime.DisposableEffect(player) {
        val listener = object : androidx.media3.common.Player.Listener {
            override fun onTracksChanged(tracks: androidx.media3.common.Tracks) {
                tracksState.value = tracks
            }
        }
        player.addListener(listener)
        onDispose { player.removeListener(listener) }
    }
    val current = tracksState.value
    val audio = androidx.compose.runtime.remember(current) {
        PlaybackPanels.tracksOf(current, C.TRACK_TYPE_AUDIO).filter { it.group?.isTrackSupported(it.trackIndex) == true }
    }
    val subtitles = androidx.compose.runtime.remember(current, sidecar) {
        sidecars?.tracks.orEmpty().map { it.copy(selected = it.sidecarId == sidecar) } +
            PlaybackPanels.tracksOf(current, C.TRACK_TYPE_TEXT).filter { it.group?.isTrackSupported(it.trackIndex) == true }
    }
    val type = if (selectedType.value == Filter.Audio) C.TRACK_TYPE_AUDIO else C.TRACK_TYPE_TEXT
    val text = query.value
    val rows = ArrayList<Any?>(
        (if (type == C.TRACK_TYPE_AUDIO) audio else subtitles)
            .filter { text.isBlank() || it.label.contains(text.trim(), ignoreCase = true) }
            .map { PhonePlayerTrack(it.group, it.trackIndex, it.label, "", it.selected, it.sidecarId) },
    )
    val pick: (Any?) -> Unit = { value ->
        val track = value as PhonePlayerTrack
        val chosen = TvPlayerTrack(track.sidecarId ?: "", track.title, track.group, track.index, track.selected, null, track.sidecarId)
        pickSubtitleTrack(player, type, chosen, sidecars?.takeIf { type == C.TRACK_TYPE_TEXT })
    }
    val sheet = PhonePlayerTrackSheet(
        true, PhonePlayerTracks(audio, subtitles), onClose, player, nearby != null, { nearby?.invoke(); onClose() }, rows, pick,
        true, NoSubtitleJob, {}, language != null, { language?.let(onLanguage); onClose() }, selectedType, query,
    )
    Column(
        Modifier.fillMaxHeight().width(300.dp)
            .background(Color(0xE6101012), androidx.compose.foundation.shape.RoundedCornerShape(12.dp))
            .padding(12.dp)
            .verticalScroll(androidx.compose.foundation.rememberScrollState()),
    ) {
        Column(Modifier.height(300.dp)) { sheet(this, androidx.compose.runtime.currentComposer, 0) }
        if (selectedType.value == Filter.Subtitles) extra()
    }
}
