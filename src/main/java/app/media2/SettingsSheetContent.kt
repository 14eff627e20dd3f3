/*
 * Renders the body of a settings sheet by picking one section-specific composable for the selected
 * section and passing it only the values and callbacks it needs from one shared parameter list.
 * Most parameters belong to a single section, so in any one branch most of them go unused. The
 * Appearance branch wraps its selection callback so that picking a value also clears the shared
 * dialogHidden state.
 */
package app.media2

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
// The account page's device list is the account's seat state.
import app.media2.RaySeatState as RequestState

@Composable
fun ColumnScope.SettingsSheetContent(
    section: SettingsSection,
    accountEmail: String,
    displayName: String,
    session: RayActivationSession?,
    userProfile: AccountInfo,
    isSigningIn: Boolean,
    onPlanAction: () -> Unit,
    subtitleModel: String,
    subtitleCoverage: String,
    subtitlesEnabled: Boolean,
    captions: FetchCaptions,
    hideError: (Any?) -> Unit,
    performRebuild: (Any?) -> Unit,
    onSubtitleChange: (Any?) -> Unit,
    onSubtitleAction: () -> Unit,
    title: String,
    onTitleSelected: (Any?) -> Unit,
    accountLabel: String,
    secondaryText: String,
    data: String,
    detailText: String,
    version: String,
    layoutSpec: RequestState,
    isRequestActive: Boolean,
    mPagerAdapter: (Any?) -> Unit,
    onFieldChange: (Any?) -> Unit,
    onOptionChange: (Any?) -> Unit,
    onModeChange: (Any?) -> Unit,
    onRefresh: () -> Unit,
    onSignOut: () -> Unit,
    onManage: () -> Unit,
    onRestore: () -> Unit,
    onToggle: (Any?) -> Unit,
    onPlanSelected: (Any?) -> Unit,
    experienceType: ExperienceType,
    isExperienceEnabled: Boolean,
    isExperienceAvailable: Boolean,
    experienceLabel: String,
    onExperienceReset: () -> Unit,
    onExperienceChange: (Any?, Any?) -> Unit,
    context2: Context,
    versionName: String,
    unused: Boolean,
    isDarkTheme: Boolean,
    isTablet: Boolean,
    checked: (Any?) -> Unit,
    navController: () -> Unit,
    retryFetch: () -> Unit,
    dialogHidden: MutableState<Any?>
) {
    // Only the branch that matches section is composed, so switching section replaces the previous
    // section's content.
    when (section) {
        SettingsSection.Plan -> drawAccountDetails(accountEmail, displayName, session, userProfile, isSigningIn, onPlanAction)
        SettingsSection.Subtitles -> drawSubtitleSettings(subtitleModel, subtitleCoverage, session, subtitlesEnabled, captions, hideError, performRebuild, onSubtitleChange, onSubtitleAction)
        SettingsSection.Controls -> fillCenterRow()
        SettingsSection.Appearance -> {
            // Selecting a value also resets the sheet's pending state.
            val onSelect = remember(onTitleSelected) {
                { value: Any? ->
                    onTitleSelected(value)
                    // This runs after the caller's callback, so while the caller handles the
                    // selection, dialogHidden still holds its old value.
                    dialogHidden.value = null
                }
            }
            draw2(title, onSelect)
        }
        SettingsSection.Account -> showFindDialog(accountEmail, session, displayName, accountLabel, secondaryText, data, detailText, version, layoutSpec, isRequestActive, mPagerAdapter, onFieldChange, onOptionChange, onModeChange, onRefresh, onSignOut, onManage, onRestore, onToggle, onPlanSelected)
        SettingsSection.Support -> RequestMatcher(accountEmail, experienceType, session, displayName, isExperienceEnabled, isExperienceAvailable, experienceLabel, onExperienceReset, onExperienceChange)
        SettingsSection.Legal -> draw(context2)
        // With no session, the debug screen gets an empty email string instead of null, while the
        // other sections receive the nullable session as it is.
        SettingsSection.Debug -> pausedScreen(session?.email ?: "", versionName, unused, version, isDarkTheme, isTablet, checked, navController, retryFetch)
    }
}
