package app.media2

import androidx.compose.ui.focus.FocusProperties

/**
 * focusProperties of ControlsOverlayContent's button (kind 1, the only one built): the button
 * takes focus only while it is enabled and allowed to.
 */
class FocusPropertiesSetter(
    private val kind: Int,
    private val enabled: Boolean,
    private val canFocus: Boolean,
) : (FocusProperties) -> Unit {
    override fun invoke(scope: FocusProperties) {
        scope.canFocus = enabled && canFocus
    }
}
