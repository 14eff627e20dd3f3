/*
 * Draws a player side panel as a fixed-size card in the top-end corner: a header with a logo label
 * and a close-style button, the title with position and duration, an optional subtitle status
 * block with Resume and Stop buttons, a subtitle list, and Change Subtitles and Change Audio
 * buttons. Every value shown comes from the constructor, and every button action is a callback
 * passed in. The runtime calls invoke with its composer, which runs the body lambda. The
 * highlightColor focus requester goes to the Resume button when it is shown and to Change
 * Subtitles otherwise.
 */
package app.media2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.garronor.ray.R

/**
 * All values are fixed at construction, so a new title, position or flag needs a new instance;
 * only the LazyListState, the MutableState and the snapshot list are observable holders.
 */
class PlaybackControls(
    private val subtitlesEnabled: Boolean,
    private val progressState: LazyListState,
    private val hasAudioTracks: Boolean,
    private val subtitleInfo: SubtitleStatusInfo,
    private val subtitleLanguage: String,
    private val onProgressChange: () -> Unit,
    private val title: String,
    private val positionMillis: Long,
    private val durationMillis: Long,
    private val isProcessing: Boolean,
    private val isPlaying: Boolean,
    private val isCatchingUp: Boolean,
    private val canResume: Boolean,
    private val highlightColor: FocusRequester,
    private val onResume: () -> Unit,
    private val onStop: () -> Unit,
    private val focusRequester: MutableState<Boolean>,
    private val subtitleStyle: androidx.compose.runtime.snapshots.SnapshotStateList<Any?>,
    private val onChangeSubtitles: () -> Unit,
    private val onChangeAudio: () -> Unit,
    ignoredFlag: Boolean,
    ignoredCallback: (Any?) -> Unit
) : (Composer, Int) -> Unit {
    // The panel draws with the composer it is given (a @Composable override of this function type
    // would clash with it): its body runs as a composable lambda on that composer.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) = (body as (Composer, Int) -> Unit).invoke(composer, 1)

    /**
     * Built once as a property initializer, so every invocation runs the same lambda over the same
     * captured values.
     */
    private val body: @Composable () -> Unit = {
        Box(modifier = Modifier.fillMaxSize()) {
            // Modifier order matters: the first padding offsets the card 92 dp down and 40 dp in
            // from the top-end corner, size fixes it at 277.5 by 418 dp, the background fills that
            // area, and the last padding insets the content by 9 dp.
            Column(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 92.dp, end = 40.dp)
                    .size(width = 277.5.dp, height = 418.dp)
                    .background(Color.DarkGray.copy(alpha = 0.94f), RoundedCornerShape(6.dp))
                    .padding(9.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .height(26.dp)
                            .background(Color.White.copy(alpha = 0.08f), RoundedCornerShape(2.dp))
                            .padding(horizontal = 7.dp),
                        horizontalArrangement = Arrangement.spacedBy(5.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ray_cinema_purple_logo),
                            contentDescription = null,
                            modifier = Modifier.size(14.dp)
                        )
                        Text(
                            text = localizedText("Purple"),
                            color = Color.White,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Black
                        )
                    }
                    // The header button's click action is onProgressChange.
                    focusSurface(
                        onClick = onProgressChange,
                        modifier = Modifier,
                        shape = RoundedCornerShape(2.dp),
                        containerColor = Color.White.copy(alpha = 0.08f),
                        focusedScale = 1.01f,
                        focusedContainerColor = Color(0xFFFF3B32),
                        // The header button's content is in no file: drawn as the close mark of
                        // the cinema player's search field.
                        content = { Text("\u2715", color = Color.White, fontSize = 12.sp) }
                    )
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Weight 1 gives the title only the width the time text leaves, so a long
                    // title is cut to one line with an ellipsis instead of pushing the time out.
                    Text(
                        text = title,
                        modifier = Modifier.weight(1f),
                        color = Color.White,
                        fontSize = 9.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // Both values are milliseconds, each passed to formatPlaybackTime and joined
                    // with " / ".
                    Text(
                        text = formatPlaybackTime(positionMillis) + " / " + formatPlaybackTime(durationMillis),
                        color = Color.White.copy(alpha = 0.55f),
                        fontSize = 8.sp
                    )
                }

                if (subtitlesEnabled) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(4.dp))
                            .padding(7.dp),
                        verticalArrangement = Arrangement.spacedBy(5.dp)
                    ) {
                        // Checked in order. Processing while playing, or processing with no steps,
                        // reads Playing. Processing while paused with steps reads Processing
                        // subtitles. Otherwise catching up wins, and the pause message shows only
                        // when no case holds. For example, isProcessing true, isPlaying false and
                        // two steps gives Processing subtitles.
                        val status = when {
                            isProcessing && (isPlaying || subtitleInfo.steps.isEmpty()) -> "Playing"
                            isProcessing -> "Processing subtitles"
                            isCatchingUp -> "Subtitles catching up"
                            else -> "Playback paused for subtitle creation."
                        }
                        Text(
                            text = localizedText(status),
                            color = Color.White,
                            fontSize = 9.sp,
                            lineHeight = 12.sp
                        )
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            if (canResume) {
                                // Remembered without keys, so the callback made on first
                                // composition keeps the focusRequester state it got for as long as
                                // this button stays in the composition.
                                val onFocusChange = remember { FocusStateCallback(focusRequester, 9) }
                                // The label follows isProcessing, not isPlaying, so while
                                // processing it reads Playing even when paused.
                                InfoPanel(
                                    if (isProcessing) "Playing" else "Resume",
                                    Modifier.weight(1f).withFocusRequester(highlightColor).onFocusChanged(onFocusChange),
                                    onResume
                                )
                            }
                            // Stop appears only once there are steps; at weight 0.5 beside
                            // Resume's 1 it gets one third of their shared width.
                            if (subtitleInfo.steps.isNotEmpty()) {
                                InfoPanel("Stop", Modifier.weight(0.5f), onStop)
                            }
                        }
                    }
                }

                // Remembered per subtitle state so the list content is rebuilt only when it changes
                val listContent = remember(subtitlesEnabled, hasAudioTracks, subtitleInfo, subtitleLanguage) {
                    // subtitleStyle and focusRequester are passed but are not keys, so a different
                    // list or state object from a later instance is not picked up until a key
                    // changes.
                    SubtitleListContent(subtitlesEnabled, subtitleInfo, subtitleLanguage, hasAudioTracks, subtitleStyle, focusRequester)
                }
                // Weight 1 gives the list whatever height the other rows leave inside the card,
                // and progressState keeps its scroll position across recompositions.
                LazyColumn(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    state = progressState,
                    contentPadding = PaddingValues(3.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    content = listContent
                )

                Row(horizontalArrangement = Arrangement.spacedBy(5.dp)) {
                    // Takes highlightColor only when the Resume button is absent, that is unless
                    // subtitles are on and resume is possible, so the requester is never attached
                    // to both buttons.
                    InfoPanel(
                        "Change Subtitles",
                        Modifier.weight(1f).then(
                            if (subtitlesEnabled && canResume) Modifier else Modifier.withFocusRequester(highlightColor)
                        ),
                        onChangeSubtitles
                    )

                    InfoPanel("Change Audio", Modifier.weight(1f), onChangeAudio)
                }
            }
        }
    }
}
