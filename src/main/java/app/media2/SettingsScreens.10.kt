package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale

/**
 * The order of this list does not affect selectTab, which maps tabs by ordinal rather than by
 * position here.
 */
val tabs =
    listOf(
        ExperienceType.Cinema,
        ExperienceType.Studio,
        ExperienceType.Channels,
        ExperienceType.Capture,
    )

@Composable
fun usageItem(
    title: String,
    usage: UsageQuota,
) {
    // Each quota renders as a title and status row, plus a used line and progress bar when the
    // quota is metered.
    val available = usage.available
    val metered = usage.metered
    val remaining = usage.remaining
    val limit = usage.limit
    // The checks run in this order. Unavailable beats everything else, a null limit means
    // unlimited, and a zero or negative limit means not included. A missing remaining count falls
    // back to unavailable.
    val status =
        when {
            !available -> localizedString("Unavailable")
            limit == null -> localizedString("Unlimited")
            limit <= 0 -> localizedString("Not included")
            remaining == null -> localizedString("Unavailable")
            else -> localizedTemplate("{count} remaining", "count" to remaining)
        }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                localizedString(title),
                modifier = Modifier.weight(1f),
                color = Palette.secondaryText(),
                fontSize = 15.sp,
            )
            Spacer(Modifier.width(8.dp))
            Text(
                status,
                color = Palette.primaryText(),
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.End,
            )
        }
        if (available && metered) {
            val usedLabel = localizedString("Used this period")
            // The " / limit" suffix appears only for a positive limit. For example, used 3 with
            // limit 10 shows "3 / 10", and a null limit shows just "3".
            val limitSuffix = limit?.takeIf { it > 0 }?.let { " / $it" }.orEmpty()
            Text(
                "$usedLabel: ${usage.used}$limitSuffix",
                color = Palette.secondaryText(),
                fontSize = 13.sp,
            )
        }
        // The bar needs a positive limit to have a scale.
        if (available && metered && (limit ?: 0) > 0) {
            // The limit is checked again inside the lambda to guard the division. The ratio is
            // clamped, so used 12 of 10 shows a full bar and used 3 of 10 shows 0.3.
            LinearProgressIndicator(
                progress = {
                    val total = usage.limit ?: 0
                    if (total > 0) (usage.used.toFloat() / total.toFloat()).coerceIn(0f, 1f) else 0f
                },
                modifier = Modifier.fillMaxWidth(),
                color = Palette.primaryText(),
                trackColor = Palette.themed(0xFF303030, 0xFFDADDE2),
            )
        }
    }
}

@Composable
fun sessionSection(
    title: String,
    longSessions: UsageQuota,
    shortSessions: UsageQuota,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            localizedString(title),
            color = Color(if (Palette.isDark) 0xFF7B8089 else 0xFF8A8E96),
            fontSize = 14.sp,
        )
        usageItem("Long sessions", longSessions)
        usageItem("Short sessions", shortSessions)
    }
}

@Composable
fun accountDetails(
    currentDeviceId: String,
    account: AccountCredentials?,
    planName: String,
    firstName: String,
    lastName: String,
    email: String,
    verificationCode: String,
    message: String?,
    deviceState: RequestState,
    busy: Boolean,
    onFirstNameChange: (String) -> Unit,
    onLastNameChange: (String) -> Unit,
    onEmailChange: (String) -> Unit,
    onVerificationCodeChange: (String) -> Unit,
    onSaveName: () -> Unit,
    onChangeEmail: () -> Unit,
    onVerifyCode: () -> Unit,
    onRefreshDevices: () -> Unit,
    onDeactivateDevice: (String) -> Unit,
    onUnpinDevice: (String) -> Unit,
) {
    val hasAccount = account != null
    // The email is compared trimmed and case-insensitively against the stored one. A blank field
    // never asks for verification.
    val emailVerificationNeeded =
        hasAccount &&
            !email.trim().isBlank() &&
            !email.trim().equals(account?.email, ignoreCase = true)
    // Missing stored names count as empty, so clearing an unset name is not a change.
    val nameChanged =
        hasAccount &&
            (
                firstName.trim() != account?.firstName.orEmpty().trim() ||
                    lastName.trim() != account?.lastName.orEmpty().trim()
            )
    // A code was entered or the status message says a code has been sent.
    val codeStep =
        verificationCode.isNotBlank() ||
            (
                message != null &&
                    message.contains("code", ignoreCase = true) &&
                    message.contains("sent", ignoreCase = true)
            )
    // Disabled without an account or while a request is running, which also blocks double submits.
    val hasChanges = hasAccount && !busy && (nameChanged || emailVerificationNeeded || codeStep)

    Text(
        text = localizedString("Update your Ray account details. If you change your email, Ray will send a verification code before saving it."),
        color = Palette.secondaryText(),
        fontSize = 14.sp,
    )

    SettingsCard {
        OutlinedTextField(
            value = firstName,
            onValueChange = onFirstNameChange,
            modifier = Modifier.fillMaxWidth(),
            enabled = hasAccount,
            label = { Text(localizedString("First name")) },
            singleLine = true,
        )
        OutlinedTextField(
            value = lastName,
            onValueChange = onLastNameChange,
            modifier = Modifier.fillMaxWidth(),
            enabled = hasAccount,
            label = { Text(localizedString("Last name")) },
            singleLine = true,
        )
        OutlinedTextField(
            value = email,
            onValueChange = onEmailChange,
            modifier = Modifier.fillMaxWidth(),
            enabled = hasAccount && !codeStep,
            label = { Text(localizedString("Email")) },
            singleLine = true,
        )
        if (codeStep) {
            OutlinedTextField(
                value = verificationCode,
                onValueChange = onVerificationCodeChange,
                modifier = Modifier.fillMaxWidth(),
                enabled = hasAccount,
                label = { Text(localizedString("Verification code")) },
                singleLine = true,
            )
        }
        if (hasAccount) {
            Text(planName, color = Palette.secondaryText(), fontSize = 13.sp)
        }
    }

    // A status message takes precedence over the sign-in prompt. With an account and no message,
    // nothing is shown.
    val validationMessage =
        message ?: if (!hasAccount) "Sign in to Ray to manage account details." else null
    if (validationMessage != null) {
        Text(
            validationMessage,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(Palette.cardBackground())
                    .padding(horizontal = 16.dp, vertical = 13.dp),
            color = Palette.secondaryText(),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )
    }

    // When several steps apply, a pending code wins, then a name change, then an email change, so
    // one tap performs only one of them.
    Button(
        onClick = {
            when {
                codeStep -> onVerifyCode()
                nameChanged -> onSaveName()
                emailVerificationNeeded -> onChangeEmail()
            }
        },
        modifier = Modifier.fillMaxWidth().height(56.dp),
        enabled = hasChanges,
        shape = RoundedCornerShape(16.dp),
        colors =
            ButtonDefaults.buttonColors(
                containerColor = Palette.primaryText(),
                contentColor = Palette.screenBackground(),
                disabledContainerColor = Palette.primaryText().copy(alpha = 0.48f),
                disabledContentColor = Palette.screenBackground().copy(alpha = 0.7f),
            ),
    ) {
        if (busy) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                strokeWidth = 2.dp,
                color = Palette.screenBackground(),
            )
        } else {
            // The label checks a pending code first, then an email change, and falls back to
            // "Save".
            Text(
                localizedString(
                    when {
                        codeStep -> "Verify code"
                        emailVerificationNeeded -> "Send code"
                        else -> "Save"
                    },
                ),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }

    if (hasAccount) {
        // The id is trimmed and then matched ignoring case. Only floating devices get the "This
        // device" marker.
        val currentId = currentDeviceId.trim()
        // Devices are listed once per id, compared case-insensitively.
        val floatingDevices = deviceState.entitlements.floating.distinctBy { it.deviceId.uppercase(Locale.ROOT) }
        val pinnedDevices = deviceState.entitlements.pinned.distinctBy { it.deviceId.uppercase(Locale.ROOT) }
        Text(
            localizedString("Your devices"),
            color = Palette.primaryText(),
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            localizedString("${floatingDevices.size} active floating \u00b7 ${pinnedDevices.size} pinned"),
            color = Palette.secondaryText(),
            fontSize = 13.sp,
        )
        SettingsCard {
            floatingDevices.forEach { device ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        if (device.deviceId.equals(currentId, ignoreCase = true)) {
                            "${device.deviceId} \u00b7 ${localizedString("This device")}"
                        } else {
                            device.deviceId
                        },
                        modifier = Modifier.weight(1f),
                        color = Palette.primaryText(),
                        fontSize = 14.sp,
                    )
                    // Device actions are disabled while a device request is loading, so they
                    // cannot overlap a refresh.
                    TextButton(
                        onClick = { onDeactivateDevice(device.deviceId) },
                        enabled = !deviceState.loading,
                    ) {
                        Text(localizedString("Deactivate"))
                    }
                }
            }
            pinnedDevices.forEach { device ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        device.deviceId,
                        modifier = Modifier.weight(1f),
                        color = Palette.primaryText(),
                        fontSize = 14.sp,
                    )
                    TextButton(
                        onClick = { onUnpinDevice(device.deviceId) },
                        enabled = !deviceState.loading,
                    ) {
                        Text(localizedString("Unpin"))
                    }
                }
            }
        }

        Text(
            localizedString("Deactivate releases a floating seat. It does not delete the device or prevent it from signing in again."),
            color = Palette.secondaryText(),
            fontSize = 12.sp,
            lineHeight = 17.sp,
        )

        // A blank status is treated as no status.
        val deviceEntitlementStatus = deviceState.message.takeUnless { it.isBlank() }
        if (deviceEntitlementStatus != null) {
            Text(
                deviceEntitlementStatus,
                color = Palette.secondaryText(),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )
        }

        Button(
            onClick = onRefreshDevices,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            enabled = !deviceState.loading,
            shape = RoundedCornerShape(16.dp),
            colors =
                ButtonDefaults.buttonColors(
                    containerColor = Palette.cardBackground(),
                    contentColor = Palette.primaryText(),
                ),
        ) {
            Text(
                localizedString(if (deviceState.loading) "Refreshing..." else "Refresh devices"),
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/**
 * Changes the selected tab, hides the floating panel and points the panel destination at the
 * matching screen.
 */
fun selectTab(
    selectedTab: MutableState<ExperienceType>,
    floatingPanelVisible: MutableState<Boolean>,
    destination: MutableState<PanelDestination>,
    tab: ExperienceType,
) {
    selectedTab.value = tab
    // Switching tabs always closes the floating panel.
    setFloatingPanelVisible(floatingPanelVisible, false)
    // The destination comes from the enum's ordinal, so reordering ExperienceType's constants
    // changes which panel each tab opens. Any ordinal above 4 throws.
    destination.value =
        when (tab.ordinal) {
            0 -> PanelDestination.Cinema
            1 -> PanelDestination.Studio
            2 -> PanelDestination.Capture
            3 -> PanelDestination.Beam
            4 -> PanelDestination.Channels
            else -> throw NoWhenBranchMatchedException()
        }
}
