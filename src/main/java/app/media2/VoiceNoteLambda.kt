/*
 * Draws two Compose pieces: a voice-note record control and a card row that shows a focus check.
 * The caller owns the state. VoiceNoteItem takes a recording flag and an elapsed count, and
 * reports taps through onToggle without changing anything itself. Both composables read
 * ChannelPanel.panelTint on every recomposition to choose dark or light colours.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale

class VoiceNoteLambda {
    companion object {
        @androidx.compose.runtime.Composable
        fun VoiceNoteItem(
            isRecording: Boolean,
            onToggle: () -> Unit,
            recordingElapsed: Int,
        ) {
            // recordingElapsed is split as seconds into minutes and seconds. For example, 125
            // gives mins 2 and secs 5, which the label shows as "2:05".
            val secs = recordingElapsed % 60
            val mins = recordingElapsed / 60
            // Red while recording, blue while idle
            val accent = if (isRecording) Color(0xFFFF453A) else Color(0xFF107EF2)
            // The order of the modifiers matters. The clip comes before the background, so the
            // fill gets the 18dp rounded corners. The padding comes last, so it adds space inside
            // the card. The card is near-black when panelTint is true and white otherwise.
            Column(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(18.dp))
                    .background(if (ChannelPanel.panelTint) Color(0xFF191919) else Color(0xFFFFFFFF))
                    .padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The whole 96dp circle is the tap target. It uses the accent colour at 18% alpha,
                // so it tints red or blue along with the recording state. Nothing changes on
                // screen until the caller passes a new isRecording.
                Box(
                    Modifier
                        .size(96.dp)
                        .clip(CircleShape)
                        .background(accent.copy(alpha = 0.18f))
                        .clickable(onClick = onToggle),
                    contentAlignment = Alignment.Center,
                ) {
                    // Rounded square while recording, dot while idle
                    Box(
                        Modifier
                            .size(if (isRecording) 34.dp else 56.dp)
                            .clip(if (isRecording) RoundedCornerShape(8.dp) else CircleShape)
                            .background(accent)
                    )
                }
                // Locale.US keeps the digits in a fixed form whatever the device locale. The %02d
                // pads the seconds to two digits.
                Text(
                    text = if (isRecording) "Recording\u2026 ${
                        String.format(
                            Locale.US,
                            "%d:%02d",
                            mins,
                            secs
                        )
                    }" else "Tap to record a voice note or meeting",
                    color = if (isRecording) Color(0xFFFF453A) else if (ChannelPanel.panelTint) Color(0xFF9BA0A8) else Color(0xFF55585F),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }

        /**
         * Shows the title with focusKey in parentheses. The check mark appears only when isFocused
         * is true.
         */
        @androidx.compose.runtime.Composable
        fun FocusableCard(title: String, focusKey: Int, isFocused: Boolean) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the title all the leftover width, which pushes the check mark
                // to the right end of the row.
                Text(
                    "$title ($focusKey)",
                    modifier = Modifier.weight(1f),
                    color = if (ChannelPanel.panelTint) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                )
                if (isFocused) {
                    Text(
                        StringResources.localize("✓"),
                        color = if (ChannelPanel.panelTint) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
    }
}
