/*
 * Runs one of four profile-store actions chosen by kind. Kind 0 builds a guardian state from the
 * cached profiles and the owner. Kind 1 stamps the settings update time and restarts the sync job.
 * Kinds 2 and 3 parse stored JSON.
 */
package app.media2

import kotlinx.coroutines.launch
import org.json.JSONObject

class RemoteConfigLoader(private val store: ProfileStore, private val kind: Int) : (RayActivationSession, AccountInfo2) -> Any? {
    override fun invoke(session: RayActivationSession, owner: AccountInfo2): Any? {
        return when (kind) {
            0 -> {
                val state = store.parseProfiles(store.loadCachedProfiles())
                RayGuardianState(state.profiles, state.selectedId, owner)
            }
            1 -> {
                store.prefs.edit().putLong("settings.updated_at", System.currentTimeMillis()).apply()
                val job = store.syncJob
                // Cancelling the previous job before launching keeps at most one sync job
                // referenced by the store.
                if (job != null) job.cancel(null)
                store.syncJob = store.scope.launch(block = RetryDelayTask(store, null, 0))
            }
            2 -> store.prefs.getString("profiles.remote", null)?.let {
                runCatching { JSONObject(it) }.getOrNull()
            }
            else -> {
                val settings = store.prefs.getString("settings.remote", null)?.let {
                    runCatching { JSONObject(it) }.getOrNull()
                }
                // Absent or unparsable settings give an empty object, whereas kind 2 gives null.
                settings ?: JSONObject()
            }
        }
    }
}
