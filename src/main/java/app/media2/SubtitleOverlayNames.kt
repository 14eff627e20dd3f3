package app.media2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

// Pieces of the lost cinema TV player screen that SubtitleOverlay.kt (its BoxWithConstraints
// content) calls, written from that file and the screen's other built pieces.

/**
 * The notice the screen shows for a moment: updateState (PlayerStateAction's "Playing"/"Paused",
 * the ±10 s skips, "Live") stores a TvPlaybackAction in the state SubtitleOverlay reads as its notice.
 */
internal typealias PlayerNotice = TvPlaybackAction

/**
 * The status panel over the video (SubtitleOverlay: "Preparing subtitles", "Couldn't create
 * subtitles", "Cannot play this video", "Preparing video…"): [title], [message] when not blank,
 * [progress] (0 to 1) as a bar when given; an error's title is red.
 */
// Reading: the fifth value (always true at its one call) is not read.
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun StatusPanel(title: String, message: String, progress: Float?, isError: Boolean, centered: Boolean, modifier: Modifier) {
    Box(modifier.background(Color(0xFF0B0B0D)), contentAlignment = Alignment.Center) {
        Column(Modifier.padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(title, color = if (isError) Color(0xFFFF6B6B) else Color.White, fontSize = 22.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
            if (message.isNotBlank()) Text(message, color = Color(0xCCFFFFFF), fontSize = 16.sp, textAlign = TextAlign.Center)
            if (progress != null) LinearProgressIndicator(progress = { progress.coerceIn(0f, 1f) }, modifier = Modifier.fillMaxWidth(0.5f))
        }
    }
}

/**
 * The seek indicator over the bottom of the video: while a seek target is held ([seekValue]), that
 * time against the video's length; otherwise nothing.
 */
// Reading: the position is shown only while a target is held; [position] is where playback stands.
@Composable
internal fun SeekIndicator(item: MediaItem, seekValue: Long?, position: Long, modifier: Modifier) {
    val target = seekValue ?: return
    val duration = item.durationMs.takeIf { it > 0 }
    val label = formatPlaybackTime(target) + (duration?.let { " / " + formatPlaybackTime(it) } ?: "")
    val delta = (target - position) / 1000
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(label + if (delta != 0L) "  (" + (if (delta > 0) "+" else "−") + kotlin.math.abs(delta) + "s)" else "", color = Color.White, fontSize = 18.sp)
        if (duration != null) LinearProgressIndicator(progress = { (target.toFloat() / duration).coerceIn(0f, 1f) }, modifier = Modifier.fillMaxWidth())
    }
}

/**
 * The notice ([notice], shown for the [index]th time) as a badge with its icon and label, on its
 * side of the screen (0 left, 1 right), gone after a moment; smaller on a [compact] screen.
 */
// Reading: it stays 1.5 s, as the player's gesture messages do (PlayerScreens' MediaPlayer).
@Composable
internal fun PlayerNoticeOverlay(notice: PlayerNotice?, index: Int, compact: Boolean) {
    var shown by remember { mutableStateOf(false) }
    LaunchedEffect(notice, index) {
        shown = notice != null
        delay(1_500)
        shown = false
    }
    if (notice == null || !shown) return
    // Reading: side is the notice's half of the screen (the −10 s skip's 0, the +10 s skip's 1).
    val alignment = if (notice.side == 1) Alignment.CenterEnd else Alignment.CenterStart
    Box(Modifier.fillMaxSize().padding(horizontal = if (compact) 24.dp else 64.dp), contentAlignment = alignment) {
        Row(
            Modifier.background(Color(0xCC000000), RoundedCornerShape(16.dp)).padding(horizontal = 18.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            val iconSize = if (compact) 24.dp else 36.dp
            val vector = notice.vectorIcon
            if (vector != null) Image(vector, null, Modifier.size(iconSize))
            else if (notice.icon != 0) Image(painterResource(notice.icon), null, Modifier.size(iconSize))
            Text(notice.label, color = Color.White, fontSize = if (compact) 16.sp else 20.sp)
        }
    }
}
