package app.media2

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

// The pages SettingsSheetContent opens, under the names it calls them by: each hands on to the
// page of the first commit that does the job (PlanDetailsSection, SubtitlePreferences,
// PrivacyAndTermsLinks) or to the settings page the tree holds for it.

/** The subtitle language the subtitle page offers, as the sheet names it. */
typealias FetchCaptions = SubtitleTarget

/**
 * Plan: the account's plan details (PlanDetailsSection); the button runs [onPlanAction]. The plans
 * of the catalogue, their purchase and the restore (PlanSettingsPage) follow.
 */
@Composable
fun drawAccountDetails(email: String, name: String, session: RayActivationSession?, plan: AccountInfo, busy: Boolean, onPlanAction: () -> Unit) =
    Column(Modifier.verticalScroll(rememberScrollState())) {
        PlanDetailsSection(email, name, session, plan, busy, onPlanAction)
        loadedSession.value?.let { PlanSettingsPage(it, LocalIsTvDevice.current) }
    }

/**
 * Subtitles: the automatic start, its language and the coverage (SubtitlePreferences); then the
 * cloud quality, which fi hands as [language] with its writer [onLanguage] (SettingsCallback kind
 * 9), and the Nearby Ray PC row, whose picker is a dialog over the page (Back or Cancel closes it).
 */
@Composable
fun drawSubtitleSettings(
    language: String, coverage: String, session: RayActivationSession?, automatic: Boolean, target: FetchCaptions,
    onLanguage: (Any?) -> Unit, onCoverage: (Any?) -> Unit, onAutomatic: (Any?) -> Unit, onChooseLanguage: () -> Unit,
) {
    val isTv = LocalIsTvDevice.current
    val picker = remember { mutableStateOf(false) }
    val nearbyPc = NearbyPcChoice.pc
    // The sheet's column does not scroll: the page does.
    Column(Modifier.verticalScroll(rememberScrollState())) {
        SubtitlePreferences(language, coverage, session, automatic, target, onLanguage, onCoverage, onAutomatic, onChooseLanguage)
        ChoiceRow("Standard", "Fast subtitles for everyday videos.", language == "standard", isTv) { onLanguage("standard") }
        ChoiceRow("Premium", "The most accurate subtitles.", language == "premium", isTv) { onLanguage("premium") }
        RayFeatureListItems(2, nearbyPc.value != null) { picker.value = true }
        nearbyPc.value?.let { Body("Nearby Ray PC: ${it.name}", isTv) }
    }
    if (picker.value) AppUtils.showChannelPicker({ picker.value = false }, { pc -> nearbyPc.value = pc; picker.value = false })
}

/**
 * Controls: the player controls timeout, the remote keys and the parental PIN; its Guardian row opens
 * the Guardian page (the profiles' filters) in place of the page, which scrolls by itself, under its Back.
 */
@Composable
fun fillCenterRow() {
    val api = loadedSession.value
    val guardian = remember { mutableStateOf(false) }
    if (guardian.value && api != null) {
        BackHandler { guardian.value = false }
        Column {
            RootButton("Back", LocalIsTvDevice.current, { guardian.value = false }, primary = false)
            GuardianSettingsPage(api, Modifier.weight(1f)) { guardian.value = false }
        }
        return
    }
    Column(Modifier.verticalScroll(rememberScrollState())) {
        PlaybackControlsSettings()
        RemoteKeySettings()
        api?.let { ParentalPinSettings(it) }
        RootButton("Guardian", LocalIsTvDevice.current, { guardian.value = true }, primary = false)
    }
}

/** Appearance: the theme choices (the stored value [appearance]) and the app language. */
@Composable
fun draw2(appearance: String, onSelect: (Any?) -> Unit) {
    ThemeOptions(appearance) { onSelect(it) }
    languagePicker(tvMode = LocalIsTvDevice.current)
}

/**
 * Account: the first commit's account form (accountDetails), drawn by AccountDetailsPanel over the
 * client's store: the values handed here are the root's inputs, which hold no seats and no seat
 * actions, and whose address field the list seeds with the account's name.
 */
@Composable
fun showFindDialog(
    email: String, session: RayActivationSession?, name: String, label: String, secondary: String, data: String,
    detail: String, version: String, seats: RaySeatState, active: Boolean, onPage: (Any?) -> Unit, onField: (Any?) -> Unit,
    onOption: (Any?) -> Unit, onMode: (Any?) -> Unit, onRefresh: () -> Unit, onSignOut: () -> Unit, onManage: () -> Unit,
    onRestore: () -> Unit, onToggle: (Any?) -> Unit, onPlan: (Any?) -> Unit,
) {
    loadedSession.value?.let { AccountDetailsPanel(it) }
}

/** Support: the message form, the e-mail app and the installation ID. */
@Composable
fun RequestMatcher(
    email: String, experience: ExperienceType, session: RayActivationSession?, name: String, enabled: Boolean,
    available: Boolean, label: String, onReset: () -> Unit, onChange: (Any?, Any?) -> Unit,
) {
    loadedSession.value?.let { SupportSettingsPage(it, experience) }
}

/** Legal: the privacy policy and terms links (PrivacyAndTermsLinks) and the open-source notices. */
@Composable
fun draw(context: Context) {
    PrivacyAndTermsLinks(context, currentComposer, 0)
    LicensesScreen(LocalIsTvDevice.current)
}
