/*
 * Builds a composable slot showing a 220dp, 16:9 seek-preview card that slides across its
 * container in step with playback position. previewSlotLambda captures the position, duration,
 * container constraints and media item, and returns a lambda to run inside an AnimatedVisibility
 * content scope. The card stacks a play icon, a Coil-decoded video frame at the current position,
 * and a timestamp pill.
 */
package app.media2

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.decode.VideoFrameDecoder
import coil.request.ImageRequest
import coil.request.videoFrameMicros
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow

/**
 * Progress is position divided by duration, clamped to 0..1. A null position counts as 0, and a
 * non-positive duration gives 0. For example, 30000 of 120000 ms in a 400dp container gives
 * progress 0.25 and an offset of (400-220)*0.25 = 45dp. A container narrower than 220dp leaves no
 * travel, so the card stays at the left edge.
 */
fun previewSlotLambda(
    positionMs: Long?,
    durationMs: Long,
    constraints: BoxWithConstraintsScope,
    mediaItem: MediaItem
): @Composable AnimatedVisibilityScope.() -> Unit = {
    val position: Long =  positionMs ?: 0L
    val progress: Float =  if (durationMs > 0L) (position.toFloat() / durationMs).coerceIn(0f, 1f) else 0f
    // Horizontal distance the 220dp preview can travel across the container
    val availableWidth: Dp =  (constraints.maxWidth - 220.dp).coerceAtLeast(0.dp)
    val context: Context =  LocalContext.current
    val uri: String =  mediaItem.uri
    val isLocalSource: Boolean =  uri.startsWith("content:") || uri.startsWith("file:")
    Box(
        modifier = Modifier
            .offset(x = availableWidth * progress)
            .width(220.dp)
            .aspectRatio(16f / 9f)
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0xFF161616), RoundedCornerShape(12.dp))
            .border(3.dp, Color.White.copy(alpha = 0.7f), RoundedCornerShape(12.dp)),
        contentAlignment = Alignment.Center
    ) {
        // The icon is laid down first, so the full-size frame image drawn after it covers it once
        // a frame is drawn. Until then, the icon shows on the dark background.
        Icon(
            imageVector = Icons.Filled.PlayArrow,
            contentDescription = null,
            modifier = Modifier.size(38.dp),
            tint = Color.White
        )
        // videoFrameMicros takes microseconds, so the millisecond position is multiplied by 1000.
        // VideoFrameDecoder pulls the frame at that time, crossfade is off so a new frame replaces
        // the old one directly, and Crop fills the 16:9 card.
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(uri)
                .videoFrameMicros(1000 * position)
                .decoderFactory(VideoFrameDecoder.Factory())
                .crossfade(false)
                .build(),
            contentDescription = "Seek preview",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // The first padding lifts the pill off the bottom edge. The background comes before the
        // second padding, so that padding becomes the inset inside the dark pill around the
        // formatted time.
        Text(
            text = formatPlaybackTime(position),
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 8.dp)
                .background(Color.Black.copy(alpha = 0.78f), RoundedCornerShape(7.dp))
                .padding(horizontal = 9.dp, vertical = 4.dp),
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
