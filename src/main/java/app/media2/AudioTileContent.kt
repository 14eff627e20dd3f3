/*
 * Draws one 16:9 black channel tile: the channel's settings content fills it, and a title strip is
 * laid over its bottom edge. Whether the tile is recording comes from the shared set of recording
 * indexes. Whether it is muted comes from the global mute flag and from which tile holds the
 * audio. The parent's callbacks are wrapped into remembered lambdas bound to this tile's index, so
 * the child gets the same instances across recompositions until the index or a callback changes.
 * Toggling recording writes a new set back into the shared state.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Card content for one channel tile: the channel preview, a title strip
 * with an audio badge, and a marker while the channel is recording.
 */
@Composable
public fun AudioTileContent(
    index: Int,
    device: Channel,
    recordingIndexes: MutableState<Set<Int>>,
    isMuted: State<Boolean>,
    activeIndex: State<Int>,
    region: MutableState<Any?>,
    onPrevious: (Int) -> Unit,
    onVolume: (Int, Any?) -> Unit,
    onNext: (Int) -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(16f / 9f)
            .background(Color.Black),
        contentAlignment = Alignment.TopStart,
    ) {
        // True when this tile's index is in the shared recording set; the recording icon below
        // repeats the same test.
        val selected = recordingIndexes.value.contains(index)
        // A tile is muted either by the global flag or because another tile holds the audio; with
        // activeIndex 2, tile 0 is muted even when isMuted is false.
        val muted = isMuted.value || index != activeIndex.value

        // Remembered with no keys, so one lambda instance is kept for the tile's lifetime and it
        // writes into the region state captured at first composition.
        val onRegion = remember { { value: Any? -> region.value = value } }
        // Keyed only on index; the set is read when the click happens, not when the lambda is
        // built, so the toggle always works against the current contents.
        val onToggleRecording = remember(index) {
            {
                val current = recordingIndexes.value
                // A new set is assigned instead of mutating the old one, so the state change is
                // observed; with {1, 3}, index 3 gives {1} and index 2 gives {1, 2, 3}.
                recordingIndexes.value = if (index in current) current - index else current + index
            }
        }
        // Keyed on the callback and the index, so a new parent lambda or a reused tile slot
        // produces a fresh wrapper.
        val onPreviousClick = remember(onPrevious, index) { { onPrevious(index) } }
        val onVolumeChange = remember(onVolume, index) { { value: Any? -> onVolume(index, value) } }
        val onNextClick = remember(onNext, index) { { onNext(index) } }

        // Receives the derived flags and index-bound callbacks and fills the box; the title strip
        // is declared after it, so it is drawn on top.
        BrowseScreen.SourceSettingsContent(
            device,
            selected,
            muted,
            onRegion,
            onToggleRecording,
            onPreviousClick,
            onVolumeChange,
            onNextClick,
            Modifier.fillMaxSize(),
            currentComposer,
            0,
        )
        // Title strip over a scrim that darkens towards the bottom edge
        Box(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.88f))))
                .padding(horizontal = 14.dp, vertical = 11.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = device.name,
                        color = Color.White,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    // Only non-blank parts are joined, so country "FR" with a blank genre shows
                    // "FR", and both blank shows an empty line.
                    Text(
                        text = listOf(device.country, device.genre).filter { it.isNotBlank() }
                            .joinToString(" · "),
                        color = Color.White.copy(alpha = 0.65f),
                        fontSize = 11.sp,
                        maxLines = 1,
                    )
                }
                // The exact negation of muted above, so the badge reads "Audio" only on the active
                // tile while global mute is off.
                val active = index == activeIndex.value && !isMuted.value
                // The active badge gets a brighter translucent pill than the muted one.
                Text(
                    text = localized(if (active) "Audio" else "Muted"),
                    modifier = Modifier
                        .background(Color.White.copy(alpha = if (active) 0.26f else 0.14f), RoundedCornerShape(16.dp))
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // The red marker appears only while this index is in the recording set.
                if (recordingIndexes.value.contains(index)) {
                    Icon(
                        imageVector = RecordingIcon,
                        contentDescription = "Recording",
                        modifier = Modifier.padding(start = 8.dp).size(18.dp),
                        tint = Color(0xFFFF5B5B),
                    )
                }
            }
        }
    }
}
