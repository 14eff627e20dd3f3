package app.media2

import android.content.Context
import android.content.SharedPreferences

/** How long the player's controls stay on screen after input; null keeps them shown. */
enum class ControlsMode(val label: String, val showTimeoutMs: Long?) {
    Quick("3 seconds", 3_000L),
    Standard("5 seconds", 5_000L),
    Extended("10 seconds", 10_000L),
    Always("Always", null);

    val timeoutMs: Long? get() = showTimeoutMs
}

typealias PlaybackControlsTimeout = ControlsMode
typealias PlayerControlsMode = ControlsMode

/**
 * The player settings in "ray_playback_preferences_v1" (the file the player reads): the controls
 * mode is stored under "controls" by its name; a missing or unknown name reads as Standard.
 */
class PlaybackPreferences(context: Context) {
    @JvmField
    val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences("ray_playback_preferences_v1", Context.MODE_PRIVATE)

    fun loadControls(): RayPlaybackPreferenceState {
        val stored = preferences.getString("controls", null)
        return RayPlaybackPreferenceState(ControlsMode.values().firstOrNull { it.name == stored } ?: ControlsMode.Standard)
    }

    fun saveControls(mode: ControlsMode) {
        preferences.edit().putString("controls", mode.name).apply()
    }
}

val RayPlaybackPreferenceState.preferences: ControlsMode get() = controls
val RayPlaybackPreferenceState.controlsMode: ControlsMode get() = controls
