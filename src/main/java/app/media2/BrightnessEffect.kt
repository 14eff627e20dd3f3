package app.media2

import android.app.Activity
import app.dispatch2.DisposeAction
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * DisposableEffect bodies for the player screen. Mode 0 hands the activity to its dispose action;
 * any other mode adjusts the window's insets controller and passes it, the window and the
 * previous screen brightness to the dispose action.
 */
class BrightnessEffect(private val mode: Int, private val activity: Activity?) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult =
        if (mode == 0) {
            ActivityDisposeAction(activity)
        } else {
            val window = activity?.window
            // The brightness is read before the controller changes anything, so the dispose action
            // gets the original value. It is null without an activity or window.
            val previous = window?.attributes?.screenBrightness
            val controller = if (window != null) WindowInsetsControllerCompat(window, window.decorView) else null
            // With no window there is no controller, and nothing is adjusted.
            if (controller != null) {
                controller.hide(WindowInsetsCompat.Type.systemBars())
                controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_DEFAULT
            }
            DisposeAction(controller, window, previous)
        }
}
