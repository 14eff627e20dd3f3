package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Names EmailCodeContent.kt's code form (variant 0) calls that no other file holds, written from
// that call.

/**
 * The code card's content: the address the code went to, the code field, the button that
 * verifies it (labelled [codeText], pressable while [enabled]) and Change Email.
 */
class CodeFormContent(
    private val email: String,
    private val codeInput: String,
    private val onCodeChanged: (String) -> Unit,
    private val codeText: String,
    private val enabled: Boolean,
    private val onVerify: () -> Unit,
    private val onChangeEmail: () -> Unit,
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        ComposerCalls.run(composer) {
            Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(email, color = Color(if (isDarkTheme) 4288389288L else 4283783263L), fontSize = 16.sp)
                OutlinedTextField(
                    value = codeInput,
                    onValueChange = onCodeChanged,
                    label = { Text(localizedText("Code")) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                Button(onClick = onVerify, enabled = enabled, modifier = Modifier.fillMaxWidth()) { Text(localizedText(codeText)) }
                TextButton(onClick = onChangeEmail) { Text(localizedText("Change Email")) }
            }
        }
    }
}

/** The service's answer or refusal under the code card; nothing while there is none. */
@Composable
fun StatusMessage(message: String) {
    if (message.isNotBlank()) {
        Text(localizedText(message), color = Color(if (isDarkTheme) 4288389288L else 4283783263L), fontSize = 15.sp)
    }
}
