/*
 * Writes one event's sensitivity and action into a nested category object of a settings JSON. It
 * then marks the whole preset as custom and removes any stored custom snapshot.
 */
package app.media2

import org.json.JSONObject

internal class DeferredSettingsAction(
    private val category: String,
    private val event: String,
    private val preset: String,
    private val sensitivity: String,
    private val presets: AccountStateSyncer,
) : (JSONObject, String) -> Unit {

    override operator fun invoke(guardian: JSONObject, save: String) {
        // Missing category or event objects start empty, so the first write for an event still
        // works.
        val original = guardian.optJSONObject(category) ?: JSONObject()
        val update = original.optJSONObject(event) ?: JSONObject()
        update.put("sensitivity", preset).put("action", sensitivity)
        // Only the kissingIntimacy event gets the extra filter update, and it runs before the
        // object is stored back.
        if (event == "kissingIntimacy") presets.applyKissingFilters(preset, update)
        original.put(event, update)
        guardian.put(category, original).put("preset", "custom")
            .remove("customSnapshot")
    }
}
