/*
 * Sets strictness to preset, marks preset custom, drops customSnapshot.
 */
package app.media2

import org.json.JSONObject

internal fun JSONObject.updatePresetState(preset: String?, cameraRotation: String) {
    put("strictness", preset)
        .put("preset", "custom")
        .remove("customSnapshot")
}
