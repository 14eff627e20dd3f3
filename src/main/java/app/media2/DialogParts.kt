package app.media2

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Colours and the button of the settings dialogs, in the current theme.

val TextPrimary: Color get() = SyncUtils.textColor()
val TextSecondary: Color get() = SyncUtils.secondaryTextColor()
val DialogBackground: Color get() = SyncUtils.surfaceColor()

/** A dialog button; the primary one is filled with the accent colour. */
@Composable
fun DialogButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, primary: Boolean = false) {
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = 48.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (primary) SyncUtils.accentColor() else SyncUtils.containerColor(),
            contentColor = if (primary) SyncUtils.onAccentColor() else SyncUtils.textColor(),
        ),
    ) {
        Text(localized(text))
    }
}
