/*
 * Composable effects that change the hosting view or window while they stay in composition: one
 * keeps the screen on, the other undims a dialog window.
 */
package app.media2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider

@Composable
fun KeepScreenOnEffect() {
    val view = LocalView.current
    DisposableEffect(Unit) {
        // Saved so that disposal restores the earlier flag instead of forcing it off.
        val previous = view.keepScreenOn
        view.keepScreenOn = true
        onDispose {
            view.keepScreenOn = previous
        }
    }
}

/** Turns off the dim and the animations of the dialog window hosting the current view. */
@Composable
fun UndimmedDialogEffect() {
    val view = LocalView.current
    DisposableEffect(Unit) {
        // Outside a dialog the cast yields null, and nothing changes.
        val window = (view.parent as? DialogWindowProvider)?.window
        if (window != null) {
            window.setDimAmount(0.0f)
            window.setWindowAnimations(0)
        }
        onDispose { }
    }
}
