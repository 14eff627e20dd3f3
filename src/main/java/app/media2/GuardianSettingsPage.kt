package app.media2

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.json.JSONObject

/** The Guardian card's two parts (SettingsCardContent): protection, and preset with strictness. */
enum class GuardianCardSection { Parental, About }

/**
 * The settings' Guardian page: the active profile's card (protection, preset, strictness) and the
 * account settings' Guardian section (profileSection: the profile picker, Guardian on or off,
 * presets, strictness), whose "Edit all filters" opens the rule page (guardianFiltersContent).
 * The profiles are the signed-in account's synced ones (AccountStateSyncer, synced on opening);
 * each change is saved there as the code saves it: the profile's Guardian settings are changed
 * in place (SettingUpdateAction, ProfileSelectAction, updatePresetState, FilterPresetAction with
 * DeferredSettingsAction), stamped and scheduled for upload, and the page shows the state read back.
 */
@Composable
fun GuardianSettingsPage(api: RayApiClient, modifier: Modifier, onSignIn: () -> Unit) {
    val store = api.store
    val syncer = remember(store) { AccountStateSyncer(store) }
    val profileState = remember(syncer) { mutableStateOf(syncer.loadProfileState()) }
    var state by profileState
    var editingFilters by remember { mutableStateOf(false) }
    LaunchedEffect(syncer) { state = syncer.sync() }
    val change = { profile: RayGuardianProfile, update: Function<Any?> ->
        state = syncer.resolveProfileState(profile.id, store.currentOwner(), update)
    }
    val active = state.findActiveProfile()
    if (editingFilters && active != null) {
        BackHandler { editingFilters = false }
        Box(modifier) {
            // Each chip moves one rule's sensitivity or action on to the next value, through the
            // first commit's handler (SourceActionHandler, XtreamSyncAction variant 0).
            guardianFiltersContent(active, { profile, rule, category, field ->
                store.currentSession()?.let { session ->
                    @Suppress("UNCHECKED_CAST")
                    FilterPresetAction(SourceActionHandler(api, session, profileState as MutableState<Any?>), profile, rule, mutableStateOf(category), field).invoke()
                }
            }, { editingFilters = false })
        }
        return
    }
    Column(
        modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        if (active != null) {
            SettingsCard { SettingsCardContent(GuardianCardSection.Parental, active) }
            SettingsCard { SettingsCardContent(GuardianCardSection.About, active) }
        }
        // Through the first commit's restart lambda of the section (ControlsContent).
        ControlsContent(
            store.currentSession(),
            state,
            // A profile picked: the first commit's DispatchLambda kind 2 makes it the active one
            // while the account is still the signed-in owner.
            { profile: app.media2.sync.RaySyncedProfile -> store.currentOwner()?.let { owner -> app.dispatch2.DispatchLambda(2, api, owner, profileState).invoke(profile.id) } },
            { profile: app.media2.sync.RaySyncedProfile, enabled: Boolean -> change(profile, SettingUpdateAction(enabled)) },
            { profile: app.media2.sync.RaySyncedProfile, preset: String -> change(profile, ProfileSelectAction(syncer, preset, 1)) },
            { profile: app.media2.sync.RaySyncedProfile, level: String -> change(profile) { guardian: JSONObject, type: String -> guardian.updatePresetState(level, type) } },
            { editingFilters = true },
            onSignIn,
            0,
            0,
        ).invoke(currentComposer, 0)
    }
}
