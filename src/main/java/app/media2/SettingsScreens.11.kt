package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun LabelBlock(key: String, text: String) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = LanguageSettings.translate(key),
            color = if (SyncUtils.enabled) Color(0xFF9BA0A8) else Color(0xFF55585F),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(if (SyncUtils.enabled) Color(0xFF252525) else Color(0xFFF1F2F5))
                .padding(horizontal = 14.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            // One line only; longer text is cut with an ellipsis.
            Text(
                text = text,
                color = (if (SyncUtils.enabled) Color(0xFFF5F6F8) else Color(0xFF0B0B0C)).copy(alpha = 0.78f),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

@Composable
fun StyledCard(
    key: String,
    text: String,
    enabled: Boolean,
    style: KeyboardOptions = KeyboardOptions.Default,
    onValueChange: (String) -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = LanguageSettings.translate(key),
            color = if (SyncUtils.enabled) Color(0xFF9BA0A8) else Color(0xFF55585F),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
        // The field is controlled: onValueChange must write back into text, or typed characters
        // never appear.
        BasicTextField(
            value = text,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            enabled = enabled,
            textStyle = TextStyle(
                color = if (SyncUtils.enabled) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = AppThemeDefaults.sansFontFamily
            ),
            keyboardOptions = style,
            singleLine = true,
            cursorBrush = SolidColor(if (SyncUtils.enabled) Color(0xFFF5F6F8) else Color(0xFF0B0B0C)),
            decorationBox = { innerTextField ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(if (SyncUtils.enabled) Color(0xFF252525) else Color(0xFFF1F2F5))
                        .padding(horizontal = 14.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // Compose requires innerTextField to be called exactly once here, or the field
                    // is not drawn or editable.
                    innerTextField()
                }
            }
        )
    }
}

/** Shows the confirmation when [confirm] is set, otherwise returns to the home screen. */
fun closeOrReturnHome(dialogVisible: MutableState<Boolean>, screen: MutableState<Screen>, confirm: Boolean) {
    if (confirm) {
        setVisible(dialogVisible, true)
        // Return early so the screen stays unchanged while the confirmation is shown.
        return
    }
    screen.value = Screen.Home
}

/** Starts the pending request once; ignored while nothing is selected or a run is still busy. */
fun submitSelection(
    service: ActionService,
    scope: CoroutineScope,
    selection: MutableState<ActionRequest?>,
    busy: MutableState<Boolean>,
    error: MutableState<String?>,
    done: MutableState<Boolean>
) {
    // Read the selection once, so the request sent is the one that passed the null check, even if
    // the state changes before the coroutine runs.
    val value = selection.value
    if (value == null || busy.value) {
        return
    }
    // Set busy before launching, not inside the coroutine, so a second call made before the
    // coroutine starts already sees busy and returns.
    busy.value = true
    // Clear any earlier error before each new attempt.
    error.value = null
    scope.launch {
        try {
            service.submit(value)
            // The selection is cleared only after a successful submit, so after a failure the same
            // request can be sent again.
            selection.value = null
            done.value = true
        } catch (e: Exception) {
            // The message of an exception may be null, so error can stay null after a failed run.
            error.value = e.message
        } finally {
            // Cleared on success and on failure alike, so a failed run does not block later
            // submissions.
            busy.value = false
        }
    }
}
