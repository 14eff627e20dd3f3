/*
 * A two-argument function that does one of two things, chosen by kind. It either applies a named
 * preset to a guardian JSON object, or makes a stored profile the active one and returns the
 * reloaded profile state.
 */
package app.media2

import org.json.JSONObject

internal class ProfileSelectAction(
    private val store: AccountStateSyncer,
    private val profileName: String,
    private val kind: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        if (kind != 0) {
            val guardian = p1 as JSONObject
            val preset = p2 as String
            store.applyPreset(profileName, guardian)
            // Every preset except "custom" also switches the guardian on.
            if (profileName != "custom") guardian.put("enabled", true)
            return Unit
        }
        val session = p1 as RayActivationSession
        val account = p2 as RayAccountStateOwner
        val state = store.loadProfileState()
        // Only a stored profile can become the active one.
        if (state.profiles.any { it.id == profileName }) {
            store.prefs.edit().putString("guardian.active_profile", profileName).apply()
        }
        // apply() updates the in-memory preferences at once, so this reload sees the new active
        // profile.
        return store.loadProfileState()
    }
}
