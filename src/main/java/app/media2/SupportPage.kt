package app.media2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Patterns
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

// The support page's form and the installation ID row, moved unchanged out of SettingsScreens.kt
// (which stays out of the build); the settings' Support page (SettingsPages.kt) shows them.

@Composable
fun ContactSupport(
    subject: String,
    experience: ExperienceType,
    account: RayActivationSession?,
    installationId: String,
    liveChatEnabled: Boolean,
    sending: Boolean,
    fallbackMessage: String?,
    onLiveChat: () -> Unit,
    onSubmit: (String, String) -> Unit,
) {
    SupportScreenEffects()
    val context = LocalContext.current
    var liveChatMessage by remember { mutableStateOf<String?>(null) }
    // Keyed on the account's address, so switching accounts replaces whatever was typed with the
    // new address. No account starts the field empty.
    var contactEmail by remember(account?.emailAddress) { mutableStateOf(account?.emailAddress.orEmpty()) }
    var message by remember { mutableStateOf("") }
    // A blank email counts as valid, so the form can be sent without a reply address. A non-blank
    // value is trimmed before matching, but the untrimmed text is what gets submitted.
    val emailReady = contactEmail.isBlank() ||
        Patterns.EMAIL_ADDRESS
            .matcher(contactEmail.trim())
            .matches()
    // A message of only whitespace does not count as filled in.
    val messageReady = message.trim().length > 0
    val emailEnabled = messageReady && emailReady && !sending

    Text(
        localized("Choose email or live chat. Ray adds non-secret device details so support can diagnose the issue faster."),
        color = Cream3,
        fontSize = 14.sp,
        lineHeight = 20.sp,
    )
    SettingsCard {
        Text(subject)
    }
    OutlinedTextField(
        value = contactEmail,
        onValueChange = { contactEmail = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Email") },
        supportingText = if (emailReady) null else {
            { Text("Enter a valid email address.") }
        },
        isError = !emailReady,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
        singleLine = true,
        shape = RoundedCornerShape(14.dp),
        colors = rayTextFieldColors(),
    )
    OutlinedTextField(
        value = message,
        onValueChange = { message = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Describe the issue…") },
        maxLines = 8,
        minLines = 4,
        shape = RoundedCornerShape(14.dp),
        colors = rayTextFieldColors(),
    )
    Button(
        onClick = { onSubmit(contactEmail, message) },
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        enabled = emailEnabled,
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Gold,
            contentColor = Ink,
            disabledContainerColor = Gold.copy(alpha = 0.48f),
            disabledContentColor = Ink.copy(alpha = 0.72f),
        ),
    ) {
        Text(if (sending) "Sending…" else "Send to support")
    }
    Text(
        localized("Or continue in your email app:"),
        modifier = Modifier.padding(top = 6.dp),
        color = Cream3,
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
    )
    Button(
        onClick = {
            liveChatMessage = openSupportEmail(context, subject, experience, account, installationId)
        },
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Gold, contentColor = Ink),
    ) {
        Text("Open email app")
    }
    Button(
        onClick = onLiveChat,
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        enabled = false,
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Panel,
            contentColor = Gold,
            disabledContainerColor = Panel.copy(alpha = 0.6f),
            disabledContentColor = Cream3,
        ),
    ) {
        Text(if (liveChatEnabled) "Live chat" else "Live chat unavailable")
    }
    Text(
        localized("Live chat is temporarily unavailable. Email support is ready now."),
        color = Cream3,
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
    )
    // The result of the latest email-app attempt takes precedence over the caller's fallback text.
    val notice = liveChatMessage ?: fallbackMessage
    if (notice != null) {
        Text(
            notice,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(Panel)
                .padding(horizontal = 16.dp, vertical = 13.dp),
            color = Cream3,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

    /**
     * Row showing the installation ID with a button that copies it and briefly switches its label
     * to "Copied".
     */
    @Composable
    fun drawInstallationId(installationId: String) {
        val context = LocalContext.current
        // remember keeps the flag across recompositions of this row.
        val copied = remember { mutableStateOf(false) }
        // Clears the copied flag again after it was set.
        LaunchedEffect(copied.value) {
            // Setting the flag back to false restarts this effect too, so the guard makes that run
            // do nothing.
            if (copied.value) {
                // A repeat tap while the flag is still true does not change the key, so the 2000
                // ms countdown keeps running from the first tap rather than restarting.
                delay(2000)
                copied.value = false
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(SyncUtils.panelBackground(), RoundedCornerShape(18.dp))
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .background(SyncUtils.themedColor(0xFF2A2A2A, 0xFFE9EDF2)),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    StringResources.localized("#"),
                    color = SyncUtils.getSubtitleColor(),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    StringResources.localized("Installation ID"),
                    color = SyncUtils.mutedColor(),
                    fontWeight = FontWeight.SemiBold,
                )
                // The ID is cut to one line with an ellipsis, but the copy button still puts the
                // full value on the clipboard.
                Text(
                    installationId,
                    color = SyncUtils.getSubtitleColor(),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = AppFonts.idFontFamily,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            Spacer(Modifier.width(12.dp))
            Button(
                onClick = {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("Installation ID", installationId))
                    copied.value = true
                },
                colors = ButtonDefaults.buttonColors(containerColor = SyncUtils.accentColor()),
            ) {
                Text(if (copied.value) "Copied" else "Copy")
            }
        }
    }
