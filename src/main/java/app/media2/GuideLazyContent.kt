package app.media2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

/** One guide row per programme, keyed by its start time. */
internal fun guideProgrammeRows(
    programmes: List<ChannelProgramme>,
    nowMs: Long,
    selectedProgramme: MutableState<ChannelProgramme?>
): LazyListScope.() -> Unit = {
    items(programmes, key = { it.startsAtMs }) { programme ->
        GuideProgrammeRow(programme, nowMs, selectedProgramme)
    }
}

/** Seeks the player to the position that [seekWindow] gives for the chosen time. */
internal fun guideSeekHandler(
    player: ExoPlayer,
    seekWindow: GuideSeekWindow,
    baseMs: Long
): (Long?) -> Unit = { targetMs ->
    player.seekTo(resolveSeekPositionMs(seekWindow, baseMs, targetMs))
}
