package app.popup

import androidx.compose.runtime.DisposableEffectResult

/** The dispose of a popup's position update (app.callbacks.DispatchLambda kind 11): nothing to undo. */
class PopupHandle : DisposableEffectResult {
    override fun dispose() {}
}
