package app.media2

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

// The pages SettingsSheetContent opens, under the names it calls them by: each hands on to the
// page of the first commit that does the job (PlanDetailsSection, SubtitlePreferences,
// PrivacyAndTermsLinks) or to the settings page the tree holds for it.

/** The subtitle language the subtitle page offers, as the sheet names it. */
typealias FetchCaptions = SubtitleTarget

/** Plan: the account's plan details (PlanDetailsSection); the button runs [onPlanAction]. */
@Composable
fun drawAccountDetails(email: String, name: String, session: RayActivationSession?, plan: AccountInfo, busy: Boolean, onPlanAction: () -> Unit) =
    PlanDetailsSection(email, name, session, plan, busy, onPlanAction)

/** Subtitles: the automatic start, its language and the coverage (SubtitlePreferences). */
@Composable
fun drawSubtitleSettings(
    language: String, coverage: String, session: RayActivationSession?, automatic: Boolean, target: FetchCaptions,
    onLanguage: (Any?) -> Unit, onCoverage: (Any?) -> Unit, onAutomatic: (Any?) -> Unit, onChooseLanguage: () -> Unit,
) = SubtitlePreferences(language, coverage, session, automatic, target, onLanguage, onCoverage, onAutomatic, onChooseLanguage)

/** Controls: the player controls timeout, the remote keys and the parental PIN. */
@Composable
fun fillCenterRow() {
    PlaybackControlsSettings()
    RemoteKeySettings()
    loadedSession.value?.let { ParentalPinSettings(it) }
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
