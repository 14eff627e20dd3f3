package app.media2

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The television player's Purple panel (the overlay's Purple button opens it): the first commit's
 * PlaybackControls, drawn through PlaybackPanels.showStoryPlayback, over [player] and its live
 * subtitles [live], whose state is the story's one step. Resume plays, Stop ends the live subtitles
 * (as stopSubtitles does), Change Subtitles and Change Audio open those panels through [onPanel],
 * the header's close mark and Back close it.
 */
@Composable
internal fun PurplePanel(player: ExoPlayer, title: String, live: MutableState<LiveSubtitlePipeline?>, language: SubtitleTarget?, onClose: () -> Unit, onPanel: (PlaybackState2) -> Unit) {
    BackHandler(onBack = onClose)
    @Suppress("UNUSED_VARIABLE") val reading = rememberPlaybackTick(player)
    val pipeline = live.value
    val state = pipeline?.stateReader?.collectAsState()?.value
    val story = state?.let { SubtitleStatusInfo(active = setOf("live")).update("live", it.stage.name, it.statusText, it.detailText, it.progress) } ?: SubtitleStatusInfo()
    PlaybackPanels.showStoryPlayback(
        title, player.currentPosition.coerceAtLeast(0L), player.duration.coerceAtLeast(0L), language?.name.orEmpty(),
        pipeline != null, story, state?.stage == PreparationState.Creating || state?.stage == PreparationState.Uploading,
        player.isPlaying, state?.isCatchingUp() == true, !player.playWhenReady,
        { player.play() },
        {
            pipeline?.reset()
            live.value = null
        },
        {}, PlaybackPanels.tracksOf(player.currentTracks, C.TRACK_TYPE_AUDIO).isNotEmpty(),
        { onPanel(PlaybackState2.Subtitles) }, { onPanel(PlaybackState2.Audio) }, onClose, currentComposer, 0,
    )
}

// The two names the Purple panel (PlaybackControls) calls that no file holds, written from its
// calls (a reading: the calls are all there is).

/** A panel button: [label] (translated) on a focus surface that turns red when focused. */
@Composable
fun InfoPanel(label: String, modifier: Modifier, onClick: () -> Unit) {
    focusSurface(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(2.dp),
        containerColor = Color.White.copy(alpha = 0.08f),
        focusedContainerColor = Color(0xFFFF3B32),
        focusedScale = 1.01f,
        contentColor = Color.White,
    ) { Text(localizedText(label), fontSize = 9.sp, maxLines = 1) }
}

/**
 * The panel's list: the subtitle story's steps in order, each its title and message. The other
 * values the panel hands on (the language, whether there are audio tracks, the style list and the
 * resume button's focus) show in none of its rows.
 */
@Suppress("UNUSED_PARAMETER")
fun SubtitleListContent(
    enabled: Boolean,
    story: SubtitleStatusInfo,
    language: String,
    hasAudioTracks: Boolean,
    style: SnapshotStateList<Any?>,
    focused: MutableState<Boolean>,
): LazyListScope.() -> Unit = {
    items(story.steps.size, { story.steps[it].id }) { index ->
        val step = story.steps[index]
        Column {
            Text(localizedText(step.title), color = Color.White, fontSize = 9.sp)
            if (step.message.isNotEmpty()) Text(step.message, color = Color.White.copy(alpha = 0.55f), fontSize = 8.sp)
        }
    }
}
