package app.shared

import androidx.compose.ui.platform.SoftwareKeyboardController
import app.media2.FlaggedAction

/**
 * The click of the exposed drop-down menu's anchor (DispatchingLambda kind 0, material3's expandable
 * onClick): the menu's expanded state is toggled, then the keyboard shown; the click counts as handled.
 */
// Reading: material3's onClick shows the keyboard only for an editable anchor; the anchor type is not among
// the values kept here, so the keyboard is asked for on every click (a non-editable anchor takes no input).
fun StudioQueueAction(action: FlaggedAction, target: SoftwareKeyboardController?): () -> Boolean = {
    action.invoke()
    target?.show()
    true
}
