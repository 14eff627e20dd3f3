package fi

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Login
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale

val tabs: List<ExperienceType> = listOf(
    ExperienceType.Cinema,
    ExperienceType.Studio,
    ExperienceType.Channels,
    ExperienceType.Capture,
)

/**
 * Settings screen driven entirely by hoisted values and callbacks. The only state kept here is
 * which page, overlay or sign-out dialog is open, and it exists only in the narrow layout.
 */
@Composable
fun SettingsScreen(
    deviceId: String,
    deviceName: String,
    wideLayout: Boolean,
    mode: ExperienceType,
    account: Account?,
    profile: UserProfile?,
    deviceStatus: DeviceStatus,
    networkInfo: NetworkInfo,
    storageInfo: StorageInfo,
    isConnected: Boolean,
    isPremium: Boolean,
    isLoading: Boolean,
    isSaving: Boolean,
    autoPlay: Boolean,
    playbackQuality: Int,
    isSigningOut: Boolean,
    isDeleting: Boolean,
    deleteConfirmed: Boolean,
    statusMessage: String?,
    firstNameInput: String,
    lastNameInput: String,
    displayNameInput: String,
    emailInput: String,
    supportMessage: String,
    supportSent: Boolean,
    accountError: String,
    themeMode: String,
    subtitleLanguage: String,
    subtitleCoverage: String,
    subtitlesEnabled: Boolean,
    subtitleStyle: SubtitleStyle,
    planInfo: PlanInfo,
    playbackSettings: PlaybackSettings,
    onFirstNameChange: (String) -> Unit,
    onLastNameChange: (String) -> Unit,
    onDisplayNameChange: (String) -> Unit,
    onEmailChange: (String) -> Unit,
    onSaveAccount: () -> Unit,
    onChangePassword: () -> Unit,
    onResetPassword: () -> Unit,
    onSignOut: () -> Unit,
    onSupportMessageChange: (String) -> Unit,
    onSendSupport: () -> Unit,
    onOpenPrivacy: () -> Unit,
    onSignIn: () -> Unit,
    onRefreshAccount: () -> Unit,
    onPairDevice: () -> Unit,
    onRestartDevice: () -> Unit,
    onCheckUpdates: () -> Unit,
    onThemeChange: (String) -> Unit,
    onSubtitleLanguageChange: (String) -> Unit,
    onSubtitleCoverageChange: (String) -> Unit,
    onSubtitlesEnabledChange: (Boolean) -> Unit,
    onResetSubtitles: () -> Unit,
    onPlaybackQualityChange: (Int) -> Unit,
    onDeviceSettingChange: (String, Boolean) -> Unit,
    onNetworkSettingChange: (String, String) -> Unit,
    onStorageSettingChange: (String, Boolean) -> Unit,
    onDisplaySettingChange: (String, Int, Boolean) -> Unit,
    onAccountDetailsOpened: () -> Unit,
    onAutoPlayChange: (Boolean) -> Unit,
    onPlaybackSettingsChange: (PlaybackSettings) -> Unit,
    onContactSupport: () -> Unit,
    onOpenLegalDocument: (String, String) -> Unit,
    onNavigateHome: () -> Unit,
) {
    val context = LocalContext.current
    // Keyed on the account id, so the refresh runs once per signed-in account rather than on every
    // recomposition. A change to null (sign-out) triggers nothing.
    LaunchedEffect(account?.id) {
        if (account != null) onRefreshAccount()
    }
    // The wide layout takes over completely and returns before any of the state below is
    // remembered. Switching between layouts therefore drops any open page, overlay or dialog.
    if (wideLayout) {
        WideSettingsScreen(
            deviceId, deviceName, account, profile, deviceStatus, networkInfo, storageInfo, isConnected, isPremium,
            isLoading, isSigningOut, isDeleting, deleteConfirmed, statusMessage, accountError, firstNameInput,
            lastNameInput, autoPlay, playbackQuality, onFirstNameChange, onLastNameChange, onSaveAccount,
            supportMessage, supportSent, subtitleLanguage, subtitleCoverage, subtitlesEnabled, subtitleStyle, planInfo,
            playbackSettings, onSubtitleLanguageChange, onSubtitleCoverageChange, onSubtitlesEnabledChange,
            onResetSubtitles, onPlaybackQualityChange, onDeviceSettingChange, onNetworkSettingChange,
            onStorageSettingChange, onDisplaySettingChange, onAccountDetailsOpened, onAutoPlayChange,
            onPlaybackSettingsChange, onSignIn, onRefreshAccount, onPairDevice, onRestartDevice, onCheckUpdates,
            onContactSupport, onSignOut, onSupportMessageChange, onSendSupport, onOpenPrivacy, onNavigateHome,
        )
        return
    }
    val openPage = remember { mutableStateOf<SettingsPage?>(null) }
    val overlay = remember { mutableStateOf<SettingsOverlay?>(null) }
    val showSignOutDialog = remember { mutableStateOf(false) }
    // A loaded profile name wins over the account name, even when the account is null. "Guest"
    // appears only when both are absent.
    val displayName = if (profile != null) profile.name else account?.name ?: "Guest"
    // Any tier that does not normalize to "extended" is shown as Standard, including unknown or
    // empty values.
    val coverageLabel =
        "Nova Cloud \u2022 ${if (normalizeTier(subtitleCoverage) == "extended") "Extended" else "Standard"} coverage"
    // Back is intercepted only while an overlay is showing, and it closes that overlay. With no
    // overlay, back goes to whatever handler sits outside this screen.
    BackHandler(enabled = overlay.value != null) { overlay.value = null }
    // Closes any open page when the account goes away, so account-only pages such as Delete
    // Account do not stay open after sign-out. This effect reruns on every account change but acts
    // only on null.
    LaunchedEffect(account) {
        if (account == null) openPage.value = null
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(BackgroundColor)
    ) {
        Box(modifier = Modifier.weight(1f)) {
            // Overlays replace the scrolling list inside the weighted box, so the bottom
            // navigation bar stays visible beneath them.
            when (overlay.value) {
                SettingsOverlay.Subscription -> SubscriptionScreen(
                    if (account != null) displayName else null,
                    profile,
                    account,
                    deviceName,
                    deviceId,
                    onRefreshAccount,
                    onSignIn,
                ) { overlay.value = null }
                SettingsOverlay.Referrals -> ReferralsScreen(account) { overlay.value = null }
                null -> Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 24.dp)
                        .padding(top = 16.dp, bottom = 32.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                        Text(
                            text = localized("Settings"),
                            color = TextPrimaryColor,
                            fontSize = 24.sp,
                            fontWeight = kd.a1_2.c(),
                        )
                        StatusIndicatorRow(compact = true)
                        DeviceStatusLine()
                    }
                    AccountHeader(displayName, account, profile) { openPage.value = SettingsPage.Plan }
                    SettingsRow(modeIcon(mode), "Switch Mode", mode.displayName, AccentColor, onClick = onNavigateHome)
                    SettingsRow(
                        ld.u8_2.a(),
                        "Subtitles",
                        coverageLabel,
                        onClick = { openPage.value = SettingsPage.Subtitles },
                    )
                    SettingsRow(
                        Icons.Filled.Speed,
                        "Playback",
                        "Player controls",
                        onClick = { openPage.value = SettingsPage.Playback },
                    )
                    // Lowercasing with Locale.ROOT keeps the match independent of the device
                    // locale. Any value other than dark or light is labelled Automatic.
                    val appearanceLabel = when (themeMode.lowercase(Locale.ROOT)) {
                        "dark" -> "Dark"
                        "light" -> "Light"
                        else -> "Automatic"
                    }
                    SettingsRow(
                        ld.f6_2.a(),
                        "Appearance",
                        appearanceLabel,
                        onClick = { openPage.value = SettingsPage.Appearance },
                    )
                    // The display-name field is seeded from the account only when it is empty, so
                    // text the user has already typed is kept. Seeding happens before the opened
                    // callback and before the page is shown.
                    SettingsRow(
                        ld.c8_2.a(),
                        "Account Details",
                        "Name and email",
                        onClick = {
                            if (account != null && displayNameInput.isEmpty()) onDisplayNameChange(account.name)
                            onAccountDetailsOpened()
                            openPage.value = SettingsPage.AccountDetails
                        },
                    )
                    SectionDivider()
                    // The label is null when signed out or when the name is blank after trimming,
                    // so no subtitle is shown. With an account present, displayName is never the
                    // "Guest" fallback.
                    val subscriptionLabel =
                        if (account != null) displayName.trim().takeIf { it.isNotEmpty() } else null
                    SettingsRow(
                        ld.n6_2.a(),
                        "Subscription",
                        subscriptionLabel,
                        onClick = { overlay.value = SettingsOverlay.Subscription },
                    )
                    SettingsRow(
                        ld.z7.a(),
                        "Referrals",
                        null,
                        onClick = { overlay.value = SettingsOverlay.Referrals },
                    )
                    // The button is disabled while loading and shows a spinner in place of its
                    // label, so the support page cannot be opened mid-load.
                    Button(
                        onClick = { openPage.value = SettingsPage.Support },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(56.dp),
                        enabled = !isLoading,
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = TextPrimaryColor,
                            contentColor = BackgroundColor,
                            disabledContainerColor = TextPrimaryColor.copy(alpha = 0.48f),
                            disabledContentColor = BackgroundColor.copy(alpha = 0.72f),
                        ),
                    ) {
                        if (isLoading) {
                            CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                        } else {
                            Text("Support")
                        }
                    }
                    if (statusMessage != null) {
                        Text(
                            text = statusMessage,
                            modifier = Modifier.padding(horizontal = 4.dp),
                            color = TextSecondaryColor,
                            fontSize = 13.sp,
                            fontWeight = kd.a1_2.d(),
                        )
                    }
                    SettingsRow(
                        ld.g8_2.a(),
                        "Legal",
                        "Privacy and Terms",
                        onClick = { openPage.value = SettingsPage.Legal },
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    // Signed-out users see only Sign In. Sign Out and Delete Account are offered
                    // only when an account exists.
                    if (account == null) {
                        SettingsRow(
                            Icons.AutoMirrored.Filled.Login,
                            "Sign In",
                            "Use email or a nearby Nova device",
                            onClick = onSignIn,
                        )
                    } else {
                        // Sign Out does not act directly; it only opens the confirmation dialog
                        // below.
                        SettingsRow(
                            kd.gg_2.a(),
                            "Sign Out",
                            "Remove license from this device",
                            destructive = true,
                            onClick = { showSignOutDialog.value = true },
                        )
                        SettingsRow(
                            ld.h6_2.a(),
                            "Delete Account",
                            "Permanently delete your Nova account",
                            destructive = true,
                            onClick = { openPage.value = SettingsPage.DeleteAccount },
                        )
                    }
                }
            }
        }
        // Index 2 is Settings, the tab already shown, so tapping it does nothing. Every other tab
        // index routes home.
        BottomNavBar(AccentColor, listOf("Home", "My Media", "Settings"), 2) { index ->
            if (index != 2) onNavigateHome()
        }
    }
    // The page dialog is emitted after the main column, so it is drawn over the list and the
    // bottom bar.
    val page = openPage.value
    if (page != null) {
        // This `when` is used as a value with no else branch, so every new SettingsPage needs a
        // title here before it will compile.
        val title = when (page) {
            SettingsPage.Plan -> "Your Nova Plan"
            SettingsPage.Subtitles -> "Subtitles"
            SettingsPage.Playback -> "Playback"
            SettingsPage.Appearance -> "Appearance"
            SettingsPage.AccountDetails -> "Account Details"
            SettingsPage.Support -> "Support"
            SettingsPage.Legal -> "Legal"
            SettingsPage.DeleteAccount -> "Delete Account"
        }
        SettingsPageDialog(title, { openPage.value = null }) {
            // openPage is passed in so the page content can close itself or switch to another
            // page.
            SettingsPageContent(
                page, deviceId, displayName, account, profile, isPremium, onRefreshAccount, subtitleLanguage,
                subtitleCoverage, subtitlesEnabled, subtitleStyle, onSubtitleLanguageChange, onSubtitleCoverageChange,
                onSubtitlesEnabledChange, onResetSubtitles, themeMode, onThemeChange, firstNameInput, lastNameInput,
                displayNameInput, emailInput, accountError, playbackSettings, autoPlay, onFirstNameChange,
                onLastNameChange, onDisplayNameChange, onEmailChange, onSaveAccount, onChangePassword, onResetPassword,
                onAccountDetailsOpened, onAutoPlayChange, onPlaybackSettingsChange, mode, isLoading, isSaving,
                statusMessage, onContactSupport, onOpenLegalDocument, context, supportMessage, supportSent, isDeleting,
                deleteConfirmed, onSupportMessageChange, onSendSupport, onOpenPrivacy, openPage,
            )
        }
    }
    // While a sign-out is in progress, the confirm button is disabled and tapping outside does not
    // dismiss the dialog. Confirming closes the dialog right after calling onSignOut, without
    // waiting for it to finish.
    if (showSignOutDialog.value) {
        AlertDialog(
            onDismissRequest = { if (!isSigningOut) showSignOutDialog.value = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        onSignOut()
                        showSignOutDialog.value = false
                    },
                    enabled = !isSigningOut,
                ) {
                    Text("Sign Out")
                }
            },
            dismissButton = {
                TextButton(onClick = { showSignOutDialog.value = false }) {
                    Text("Cancel")
                }
            },
            title = { Text("Sign Out") },
            text = { Text("Remove license from this device") },
            containerColor = DialogColor,
            titleContentColor = TextPrimaryColor,
            textContentColor = TextSecondaryColor,
        )
    }
}
