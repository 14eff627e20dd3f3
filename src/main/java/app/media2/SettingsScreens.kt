package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ld.checkMarkIcon
import ld.darkThemeIcon
import ld.lightThemeIcon
import ld.systemThemeIcon

/**
 * Tab order as shown. Beam has no tab here, though updateSelectedPage still maps it to a page.
 */
val tabs = listOf(ExperienceType.Cinema, ExperienceType.Studio, ExperienceType.Channels, ExperienceType.Capture)

@Composable
fun ThemeOptions(themeMode: String, onSelect: (String) -> Unit) {
    // Selection matches the stored strings "system", "light" and "dark" exactly. Any other value
    // leaves no option marked.
    PlanOption(systemThemeIcon, "Automatic", "Follow this device's appearance.", themeMode == "system", false) { onSelect("system") }
    PlanOption(lightThemeIcon, "Light", "Use a brighter interface across Ray.", themeMode == "light", false) { onSelect("light") }
    PlanOption(darkThemeIcon, "Dark", "Use a darker interface across Ray.", themeMode == "dark", false) { onSelect("dark") }
}

// Opens the page that belongs to the selected experience, or home when nothing is selected.
fun updateSelectedPage(experience: MutableState<ExperienceType>, page: MutableState<OnboardingStep>, selected: Boolean) {
    // The when covers every ExperienceType, so adding a value without a page here stops
    // compilation. When selected is false, the page is always Home, whatever the experience.
    page.value = if (selected) when (experience.value) {
        ExperienceType.Cinema -> OnboardingStep.Cinema
        ExperienceType.Studio -> OnboardingStep.Studio
        ExperienceType.Channels -> OnboardingStep.Channels
        ExperienceType.Capture -> OnboardingStep.Capture
        ExperienceType.Beam -> OnboardingStep.Beam
    } else {
        OnboardingStep.Home
    }
}

@Composable
fun DeviceLabel(label: String, caption: String) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // Only the label goes through translate. The caption is shown exactly as given.
        Text(label.translate(), color = Color(if (SyncUtils.enabled) 0xFF9BA0A8 else 0xFF55585F), fontSize = 14.sp)
        Text(caption, color = Color(if (SyncUtils.enabled) 0xFFF5F6F8 else 0xFF0B0B0C), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
fun StateSection(
    installationId: String,
    signedIn: Boolean,
    session: RayActivationSession,
    accountInfo: PlanDetails,
    productSelection: ProcessingPolicy,
    installationReport: InstallationReportState,
    languageState: LanguageDirectoryState,
    busy: Boolean,
    onSignIn: () -> Unit,
    onAction: (String) -> Unit,
    onFirst: () -> Unit,
    onSecond: () -> Unit,
    onThird: () -> Unit
) {
    MainScaffold(installationId, signedIn, session, accountInfo, productSelection, installationReport, languageState, busy, onSignIn, onAction, onFirst, onSecond, onThird)
}

@Composable
fun DeleteAccountSection(
    email: String,
    code: String,
    codeSent: Boolean,
    statusMessage: String?,
    sendingCode: Boolean,
    deleting: Boolean,
    onCodeChange: (String) -> Unit,
    onSendCode: () -> Unit,
    onDelete: () -> Unit
) {
    // Kept only while this section stays composed, so leaving and returning clears the tick.
    val confirmed = remember { mutableStateOf(false) }
    Text(
        "After Ray confirms deletion, access to your Ray account is revoked across devices. This app clears its local sign-in; other devices may not update their screens immediately, but they can no longer use the deleted account. Support data linked to your account may take up to 7 days to be permanently deleted. Active renewals are cancelled where supported, and limited payment or security records may be retained where legally required. This action cannot be undone.".translate(),
        color = SyncUtils.getSecondaryTextColor(),
        fontSize = 14.sp,
        lineHeight = 20.sp
    )
    SettingsCard { DeleteAccountCodeFields(email, codeSent, code, deleting, onCodeChange) }
    // Any non-null message shows the notice box, including an empty string.
    if (statusMessage != null) {
        Text(
            statusMessage,
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(SyncUtils.getNoticeBackgroundColor()).padding(horizontal = 16.dp, vertical = 13.dp),
            color = SyncUtils.getSecondaryTextColor(),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium
        )
    }
    // Until a code has been sent, only the send button appears. The return skips the confirmation
    // and delete controls entirely.
    if (!codeSent) {
        Button(
            onClick = onSendCode,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            enabled = email.isNotBlank() && !sendingCode,
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = SyncUtils.getPrimaryTextColor(), contentColor = SyncUtils.getInverseTextColor())
        ) { ActionButtonContent(sendingCode, 5) }
        return
    }
    // Confirmation checkbox that must be ticked before the account can be deleted.
    Row(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(if (confirmed.value) SyncUtils.pickColor(0xFF3A2120, 0xFFF2DEDC) else SyncUtils.getMutedSurfaceColor())
            .clickable(enabled = !deleting) { confirmed.value = !confirmed.value }
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            Modifier.size(24.dp)
                .border(1.dp, if (confirmed.value) Color(0xFFFF453A) else SyncUtils.getBorderColor(), RoundedCornerShape(6.dp))
                .background(if (confirmed.value) Color(0xFFFF453A) else Color.Transparent, RoundedCornerShape(6.dp)),
            contentAlignment = Alignment.Center
        ) {
            if (confirmed.value) {
                Icon(checkMarkIcon, contentDescription = null, modifier = Modifier.size(16.dp), tint = Color.White)
            }
        }
        Text(
            "I understand that account access will be revoked across devices and this action cannot be undone.".translate(),
            Modifier.weight(1f),
            color = SyncUtils.getPrimaryTextColor(),
            fontSize = 14.sp,
            lineHeight = 20.sp
        )
    }
    Button(
        onClick = onDelete,
        modifier = Modifier.fillMaxWidth().height(56.dp),
        enabled = confirmed.value && code.length == 6 && !deleting,
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color(0xFFFF453A),
            contentColor = Color.White,
            disabledContainerColor = Color(0xFFFF453A).copy(alpha = 0.35f),
            disabledContentColor = Color.White.copy(alpha = 0.55f)
        )
    ) { ActionButtonContent(deleting, 6) }
    // This is the resend action once the first code is out. It is disabled while a send or a
    // delete is in progress, so neither can overlap.
    TextButton(onClick = onSendCode, modifier = Modifier.fillMaxWidth(), enabled = !sendingCode && !deleting) {
        ActionButtonContent(sendingCode, 7)
    }
}

@Composable
fun ProcessingPolicySection(
    expanded: Boolean,
    productSelection: ProcessingPolicy,
    accountInfo: PlanDetails,
    onSelect: (String) -> Unit,
    onFirst: () -> Unit,
    onSecond: () -> Unit,
    onThird: () -> Unit
) {
    renderSection(expanded, productSelection, accountInfo, onSelect, onFirst, onSecond, onThird)
}

@Composable
fun DeviceRow(
    deviceName: String,
    status: String,
    deviceKind: DeviceKind,
    actionLabel: String?,
    actionEnabled: Boolean,
    onAction: () -> Unit
) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(deviceKindIcon(deviceKind), contentDescription = null, tint = SyncUtils.getSecondaryTextColor())
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            // isBlank also treats whitespace-only names as unnamed.
            val name = if (deviceName.isBlank()) "Unnamed device".translate() else deviceName
            Text(
                name,
                color = SyncUtils.getPrimaryTextColor(),
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // deviceKind.label is used as is, while status is translated. With showsLabel set, the
            // kind label and the status are joined by a middle dot.
            val subtitle = if (deviceKind.showsLabel) "${deviceKind.label} \u00b7 ${status.translate()}" else status.translate()
            Text(subtitle, color = SyncUtils.getSecondaryTextColor(), fontSize = 12.sp)
        }
        // Without a label, no button is drawn and onAction is never reachable from this row.
        if (actionLabel != null) {
            Button(
                onClick = onAction,
                enabled = actionEnabled,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = SyncUtils.getAccentColor(),
                    contentColor = Color(0xFFFFFFFF),
                    disabledContainerColor = SyncUtils.getAccentColor().copy(alpha = 0.45f),
                    disabledContentColor = Color(0xFFFFFFFF).copy(alpha = 0.65f)
                )
            ) { TvSettingsContent(actionLabel, 1) }
        }
    }
}
