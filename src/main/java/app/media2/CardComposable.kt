/*
 * Renders one of two small composable bodies from values captured at construction. invoke takes
 * its receiver as Any, and each branch casts the receiver, value and item to the types its kind
 * expects, so a mismatched combination fails with a ClassCastException during composition.
 */
package app.media2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text

/**
 * Shared composable body selected by [kind]:
 * - 0: fades the resume overlay in while [value] holds a duration; [item] is the media item.
 * - 1: draws a card title; [value] is the label, [item] the focus state and
 *   [timeMillis] the packed text color used while unfocused.
 */
internal class CardComposable(
    private val kind: Int,
    private val timeMillis: Long,
    private val value: Any?,
    private val item: Any?
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: Any) {
        // Any kind other than 0 takes the title branch, not only 1.
        when (kind) {
            0 -> {
                val boxScope = scope as BoxWithConstraintsScope
                val durationMillis = value as Long?
                val mediaItem = item as MediaItem
                AnimatedVisibility(
                    visible = durationMillis != null,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    // AnimatedVisibility keeps this content composed while it fades out, so
                    // ResumeOverlay can be called with a null duration as the overlay disappears.
                    ResumeOverlay(mediaItem, timeMillis, durationMillis, boxScope)
                }
            }

            else -> {
                val label = value as String
                val focused = item as MutableState<Boolean>
                Box(
                    modifier = Modifier.fillMaxWidth().height(40.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Reading focused.value during composition makes the title recompose when
                    // focus changes; focused titles use a fixed dark color and unfocused ones use
                    // the packed value from the constructor.
                    Text(
                        text = displayLabel(label),
                        color = if (focused.value) Color(0xFF05070B) else Color(timeMillis.toULong()),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 19.sp,
                        maxLines = 1
                    )
                }
            }
        }
    }
}
