/*
 * Draws the content of a player control inside a Box. The size field is read two ways. Kinds 0 to
 * 2 compare it with 40 to choose between two fixed icon sizes. Kind 3 treats it as a fraction from
 * 0 to 1 and draws a track, a filled part and a thumb. Kinds 0 and 1 put a small round badge with
 * a second icon at the bottom-end corner over a main glyph. The caller must pass a
 * BoxWithConstraintsScope for kind 3, because that branch casts the scope to read maxWidth.
 */
package app.media2

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.ClosedCaption
import androidx.compose.material.icons.filled.FormatSize
import androidx.compose.material.icons.filled.Translate
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Kinds 0 to 2 draw an action icon sized by the button size in dp; kind 3 draws a progress bar where the value is a fraction.
class PlayerCustomActionContent(private val size: Float, private val kind: Int) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        with(scope) {
            when (kind) {
                0 -> {
                    // Below 40 the smaller set is used. For example, size 36 gives a 23 dp icon, a
                    // 12 dp badge and a 7 dp badge icon, and size 48 gives 26, 14 and 8 dp.
                    Icon(Icons.Filled.ClosedCaption, null, Modifier.align(Alignment.Center).size(if (size < 40f) 23.dp else 26.dp), Color.White)
                    // The clip is applied before the background, so the dark badge fill is
                    // circular.
                    Box(
                        modifier = Modifier.align(Alignment.BottomEnd).size(if (size < 40f) 12.dp else 14.dp).clip(CircleShape)
                            .background(Color(0xFF111111).copy(alpha = 0.9f)),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(Icons.Filled.Translate, null, Modifier.size(if (size < 40f) 7.dp else 8.dp), Color.White)
                    }
                }
                1 -> {
                    // Same 40 threshold as kind 0. The glyph is painted on a 25 or 28 dp canvas
                    // instead of coming from an icon set.
                    Canvas(Modifier.align(Alignment.Center).size(if (size < 40f) 25.dp else 28.dp)) { drawActionGlyph() }
                    Box(
                        modifier = Modifier.align(Alignment.BottomEnd).size(if (size < 40f) 13.dp else 15.dp).clip(CircleShape)
                            .background(Color(0xFF107EF2)),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(Icons.Filled.AutoAwesome, null, Modifier.size(if (size < 40f) 7.dp else 8.dp), Color.White)
                    }
                }
                // This kind has no badge and no explicit alignment, so it sits wherever the Box's
                // content alignment puts it.
                2 -> Icon(Icons.Filled.FormatSize, null, Modifier.size(if (size < 40f) 27.dp else 30.dp), Color.White)
                else -> {
                    // Out-of-range values are clamped. For example, 1.4 draws a full bar and -0.2
                    // draws an empty one with no thumb.
                    val progress = size.coerceIn(0f, 1f)
                    // Throws ClassCastException if the caller's scope is a plain BoxScope.
                    val maxWidth = (scope as BoxWithConstraintsScope).maxWidth
                    // The faint full-width track is drawn first so the filled bar paints on top of
                    // it.
                    Box(Modifier.align(Alignment.CenterStart).fillMaxWidth(1f).height(3.dp).background(Color.White.copy(alpha = 0.3f), RoundedCornerShape(1.5.dp)))
                    // For example, maxWidth 200 dp at progress 0.25 fills 50 dp, and the thumb
                    // then starts at 46.5 dp.
                    val filledWidth = maxWidth * progress
                    Box(Modifier.align(Alignment.CenterStart).width(filledWidth).height(3.dp).background(Color.White, RoundedCornerShape(1.5.dp)))
                    if (progress > 0f) {
                        // Thumb centred on the end of the filled part, never left of the start.
                        Box(Modifier.align(Alignment.CenterStart).offset(x = (filledWidth - 3.5.dp).coerceAtLeast(0.dp)).size(7.dp).background(Color.White, CircleShape))
                    }
                }
            }
        }
    }
}
