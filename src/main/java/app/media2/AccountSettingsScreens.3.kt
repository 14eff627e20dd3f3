package app.media2

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect

// ──────────────────────────────────────────────────────────────────────────────
// Main account settings screen
// ──────────────────────────────────────────────────────────────────────────────

/**
 * Account settings screen: shows the activation flow when it is open, otherwise the settings
 * content together with the edit-name, delete-account and guardian rule dialogs.
 */
@Composable
fun showAccountSettings(
    installationId: String,
    sessionTag: String?,
    credentials: AccountCredentials?,
    accountInfo: AccountInfo?,
    processingPolicy: ProcessingPolicy,
    installationReport: ProcessingCheckResult,
    languageState: LanguageState,
    desktopDrmSupported: Boolean,
    windowsDrmSupported: Boolean,
    linuxDrmSupported: Boolean,
    edrmSupported: Boolean,
    offlineDownloadsAllowed: Boolean,
    iptvSupported: Boolean,
    platformId: String?,
    deviceModel: String?,
    accountFirstName: String,
    accountLastName: String,
    accountNameError: Boolean,
    currentTheme: Int,
    onAccountFirstNameChange: (String) -> Unit,
    onAccountLastNameChange: (String) -> Unit,
    onUpdateProfileName: () -> Unit,
    accountDeletionCode: String,
    accountDeletionCodeSent: Boolean,
    subtitleCloudModel: String,
    subtitleCoverage: String,
    automaticSubtitleMigration: Boolean,
    automaticSubtitleTarget: SubtitleTarget,
    guardianFilters: GuardianFilters,
    seatState: GuardianActionState,
    onSubtitleCloudModelChange: (String) -> Unit,
    onSubtitleCoverageChange: (String) -> Unit,
    onAutomaticSubtitlesChange: (Boolean) -> Unit,
    onChooseAutomaticSubtitleLanguage: () -> Unit,
    onGuardianProfileChange: (GuardianProfile) -> Unit,
    onGuardianEnabledChange: (String, Boolean) -> Unit,
    onGuardianPresetChange: (String, Boolean) -> Unit,
    onGuardianStrictnessChange: (String, Boolean) -> Unit,
    onGuardianRuleChange: (String, RuleKind, String, String, Boolean) -> Unit,
    onRefreshDeviceSeats: () -> Unit,
    onReleaseDeviceSeat: (String) -> Unit,
    onUnpinDeviceSeat: (String) -> Unit,
    onActivate: () -> Unit,
    onRefreshPlanDetails: () -> Unit,
    onRefreshLanguages: () -> Unit,
    onRefreshGuardian: () -> Unit,
    onOpenLanguages: () -> Unit,
    onContactSupport: () -> Unit,
    onSignOut: () -> Unit,
    onAccountDeletionCodeChange: (String) -> Unit,
    onRequestAccountDeletion: () -> Unit,
    onDeleteAccount: () -> Unit,
    onBack: () -> Unit,
) {
    val screenFocusRequester = rememberScreenFocusRequester()

    // ── UI state ──────────────────────────────────────────────────────────────
    val uiState = remember { mutableStateOf(AccountPage.AccountDetails) }
    val showDeleteAccountDialog = remember { mutableStateOf(false) }
    val showEditNameDialog = remember { mutableStateOf(false) }
    val showGuardianRuleDialog = remember { mutableStateOf(false) }
    val showActivation = remember { mutableStateOf(false) }
    val restoreActivateFocus = remember { mutableStateOf(false) }
    val restoreEditNameFocus = remember { mutableStateOf(false) }
    val nameSubmitted = remember { mutableStateOf(false) }
    val editNameFocusRequester = remember { FocusRequester() }
    val contentFocusRequester = remember { FocusRequester() }
    val activateFocusRequester = remember { FocusRequester() }

    // Each page keeps its own scroll position.
    val scrollState = key(uiState.value) { rememberScrollState() }
    val coroutineScope = rememberCoroutineScope()

    // ── Syncs ─────────────────────────────────────────────────────────────────
    // Return focus to the edit-name entry once its dialog has closed.
    LaunchedEffect(unboxState(showEditNameDialog)) {
        // Focus moves only when a close path set restoreEditNameFocus. Closing on sign-out clears
        // that flag, so no focus request follows.
        if (!unboxState(showEditNameDialog) && restoreEditNameFocus.value) {
            restoreEditNameFocus.value = false
            editNameFocusRequester.requestFocus()
        }
    }
    // A theme change while a submitted edit is pending drops the pending state. The dialog stays
    // open, the submit-time message is hidden, and a later account update will not close it.
    LaunchedEffect(currentTheme) {
        if (unboxState(showEditNameDialog) && nameSubmitted.value) {
            nameSubmitted.value = false
            restoreEditNameFocus.value = false
        }
    }
    // Signed out: close the account dialogs.
    LaunchedEffect(credentials) {
        // Clearing nameSubmitted and restoreEditNameFocus also stops the later effects from acting
        // on a stale submit.
        if (credentials == null) {
            showDeleteAccountDialog.value = false
            showEditNameDialog.value = false
            restoreEditNameFocus.value = false
            nameSubmitted.value = false
        }
    }
    // Updated account data after a submitted name change closes the edit-name dialog.
    LaunchedEffect(credentials?.userId, credentials?.sessionToken, credentials?.emailAddress) {
        // Keyed on identity fields only, so a change limited to firstName or lastName does not
        // rerun this.
        if (unboxState(showEditNameDialog) && nameSubmitted.value) {
            nameSubmitted.value = false
            restoreEditNameFocus.value = true
            showEditNameDialog.value = false
        }
    }
    // Reruns on every page switch. Credentials are not a key, so signing in alone does not trigger
    // these refreshes.
    LaunchedEffect(uiState.value) {
        if (!desktopDrmSupported) onRefreshLanguages()
        if (credentials != null) {
            onRefreshGuardian()
            onRefreshDeviceSeats()
        }
    }
    LaunchedEffect(uiState.value, credentials?.userId, credentials?.sessionToken) {
        // Plan details load only on the details page, and again when the user or session changes.
        if (credentials != null && uiState.value == AccountPage.AccountDetails) onRefreshPlanDetails()
    }
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        // Also refreshed on every resume, under the same conditions.
        if (credentials != null && uiState.value == AccountPage.AccountDetails) onRefreshPlanDetails()
    }

    // ── Back handling ─────────────────────────────────────────────────────────
    BackHandler(showDeleteAccountDialog.value) {
        // While iptvSupported is true, back is still consumed here but the delete-account dialog
        // stays open; the dialog's own dismiss follows the same rule.
        if (!iptvSupported) showDeleteAccountDialog.value = false
    }
    BackHandler(showEditNameDialog.value) {
        // While accountNameError is set, back is consumed without closing the dialog, matching the
        // dialog's cancel action.
        if (!accountNameError) {
            showEditNameDialog.value = false
            restoreEditNameFocus.value = true
            nameSubmitted.value = false
        }
    }
    BackHandler(showGuardianRuleDialog.value) { showGuardianRuleDialog.value = false }
    // Registered after the dialog handlers, so while the activation flow is open it receives back
    // presses first. These handlers stay registered during the early return below.
    BackHandler(showActivation.value) { showActivation.value = false }

    // Return focus to the activate entry once the activation flow has closed.
    LaunchedEffect(showActivation.value, uiState.value, credentials?.userId) {
        // The activate entry lives on the details page. If the flow closes on another page, focus
        // is restored when that page returns.
        if (!showActivation.value && restoreActivateFocus.value && uiState.value == AccountPage.AccountDetails) {
            restoreActivateFocus.value = false
            activateFocusRequester.requestFocus()
        }
    }

    // ── Activation flow (full screen) ─────────────────────────────────────────
    if (showActivation.value) {
        // Prefers the plan from accountInfo and falls back to the credentials' plan name, which
        // may be null.
        val activationCode = if (accountInfo != null) accountInfo.planName() else credentials?.planName
        ActivationScreen(
            activationCode, accountInfo, credentials, sessionTag, installationId, onRefreshPlanDetails,
            {
                // Only a completed activation restores focus. The dismiss action below just closes
                // the flow.
                showActivation.value = false
                restoreActivateFocus.value = true
                onActivate()
            },
            { showActivation.value = false },
        )
        // The settings content and dialogs are not composed while activation is shown.
        return
    }

    // ── Main UI ───────────────────────────────────────────────────────────────
    Box(
        modifier = Modifier.fillMaxSize().background(Color(if (isDarkTheme) 0xFF111111 else 0xFFF6F7FA)),
    ) {
        // The content is only interactive while no dialog is open.
        CompositionLocalProvider(
            LocalSettingsInteractive provides (
                !showDeleteAccountDialog.value && !unboxState(showEditNameDialog) && !showGuardianRuleDialog.value
                ),
        ) {
            AccountSettingsContent(
                onBack, screenFocusRequester, contentFocusRequester, coroutineScope, scrollState, uiState,
                installationId, credentials, deviceModel, seatState, onActivate, onRefreshDeviceSeats,
                onReleaseDeviceSeat, onUnpinDeviceSeat, editNameFocusRequester, onAccountFirstNameChange,
                onAccountLastNameChange, accountInfo, windowsDrmSupported, onRefreshPlanDetails,
                activateFocusRequester, processingPolicy, subtitleCloudModel, subtitleCoverage,
                automaticSubtitleMigration, automaticSubtitleTarget, onSubtitleCloudModelChange,
                onSubtitleCoverageChange, onAutomaticSubtitlesChange, onChooseAutomaticSubtitleLanguage,
                languageState, desktopDrmSupported, onRefreshLanguages, onOpenLanguages, guardianFilters,
                onGuardianProfileChange, onGuardianEnabledChange, onGuardianPresetChange,
                onGuardianStrictnessChange, linuxDrmSupported, edrmSupported, platformId, onContactSupport,
                onSignOut, nameSubmitted, showEditNameDialog, restoreActivateFocus, showActivation,
                showGuardianRuleDialog, showDeleteAccountDialog,
            )
        }

        // ── Dialogs ───────────────────────────────────────────────────────────
        if (unboxState(showEditNameDialog) && credentials != null) {
            // Saving is offered only for a non-blank name that differs from the stored one.
            val nameChanged = if (accountFirstName.trim().isNotEmpty() || accountLastName.trim().isNotEmpty()) {
                // Null stored names compare as "". With a stored "Ann", " Ann " trims to "Ann",
                // which counts as unchanged.
                accountFirstName.trim() != (credentials.firstName ?: "") ||
                    accountLastName.trim() != (credentials.lastName ?: "")
            } else {
                // When both names are blank, saving is not offered, even if the stored name is
                // non-blank.
                false
            }
            // Shown only after a submit, and only while accountNameError is false.
            val nameErrorMessage = if (nameSubmitted.value && !accountNameError) deviceModel else null
            editNameDialog(
                accountFirstName,
                accountLastName,
                accountNameError,
                nameChanged,
                nameErrorMessage,
                onAccountFirstNameChange,
                onAccountLastNameChange,
                {
                    // Submit does nothing while accountNameError is set. A successful account
                    // update then closes the dialog.
                    if (!accountNameError) {
                        nameSubmitted.value = true
                        onUpdateProfileName()
                    }
                },
                {
                    // Cancel is ignored while accountNameError is set.
                    if (!accountNameError) {
                        showEditNameDialog.value = false
                        restoreEditNameFocus.value = true
                        nameSubmitted.value = false
                    }
                },
            )
        }
        // Shown only while signed in. Dismissing is ignored when iptvSupported is true.
        if (showDeleteAccountDialog.value && credentials != null) {
            DeleteAccountSection(
                credentials.displayName(),
                accountDeletionCode,
                accountDeletionCodeSent,
                deviceModel,
                offlineDownloadsAllowed,
                iptvSupported,
                onAccountDeletionCodeChange,
                onRequestAccountDeletion,
                onDeleteAccount,
                { if (!iptvSupported) showDeleteAccountDialog.value = false },
            )
        }
        // The rule dialog needs both the flag and a rule being edited. With the flag set and no
        // editing rule, nothing is shown.
        val editedRule = guardianFilters.editingRule()?.takeIf { showGuardianRuleDialog.value }
        if (editedRule != null) {
            guardianFiltersContent(editedRule, onGuardianRuleChange, { showGuardianRuleDialog.value = false })
        }
    }
}
