/*
 * Builds the settings screen of a Compose app from values passed in, sending every user action
 * back out through callbacks. Apart from those inputs it keeps only three pieces of remembered UI
 * state: the open page dialog, the full-screen overlay that replaces the row list, and the
 * sign-out confirmation flag. On a wide layout it hands everything to a separate screen and
 * returns before any of that state is created. Otherwise it draws a scrolling list of rows above a
 * bottom bar, then layers the page dialog and the sign-out dialog over it. Pages close by setting
 * openPage back to null; overlays close through their own callback or the back button.
 */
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
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Translate
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media2.*
import app.media2.BottomTabBar as BottomNavBar
import app.media2.ContentSection as AccountHeader
import app.media2.InstallationReportState as NetworkInfo
import app.media2.ProcessingPolicy as DeviceStatus
import app.media2.RayActivationSession as Account
import app.media2.RayGuardianState as PlanInfo
import app.media2.RayLanguageDirectoryState as StorageInfo
import app.media2.RayPlanDetails as UserProfile
import app.media2.RaySeatState as PlaybackSettings
import app.media2.RayTab as SettingsPageDialog
import app.media2.ReferralScreens.ReferralScreen as ReferralsScreen
import app.media2.SettingsSection as SettingsPage
import app.media2.SubtitleTarget as SubtitleStyle
import app.media2.experienceIcon as modeIcon
import app.media2.showAccountSettings as WideSettingsScreen
import app.media2.normalizeLanguageCoverage as normalizeTier
import java.util.Locale

/**
 * Top-level read-only value, so the list is built once, when the file's facade class is first
 * loaded, and its order is the order anyone iterating it sees.
 */
val tabs: List<ExperienceType> = listOf(
    ExperienceType.Cinema,
    ExperienceType.Studio,
    ExperienceType.Channels,
    ExperienceType.Capture,
)

/**
 * Text fields are controlled: firstNameInput, lastNameInput, displayNameInput, emailInput and
 * supportMessage are shown as given, and each edit goes out through the matching on*Change
 * callback, so the caller must feed the new value back for typing to appear. The flags isLoading,
 * isSaving, isSigningOut and isDeleting only enable, disable or swap widgets here; the work they
 * describe happens in the callbacks' owners.
 */
@Composable
fun SettingsScreen(
    deviceId: String,
    // deviceName and accountError may be null: the wide screen takes both so (no session, no message).
    deviceName: String?,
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
    accountError: String?,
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
    // The five values its caller (renderSettings) hands and the wide screen (showAccountSettings) takes.
    onDisplaySettingChange: (String, RuleKind, String, String, String) -> Unit,
    onAccountDetailsOpened: () -> Unit,
    onAutoPlayChange: (Boolean) -> Unit,
    onPlaybackSettingsChange: (PlaybackSettings) -> Unit,
    onContactSupport: () -> Unit,
    onOpenLegalDocument: (String, String) -> Unit,
    onNavigateHome: () -> Unit,
) {
    // Read during composition, outside the dialog lambda, because the page content takes a Context
    // as one of its values.
    val context = LocalContext.current
    // Keyed on the account id, so this runs on first composition and again whenever the id
    // changes, e.g. signing in as another account. A change to null restarts the effect but calls
    // nothing. It sits above the wide-layout branch, so both layouts refresh.
    LaunchedEffect(account?.id) {
        if (account != null) onRefreshAccount()
    }
    // The early return below means none of the remembered state that follows is composed in wide
    // mode. Switching from narrow to wide forgets it, so coming back starts with no page, no
    // overlay and no dialog.
    if (wideLayout) {
        // The wide screen is AccountSettingsScreens.kt's showAccountSettings (53 values one by one); four of its
        // callbacks name other value types than this file does, and are handed on as given (erased, as compiled).
        @Suppress("UNCHECKED_CAST")
        WideSettingsScreen(
            deviceId, deviceName, account, profile, deviceStatus, networkInfo, storageInfo, isConnected, isPremium,
            isLoading, isSigningOut, isDeleting, deleteConfirmed, statusMessage, accountError, firstNameInput,
            lastNameInput, autoPlay, playbackQuality, onFirstNameChange, onLastNameChange, onSaveAccount,
            supportMessage, supportSent, subtitleLanguage, subtitleCoverage, subtitlesEnabled, subtitleStyle, planInfo,
            playbackSettings, onSubtitleLanguageChange, onSubtitleCoverageChange, onSubtitlesEnabledChange,
            onResetSubtitles, onPlaybackQualityChange as (GuardianProfile) -> Unit, onDeviceSettingChange, onNetworkSettingChange as (String, Boolean) -> Unit,
            onStorageSettingChange, onDisplaySettingChange, onAccountDetailsOpened, onAutoPlayChange as (String) -> Unit,
            onPlaybackSettingsChange as (String) -> Unit, onSignIn, onRefreshAccount, onPairDevice, onRestartDevice, onCheckUpdates,
            onContactSupport, onSignOut, onSupportMessageChange, onSendSupport, onOpenPrivacy, onNavigateHome,
        )
        return
    }
    // Null means no page dialog is shown. remember keeps it across recompositions but not across a
    // configuration change such as rotation.
    val openPage = remember { mutableStateOf<SettingsPage?>(null) }
    // An overlay replaces only the weighted box above the bottom bar, so the bar stays visible
    // while a subscription or referral screen is up.
    val overlay = remember { mutableStateOf<SettingsOverlay?>(null) }
    val showSignOutDialog = remember { mutableStateOf(false) }
    // The else branch is the whole Elvis expression. A non-null profile wins even if its name is
    // blank. With no profile, the account name is used. With neither, the label is "Guest".
    val displayName = if (profile != null) profile.name else account?.accountName ?: "Guest"
    // Only an exact "extended" from the normalizer gives the Extended label; any other result,
    // including unknown tiers, reads Standard.
    val coverageLabel =
        "Nova Cloud \u2022 ${if (normalizeTier(subtitleCoverage) == "extended") "Extended" else "Standard"} coverage"
    // Enabled only while an overlay is up: back then clears it and returns to the row list. With
    // no overlay, back passes on to other handlers.
    BackHandler(enabled = overlay.value != null) { overlay.value = null }
    // Keyed on the whole account object. When it turns null, e.g. after sign-out, any open page
    // closes, so account-only pages such as Delete Account cannot stay on screen for a signed-out
    // user.
    LaunchedEffect(account) {
        if (account == null) openPage.value = null
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(BackgroundColor)
    ) {
        // weight(1f) gives this box all the height left after the bottom bar, which keeps the bar
        // pinned to the bottom.
        Box(modifier = Modifier.weight(1f)) {
            when (overlay.value) {
                // The subscription screen gets a name only when signed in, so "Guest" never
                // reaches it. The trailing lambda is its close action.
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
                // The default list. It scrolls because the rows together can be taller than the
                // weighted box.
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
                            fontWeight = FontWeight.SemiBold,
                        )
                        StatusIndicatorRow(compact = true)
                        DeviceStatusLine()
                    }
                    // Tapping the account header opens the Plan page rather than Account Details.
                    AccountHeader(displayName, account, profile) { openPage.value = SettingsPage.Plan }
                    // Switch Mode opens no page; it leaves settings through onNavigateHome.
                    SettingsRow(modeIcon(mode), "Switch Mode", mode.title, AccentColor, onClick = onNavigateHome)
                    SettingsRow(
                        Icons.Filled.Translate,
                        "Subtitles",
                        coverageLabel,
                        onClick = { openPage.value = SettingsPage.Subtitles },
                    )
                    SettingsRow(
                        Icons.Filled.Speed,
                        "Playback",
                        "Player controls",
                        onClick = { openPage.value = SettingsPage.Controls },
                    )
                    // Lowercasing with Locale.ROOT makes "DARK" or "Light" match on every device
                    // locale. A locale-dependent lowercase can change letters such as I. Any other
                    // value, including an empty string, shows Automatic.
                    val appearanceLabel = when (themeMode.lowercase(Locale.ROOT)) {
                        "dark" -> "Dark"
                        "light" -> "Light"
                        else -> "Automatic"
                    }
                    SettingsRow(
                        Icons.Filled.DarkMode,
                        "Appearance",
                        appearanceLabel,
                        onClick = { openPage.value = SettingsPage.Appearance },
                    )
                    // The display-name field is seeded from the account only when it is empty, so
                    // reopening the page keeps earlier edits. The seed and the
                    // onAccountDetailsOpened notice both happen before the page opens.
                    SettingsRow(
                        Icons.Filled.Person,
                        "Account Details",
                        "Name and email",
                        onClick = {
                            if (account != null && displayNameInput.isEmpty()) onDisplayNameChange(account.accountName)
                            onAccountDetailsOpened()
                            openPage.value = SettingsPage.Account
                        },
                    )
                    SectionDivider()
                    // Null when signed out or when the name trims to nothing, e.g. "  " gives
                    // null, so the row then shows no subtitle.
                    val subscriptionLabel =
                        if (account != null) displayName.trim().takeIf { it.isNotEmpty() } else null
                    SettingsRow(
                        Icons.Filled.CreditCard,
                        "Subscription",
                        subscriptionLabel,
                        onClick = { overlay.value = SettingsOverlay.Subscription },
                    )
                    SettingsRow(
                        Icons.Filled.CardGiftcard,
                        "Referrals",
                        null,
                        onClick = { overlay.value = SettingsOverlay.Referrals },
                    )
                    // Disabled while loading; the label is then swapped for a small spinner, so
                    // Support cannot be opened mid-load.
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
                    // Shown only when non-null, directly under the Support button; an empty string
                    // still draws an empty line.
                    if (statusMessage != null) {
                        Text(
                            text = statusMessage,
                            modifier = Modifier.padding(horizontal = 4.dp),
                            color = TextSecondaryColor,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                        )
                    }
                    SettingsRow(
                        Icons.Filled.PrivacyTip,
                        "Legal",
                        "Privacy and Terms",
                        onClick = { openPage.value = SettingsPage.Legal },
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    // Signed out offers only Sign In. Signed in offers Sign Out, which goes
                    // through the confirmation dialog, and Delete Account, which opens the Debug
                    // page titled "Delete Account".
                    if (account == null) {
                        SettingsRow(
                            Icons.AutoMirrored.Filled.Login,
                            "Sign In",
                            "Use email or a nearby Nova device",
                            onClick = onSignIn,
                        )
                    } else {
                        SettingsRow(
                            Icons.AutoMirrored.Filled.Logout,
                            "Sign Out",
                            "Remove license from this device",
                            destructive = true,
                            onClick = { showSignOutDialog.value = true },
                        )
                        SettingsRow(
                            Icons.Filled.DeleteForever,
                            "Delete Account",
                            "Permanently delete your Nova account",
                            destructive = true,
                            onClick = { openPage.value = SettingsPage.Debug },
                        )
                    }
                }
            }
        }
        // Settings is index 2 and stays selected. Tapping Home or My Media (indexes 0 and 1) calls
        // onNavigateHome; tapping Settings does nothing.
        BottomNavBar(AccentColor, listOf("Home", "My Media", "Settings"), 2) { index ->
            if (index != 2) onNavigateHome()
        }
    }
    // Copied to a local so the null check smart-casts it. Both dialogs are composed after the
    // Column, so they draw over the screen.
    val page = openPage.value
    if (page != null) {
        // Each page gets its own title; the Debug page is the one reached from the Delete Account
        // row.
        val title = when (page) {
            SettingsPage.Plan -> "Your Nova Plan"
            SettingsPage.Subtitles -> "Subtitles"
            SettingsPage.Controls -> "Playback"
            SettingsPage.Appearance -> "Appearance"
            SettingsPage.Account -> "Account Details"
            SettingsPage.Support -> "Support"
            SettingsPage.Legal -> "Legal"
            SettingsPage.Debug -> "Delete Account"
        }
        // Dismissing the dialog sets openPage to null. A null account error or status message
        // reaches the page as an empty string.
        SettingsPageDialog(title, { openPage.value = null }) {
            // openPage is passed in so the page content can close itself or switch to another
            // page.
            // The page content is SettingsSheetContent (its 49 values one by one); it draws in a column.
            Column { SettingsSheetContent(
                page, deviceId, displayName, account, profile, isPremium, onRefreshAccount, subtitleLanguage,
                subtitleCoverage, subtitlesEnabled, subtitleStyle, onSubtitleLanguageChange.anyValue(), onSubtitleCoverageChange.anyValue(),
                onSubtitlesEnabledChange.anyValue(), onResetSubtitles, themeMode, onThemeChange.anyValue(), firstNameInput, lastNameInput,
                displayNameInput, emailInput, accountError.orEmpty(), playbackSettings, autoPlay, onFirstNameChange.anyValue(),
                onLastNameChange.anyValue(), onDisplayNameChange.anyValue(), onEmailChange.anyValue(), onSaveAccount, onChangePassword, onResetPassword,
                onAccountDetailsOpened, onAutoPlayChange.anyValue(), onPlaybackSettingsChange.anyValue(), mode, isLoading, isSaving,
                statusMessage.orEmpty(), onContactSupport, { a, b -> onOpenLegalDocument(a as String, b as String) }, context, supportMessage, supportSent, isDeleting,
                deleteConfirmed, onSupportMessageChange.anyValue(), onSendSupport, onOpenPrivacy, @Suppress("UNCHECKED_CAST") (openPage as MutableState<Any?>),
            ) }
        }
    }
    // Drawn only while the flag is set by the Sign Out row; both buttons clear it.
    if (showSignOutDialog.value) {
        // While sign-out is running, tapping outside does nothing and Sign Out is disabled, but
        // Cancel still closes the dialog. Sign Out hides the dialog right after calling onSignOut,
        // without waiting for sign-out to finish.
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
