package app.media2

import org.json.JSONObject

class SettingUpdateAction(val enabled: Boolean) : (JSONObject, String) -> Unit {
    override fun invoke(guardian: JSONObject, type: String) {
        // Kids guardians are only switched on, never off.
        if (type != "kids" || enabled) {
            guardian.put("enabled", enabled)
        }
    }
}
