/*
 * Vertical-drag handler that turns the accumulated drag into either a screen brightness level or a
 * media volume level. Each call casts its two arguments to the pointer change and the vertical
 * delta, subtracts the delta into settingsScrollLimit, and divides that total by the gesture area
 * height. currentUrl picks the target: true sets the activity window's screenBrightness from the
 * level in onRetry, and false sets the stream volume from the level in onDeleted. Either way a
 * percentage label goes into onPlay. This class never writes onRetry or onDeleted, so each level
 * is the stored level plus the whole accumulated drag, not a running sum.
 */
package app.media2

import android.app.Activity
import android.media.AudioManager
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope

class BrightnessGesture(
    private val verticalDragCallback: PointerInputScope,
    private val lastVerticalDragX: Activity?,
    private val verticalDragTriggerY: AudioManager,
    private val settingsScrollLimit: MutableState<Any?>,
    private val currentUrl: MutableState<Any?>,
    private val onRetry: MutableState<Any?>,
    private val onPlay: MutableState<Any?>,
    private val onDeleted: MutableState<Any?>,
    private val caseIndex: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(
        p1: Any?, p2: Any?
    ): Any? {
        val density = p1 as PointerInputChange
        val deltaY = p2 as Float
        when (caseIndex) {
            0 -> {
                val playlists = settingsScrollLimit
                // Subtracting means an upward drag (negative deltaY) grows the total. The state
                // must already hold a Number or the cast throws.
                playlists.value = (playlists.value as Number).toFloat() - deltaY
                val lastLevel = (playlists.value as Number).toFloat()
                val totalPx = verticalDragCallback
                // Drag distance relative to the gesture area height
                val normalizedDelta = lastLevel / totalPx.size.height
                // Example: a total of 0 and deltaY -50 give 50. Over a 1000 px tall area that is
                // 0.05, so a stored brightness of 0.5 becomes 0.55 and the label reads "Brightness
                // 55%".
                if (currentUrl.value as Boolean) {
                    val currentLevel = (onRetry.value as Number).toFloat()
                    // The 0.02 floor keeps a full downward drag from setting brightness to zero,
                    // and 1 caps it at the top of the range.
                    val updatedLevel = (currentLevel + normalizedDelta).coerceIn(0.02f, 1f)
                    val activity = lastVerticalDragX
                    // Without an activity and its window only the label changes, and brightness is
                    // not applied.
                    if (activity != null) {
                        val window = activity.window
                        if (window != null) {
                            val layoutParams = window.attributes
                            layoutParams.screenBrightness =
                                updatedLevel
                            // Reassigning window.attributes is what applies the edited
                            // LayoutParams to the window; changing the returned object alone does
                            // not.
                            window.attributes = layoutParams
                        }
                    }
                    val brightnessValue =
                        (updatedLevel * 100).toInt()
                    onPlay.value =
                        "Brightness $brightnessValue%"
                } else {
                    val verticalDragMaxY = verticalDragTriggerY
                    val rawMaxVolume =
                        verticalDragMaxY.getStreamMaxVolume(3)
                    // A reported maximum below 1 is raised to 1, so a full drag up can still reach
                    // index 1.
                    val safeMaxVolume = if (rawMaxVolume < 1) 1 else rawMaxVolume
                    val startVolume = onDeleted
                    val updatedLevel =
                        ((startVolume.value as Number).toFloat() + normalizedDelta).coerceIn(
                            0f, 1f
                        )
                    // Example: a maximum of 15 and a level of 0.45 give 15 × 0.45 = 6.75, which is
                    // truncated to index 6 while the label shows 45%. Flags 0 ask for no extra
                    // behavior, such as showing the system volume panel.
                    verticalDragMaxY.setStreamVolume(
                        3, (safeMaxVolume * updatedLevel).toInt(), 0
                    )
                    val volumePercent =
                        (updatedLevel * 100).toInt()
                    onPlay.value =
                        "Volume $volumePercent%"
                }

                return Unit
            }

            else -> {
                // Every caseIndex other than 0 lands here and runs the same steps as case 0.
                val playlists = settingsScrollLimit
                playlists.value = (playlists.value as Number).toFloat() - deltaY
                val lastLevel = (playlists.value as Number).toFloat()
                val totalPx = verticalDragCallback
                val normalizedDelta = lastLevel / totalPx.size.height
                if (currentUrl.value as Boolean) {
                    val currentLevel = (onRetry.value as Number).toFloat()
                    val updatedLevel = (currentLevel + normalizedDelta).coerceIn(0.02f, 1f)
                    val activity = lastVerticalDragX
                    if (activity != null) {
                        val window = activity.window
                        if (window != null) {
                            val layoutParams = window.attributes
                            layoutParams.screenBrightness =
                                updatedLevel
                            window.attributes = layoutParams
                        }
                    }
                    val brightnessValue =
                        (updatedLevel * 100).toInt()
                    onPlay.value =
                        "Brightness $brightnessValue%"
                } else {
                    val verticalDragMaxY = verticalDragTriggerY
                    val rawMaxVolume =
                        verticalDragMaxY.getStreamMaxVolume(3)
                    val safeMaxVolume = if (rawMaxVolume < 1) 1 else rawMaxVolume
                    val startVolume = onDeleted
                    val updatedLevel =
                        ((startVolume.value as Number).toFloat() + normalizedDelta).coerceIn(
                            0f, 1f
                        )
                    verticalDragMaxY.setStreamVolume(
                        3, (safeMaxVolume * updatedLevel).toInt(), 0
                    )
                    val volumePercent =
                        (updatedLevel * 100).toInt()
                    onPlay.value =
                        "Volume $volumePercent%"
                }

                return Unit
            }
        }
    }
}
