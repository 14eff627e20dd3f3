/*
 * Draws the inside of the record button: a small dot icon and a label that switches between
 * "Record" and "Stop recording" according to isRecording.
 */
package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.RadioButtonChecked
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun RecordButtonContent(isRecording: Boolean, buttonEnabled: Boolean) {
    Row(
    modifier = Modifier.padding(horizontal = 13.dp, vertical = 8.dp),
    horizontalArrangement = Arrangement.spacedBy(7.dp),
    verticalAlignment = Alignment.CenterVertically,
) {
    // The dot is red when idle and white while recording.
    Icon(
        Icons.Rounded.RadioButtonChecked,
        null,
        modifier = Modifier.size(14.dp),
        tint = if (isRecording) Color.White else Color(0xFFFF5B5B),
    )
    // buttonEnabled only dims the text to 45% alpha. The icon keeps full colour, and this row
    // handles no clicks itself, so any disabling is up to the caller.
    Text(
        translate(if (isRecording) "Stop recording" else "Record"),
        color = Color.White.copy(alpha = if (buttonEnabled) 1f else 0.45f),
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
    )
}
}
